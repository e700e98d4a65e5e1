/*
 * Login screen fragment that binds its views through ButterKnife and reacts to two clicks. The
 * submit click shows the progress frame, disables the button and sends the user name and password
 * to RalviLinClient.login. On success it replaces the locally stored user, saves the id and auth
 * token to the default SharedPreferences, tracks a Mixpanel event, then opens MainActivity or
 * SignUpActivity depending on the user's state and finishes the current activity. On failure it
 * re-enables the button and shows the parsed error. The forgot-password click sends a request only
 * when the user name field has text.
 */
package com.ralvilin.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvilin.RalviLinApplication;
import com.ralvilin.MainActivity;
import com.ralvilin.R;
import com.ralvilin.SignUpActivity;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.User;
import com.ralvilin.util.States;
import com.ralvilin.util.Util;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LogInFragment extends BaseFragment {

    @InjectView(R.id.user_name_edit_text)
    EditText mUserNameEditText;
    @InjectView(R.id.password_edit_text)
    EditText mPasswordEditText;
    @InjectView(R.id.submit_button)
    Button mSubmitButton;
    @InjectView(R.id.progress_bar_frame)
    LinearLayout mProgressBarFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Injection must happen here, before any click, because both click handlers use the bound
        // fields.
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @OnClick(R.id.forgot_password_edit_text)
    public void forgotPasswordOnClick() {
        // TextUtils.isEmpty is true for null or zero-length text, so an empty field shows a long
        // toast and sends nothing.
        if (!TextUtils.isEmpty(mUserNameEditText.getText())) {
            RalviLinClient.forgotPassword(getActivity(), mUserNameEditText.getText());
            Toast.makeText(getActivity(), R.string.request_sent, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "User Name text field is empty.", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.submit_button)
    public void loginOnClick() {

        // The button stays disabled until a callback arrives, so a second submit cannot start
        // while a request is pending; only failure re-enables it.
        mProgressBarFrame.setVisibility(View.VISIBLE);
        mSubmitButton.setEnabled(false);
        RalviLinClient.login(getActivity(), mUserNameEditText.getText(), mPasswordEditText.getText(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The callback can arrive after the fragment has been detached, when getActivity
                // is null; returning early avoids touching a missing context.
                if (getActivity() == null) {
                    return;
                }
                mProgressBarFrame.setVisibility(View.GONE);
                // The button stays disabled on success because the activity is finished just
                // below.
                mSubmitButton.setEnabled(false);
                // The account just logged in replaces any user stored before.
                mUserDatabaseSvc.deleteAll();
                // Save user to local database
                mUserDatabaseSvc.create(user);

                // Save id and auth token
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Each edit is applied separately, and the id is stored as a string, e.g. id 42 is
                // saved as "42".
                prefs.edit().putString("PREFS_ID", String.valueOf(user.getId())).apply();
                prefs.edit().putString("PREFS_AUTH_TOKEN", user.getAuthentication_token()).apply();

                // Any exception from building or tracking the analytics event is swallowed, so it
                // cannot stop the navigation below.
                try {
                    JSONObject props = new JSONObject();
                    props.put("username", user.getUsername());
                    RalviLinApplication.get().getMixpanelAPI().track("Logged In", props);
                } catch (Exception e) { }

                // The state name is compared case-insensitively with SIGNUP_COMPLETE's string
                // form; any other state, including null, sends the user to SignUpActivity.
                if (getActivity() != null
                        && States.SIGNUP_COMPLETE.toString().equalsIgnoreCase(user.getState_name())) {
                    // Start main activity
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                } else {
                    // Start SignUpActivity.
                    startActivity(new Intent(getActivity(), SignUpActivity.class));
                    getActivity().finish();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() == null) {
                    return;
                }
                mProgressBarFrame.setVisibility(View.GONE);
                mSubmitButton.setEnabled(true);

                Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
            }
        });
    }
}
