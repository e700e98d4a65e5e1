/*
 * Shows the current user's blocked users and lets each one be unblocked. Each resume sets the
 * title, fetches the user from the server and saves it to the local database. Only after that does
 * it build the list from the saved user's blocked users. An unblock calls the server, saves the
 * returned user and refreshes again, so the list is rebuilt from current data. Callbacks check
 * getActivity() before they touch the UI.
 */
package com.ralvilin.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Optional;

import com.ralvilin.R;
import com.ralvilin.adapter.BlockedUsersAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.User;
import com.ralvilin.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BlockedUserListFragment extends BaseListFragment {

    @InjectView(android.R.id.empty)
    @Optional
    TextView mEmptyTextView;
    @InjectView(R.id.progress_bar_frame)
    @Optional
    View mProgressBarFrame;

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.blocked);

        refreshUser();
    }

    private void refreshUser() {
        // The user is refreshed first so the blocked list read from the local database is current.
        // If this fails, the error is shown, nothing is loaded and the list stays unchanged.
        RalviLinClient.refreshUser(getActivity(), mUserDatabaseSvc.getUser().getId(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The update happens before the activity check, so the local copy is saved even
                // when the fragment is no longer attached.
                mUserDatabaseSvc.update(user);

                if (getActivity() != null) {
                    loadBlockedUsers();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadBlockedUsers() {
        // The getter's result is only iterated; its elements are copied into a new List, and that
        // List is what the adapter receives.
        List<User> blocked_users = new ArrayList<>();
        for (User blocked_user : mUserDatabaseSvc.getUser().getBlocked_users()) {
            blocked_users.add(blocked_user);
        }

        setListAdapter(new BlockedUsersAdapter(getActivity(), blocked_users, new BlockedUsersAdapter.BlockedUsersListener() {

            @Override
            public void onUnblockClicked(View btnView, User blockedUser) {
                // The frame is shown while the unblock request runs and is hidden by either
                // callback.
                mProgressBarFrame.setVisibility(View.VISIBLE);

                RalviLinClient.unblockUser(getActivity(), blockedUser.getId(), new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        if (getActivity() != null) {
                            mUserDatabaseSvc.update(user);

                            mProgressBarFrame.setVisibility(View.GONE);

                            // Refreshing rebuilds the list from the server's view of the blocked
                            // set instead of editing the adapter by hand. The toast appears
                            // immediately, before that refresh completes.
                            refreshUser();

                            Toast.makeText(getActivity(), R.string.unblocked, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (getActivity() != null) {
                            mProgressBarFrame.setVisibility(View.GONE);

                            Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }));

        // The empty text is set on every load, after the new adapter is in place.
        mEmptyTextView.setText(getString(R.string.no_users_blocked));
    }
}
