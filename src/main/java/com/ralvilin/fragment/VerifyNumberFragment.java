/*
 * Collects a phone number split across three fields of three, three and four characters. Focus
 * moves forward as each of the first two fills, and the verify button is enabled only when all
 * three hold exactly those lengths. On click it joins the parts, sends them with the saved user
 * id, and on success stores the returned user and opens the phone code confirmation step. On
 * failure it restores the button and shows the parsed error.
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

public class VerifyNumberFragment extends BaseFragment {
    @InjectView(R.id.phone_edit_text_1)
    EditText mPhoneEditText1;
    @InjectView(R.id.phone_edit_text_2)
    EditText mPhoneEditText2;
    @InjectView(R.id.phone_edit_text_3)
    EditText mPhoneEditText3;
    @InjectView(R.id.verify_number_button)
    Button mVerifyNumberButton;

    @InjectView(R.id.progress_bar_frame)
    LinearLayout mProgressBarFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_number, container, false);
        ButterKnife.inject(this, view);

        // Each watcher reads its own length from s and the other two fields directly, so all three
        // apply the same 3-3-4 rule; for example "555", "123", "4567" enables the button, and
        // removing any digit disables it.
        mPhoneEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus moves forward only on reaching three characters and never moves back when
                // a field is emptied.
                if (s.length() == 3) {
                    mPhoneEditText2.requestFocus();
                }
                mVerifyNumberButton.setEnabled(s.length() == 3 && mPhoneEditText2.getText().length() == 3 &&
                        mPhoneEditText3.getText().length() == 4);
            }
        });

        mPhoneEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 3) {
                    mPhoneEditText3.requestFocus();
                }
                mVerifyNumberButton.setEnabled(s.length() == 3 && mPhoneEditText1.getText().length() == 3 &&
                        mPhoneEditText3.getText().length() == 4);
            }
        });

        // The last field has no focus jump; filling it only re-checks the button.
        mPhoneEditText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mVerifyNumberButton.setEnabled(s.length() == 4 &&
                        mPhoneEditText1.getText().length() == 3 &&
                        mPhoneEditText2.getText().length() == 3);
            }
        });

        return view;
    }

    @OnClick(R.id.verify_number_button)
    public void verifyPhoneNumberOnClick() {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        mVerifyNumberButton.setEnabled(false);

        // The parts are joined without separators, so "555", "123", "4567" become "5551234567",
        // and the builder itself is passed to the client.
        StringBuilder builder = new StringBuilder();
        builder.append(mPhoneEditText1.getText()).append(mPhoneEditText2.getText())
                .append(mPhoneEditText3.getText());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Uses the same PREFS_ID key and "-1" default as the confirmation screen.
        String id = preferences.getString("PREFS_ID", "-1");

        RalviLinClient.verifyPhoneNumber(getActivity(), id, builder, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // Skips all view and navigation work if the fragment has already left its activity
                // when the reply arrives.
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    mVerifyNumberButton.setEnabled(false);

                    mUserDatabaseSvc.update(user);

                    // The CONFIRM_PHONE type makes the next screen show step three and call
                    // confirmPhoneNumber.
                    SignUpConfirmFragment f = SignUpConfirmFragment.newInstance(SignUpConfirmFragment.Type.CONFIRM_PHONE);
                    if (getActivity() != null) {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, f, SignUpConfirmFragment.class.getSimpleName())
                                .commit();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    // Re-enabling lets the user resend the unchanged number after the error toast.
                    mVerifyNumberButton.setEnabled(true);

                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
