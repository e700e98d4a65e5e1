/*
 * Lets the user pick friends to add to an existing chat whose id arrives as the activity intent's
 * chatId extra. Each resume loads that chat's invitable friends into a FindFriendsAdapter. The
 * adapter's add clicks toggle a member's id in its participant set. Submit sends the selected ids
 * to addParticipantsToChat and finishes the activity once the server accepts them; otherwise it
 * toasts the parsed error.
 */
package com.ralvilin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.ralvilin.R;
import com.ralvilin.adapter.FindFriendsAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.ClassChat;
import com.ralvilin.model.Friends;
import com.ralvilin.model.Member;
import com.ralvilin.util.Util;

import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InviteUsersFragment extends BaseListFragment implements FindFriendsAdapter.FindFriendsActionListener {
    @InjectView(android.R.id.empty)
    @Optional
    TextView mEmptyTextView;
    @InjectView(R.id.progress_bar_frame)
    @Optional
    View mProgressBarFrame;

    /**
     * This stays null until the first successful load. onAddClicked and onSubmitButtonClicked read
     * it, so both depend on that load having finished.
     */
    private FindFriendsAdapter mFindFriendsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_invite_users, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.invite);
        loadInvitees();
    }

    @Override
    public void onAddClicked(Member member) {
        // Each click flips membership: the first click on a member adds the id, and a second click
        // on the same member removes it.
        if (mFindFriendsAdapter.getParticipants().contains(member.getId())) {
            mFindFriendsAdapter.removeParticipant(member.getId());
        } else {
            mFindFriendsAdapter.addParticipant(member.getId());
        }
    }

    @OnClick(R.id.submit_button)
    public void onSubmitButtonClicked() {
        String chatId = getActivity().getIntent().getStringExtra("chatId");

        // With no chatId extra, or an empty one, submit does nothing.
        if (!TextUtils.isEmpty(chatId)) {
            Set<Integer> userIds = mFindFriendsAdapter.getParticipants();

            // The set is copied into an array ordered by the set's iteration. An empty selection
            // still sends a request with zero ids.
            RalviLinClient.addParticipantsToChat(getActivity(), Integer.parseInt(chatId), userIds.toArray(new Integer[0]), new Callback<ClassChat>() {
                @Override
                public void success(ClassChat classChat, Response response) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void loadInvitees() {
        mProgressBarFrame.setVisibility(View.VISIBLE);

        String chatId = getActivity().getIntent().getStringExtra("chatId");

        // chatId is parsed as a decimal int, so an extra of "42" requests invitees for chat 42.
        RalviLinClient.getInvitableFriends(getActivity(), Integer.parseInt(chatId), new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    mFindFriendsAdapter = new FindFriendsAdapter(getActivity(), friends.getInvitable_to_chat(), InviteUsersFragment.this);
                    getListView().setAdapter(mFindFriendsAdapter);
                    // The empty text depends on the outcome: no_friends_found after a successful
                    // load, friends_empty_msg after a failure.
                    mEmptyTextView.setText(getString(R.string.no_friends_found));
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    mEmptyTextView.setText(getString(R.string.friends_empty_msg));
                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
