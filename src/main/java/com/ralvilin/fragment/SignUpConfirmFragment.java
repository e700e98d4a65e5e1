/*
 * Shows one sign-up confirmation step that takes a five-character code and sends it as either a
 * phone or an email confirmation, chosen by a type kept in the fragment arguments. newInstance
 * writes the type name into the arguments. onCreateView binds the views, reads the type back, sets
 * the step texts, and adds a watcher that enables the button only at length five. The click
 * handler shows the progress frame, reads the user id saved under PREFS_ID and calls the matching
 * client method. On success it updates the user store and replaces the container with the next
 * screen; on failure it re-enables the button and shows the parsed error.
 */
package com.ralvilin.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class SignUpConfirmFragment extends BaseFragment {
    /**
     * Constants travel in the arguments as name() and come back through valueOf, so renaming one
     * makes valueOf throw IllegalArgumentException for arguments written with the old name.
     */
    public static enum Type {
        CONFIRM_PHONE, CONFIRM_EMAIL
    }

    private final static String BUNDLE_TYPE = "type";

    @InjectView(R.id.sign_up_step_number)
    TextView mStepNumber;

    @InjectView(R.id.confirm_msg)
    TextView mConfirmMessage;

    @InjectView(R.id.confirm_edit_text)
    EditText mConfirmEditText;
    @InjectView(R.id.confirm_button)
    Button mConfirmNumberButton;

    @InjectView(R.id.progress_bar_frame)
    LinearLayout mProgressBarFrame;

    /**
     * Must be set from the arguments before either switch runs, because switching on a null enum
     * throws NullPointerException; creating the fragment through newInstance meets this.
     */
    private Type mConfirmationType;

    /**
     * Keeps the type in the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment. A null type fails at type.name().
     */
    public static SignUpConfirmFragment newInstance(Type type) {
        SignUpConfirmFragment f = new SignUpConfirmFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_TYPE, type.name());

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_confirm, container, false);
        // Has to run before anything below touches the injected fields.
        ButterKnife.inject(this, view);

        // Both checks are needed: a missing bundle or a missing key leaves mConfirmationType
        // unchanged instead of passing null to valueOf.
        if (getArguments() != null && getArguments().getString(BUNDLE_TYPE) != null) {
            mConfirmationType = Type.valueOf(getArguments().getString(BUNDLE_TYPE));
        }

        // Phone confirmation shows the step-three number and message, email the step-five ones.
        switch (mConfirmationType) {
            case CONFIRM_EMAIL:
                mStepNumber.setText(R.string.number_five);
                mConfirmMessage.setText(R.string.sign_up_step_five_msg);
                break;
            case CONFIRM_PHONE:
                mStepNumber.setText(R.string.number_three);
                mConfirmMessage.setText(R.string.sign_up_step_three_msg);
                break;
        }

        mConfirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, so deleting one character from a five-character code drops
            // the length to 4 and disables the button again.
            @Override
            public void afterTextChanged(Editable s) {
                // Confirmation codes are five characters long
                mConfirmNumberButton.setEnabled(s.length() == 5);
            }
        });

        return view;
    }

    @OnClick(R.id.confirm_button)
    public void confirmCodeOnClick() {
        // Disabling the button before the request keeps a second tap from sending a duplicate
        // confirmation while the first is pending.
        mProgressBarFrame.setVisibility(View.VISIBLE);
        mConfirmNumberButton.setEnabled(false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When nothing is stored under PREFS_ID, the literal "-1" is sent as the id.
        String id = preferences.getString("PREFS_ID", "-1");

        switch (mConfirmationType) {
            case CONFIRM_EMAIL:
                RalviLinClient.confirmEmail(getActivity(), id, mConfirmEditText.getText(),
                        new Callback<User>() {
                            @Override
                            public void success(User user, Response response) {
                                // The reply can arrive after the fragment has left its activity;
                                // getActivity() is then null and all view and navigation work is
                                // skipped.
                                if (getActivity() != null) {
                                    mProgressBarFrame.setVisibility(View.GONE);
                                    // The button stays disabled on success because the screen is
                                    // about to be replaced.
                                    mConfirmNumberButton.setEnabled(false);

                                    mUserDatabaseSvc.update(user);

                                    if (getActivity() != null) {
                                        // Email confirmation ends on the profile screen, tagged
                                        // with its class's simple name.
                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.container, new ProfileFragment(),
                                                        ProfileFragment.class.getSimpleName())
                                                .commit();
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                if (getActivity() != null) {
                                    mProgressBarFrame.setVisibility(View.GONE);
                                    // Re-enabling lets the user retry with the same code; the text
                                    // is unchanged, so the watcher has not run since the click.
                                    mConfirmNumberButton.setEnabled(true);

                                    Toast.makeText(getActivity(),
                                            Util.parseErrorMessages(retrofitError),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                break;
            case CONFIRM_PHONE:
                // Phone confirmation continues to the add-school screen instead of the profile.
                RalviLinClient.confirmPhoneNumber(getActivity(), id, mConfirmEditText.getText(),
                        new Callback<User>() {
                            @Override
                            public void success(User user, Response response) {
                                if (getActivity() != null) {
                                    mProgressBarFrame.setVisibility(View.GONE);
                                    mConfirmNumberButton.setEnabled(false);

                                    mUserDatabaseSvc.update(user);

                                    if (getActivity() != null) {
                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.container, new AddSchoolFragment(),
                                                        AddSchoolFragment.class.getSimpleName())
                                                .commit();
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                if (getActivity() != null) {
                                    mProgressBarFrame.setVisibility(View.GONE);
                                    mConfirmNumberButton.setEnabled(true);

                                    Toast.makeText(getActivity(),
                                            Util.parseErrorMessages(retrofitError),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                break;
        }
    }
}
