/*
 * Shows the sign-up form and creates an account through RalviLinClient. onCreateView inflates the
 * layout and binds the fields. The create button then starts one asynchronous request behind a
 * touch-blocking progress overlay. On success the returned user is stored with mUserDatabaseSvc,
 * and its id and token go to default shared preferences before VerifyNumberFragment replaces this
 * fragment. On failure the form is unlocked again and the parsed error is toasted.
 */
package com.ralvilin.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvilin.R;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.User;
import com.ralvilin.util.Util;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateUserFragment extends BaseFragment {

    private static final int PASSWORD_CHAR_LIMIT = 8;

    @InjectView(R.id.user_name_edit_text)
    TextView mUserName;
    @InjectView(R.id.password_edit_text)
    TextView mPassword;
    @InjectView(R.id.create_account_button)
    Button mCreateUserButton;
    @InjectView(R.id.progress_bar_frame)
    LinearLayout mProgressBarFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_create_account, container, false);
        // Binding must happen before the touch listener below is set, because mProgressBarFrame
        // stays null until inject fills it.
        ButterKnife.inject(this, view);

        // Swallow touches so the views behind the progress overlay can't be used
        mProgressBarFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    @OnClick(R.id.create_account_button)
    public void createUserOnClick() {
        // The overlay is shown and the button disabled before the call, so a second tap can't send
        // a duplicate create request while this one is pending.
        mProgressBarFrame.setVisibility(View.VISIBLE);
        mCreateUserButton.setEnabled(false);

        RalviLinClient.createUser(getActivity(), mUserName.getText(), mPassword.getText(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // getActivity is null once the fragment has been detached, so each callback then
                // does nothing instead of touching views and a context that are gone.
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    mCreateUserButton.setEnabled(false);

                    mUserDatabaseSvc.create(user);

                    if (getActivity() != null) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // The numeric id is stored as text under PREFS_ID, so whatever reads it
                        // back must parse it. apply writes asynchronously.
                        prefs.edit().putString("PREFS_ID", String.valueOf(user.getId())).apply();
                        prefs.edit().putString("PREFS_AUTH_TOKEN", user.getAuthentication_token()).apply();
                        // No addToBackStack here, so Back does not return to the sign-up form
                        // after the account is created.
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, new VerifyNumberFragment(), VerifyNumberFragment.class.getSimpleName())
                                .commit();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    mCreateUserButton.setEnabled(true);
                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
