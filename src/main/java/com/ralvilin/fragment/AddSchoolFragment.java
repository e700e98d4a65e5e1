/*
 * Collects a school email address for the current user. The submit button is enabled only while
 * the text fully matches Android's email pattern. Submitting sends the address, with the user id
 * kept in preferences, to `RalviLinClient.addSchoolEmailAddr`. On success it saves the returned
 * user into the local database and replaces this fragment with the email-confirmation screen. A
 * "skip" menu item swaps to `ProfileFragment` instead.
 */
package com.ralvilin.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class AddSchoolFragment extends BaseFragment {

    @InjectView(R.id.submit_button)
    Button mSubmitButton;

    @InjectView(R.id.progress_bar_frame)
    LinearLayout mProgressBarFrame;

    @InjectView(R.id.email_addr_edit_text)
    EditText mEmailAddrEditText;

    public AddSchoolFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, `onCreateOptionsMenu` below would never be called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_add_school, container, false);

        ButterKnife.inject(this, layoutView);


        // The watcher revalidates after every edit. It only fires on changes, so the button's
        // state before the first keystroke comes from the layout.
        mEmailAddrEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mSubmitButton.setEnabled(isValidEmail(mEmailAddrEditText.getText()));
            }

            /***
             * Helper method to validate email
             */
            public final boolean isValidEmail(CharSequence target) {
                if (target == null)
                    return false;
                else
                    return Patterns.EMAIL_ADDRESS.matcher(target).matches();
            }
        });

        return layoutView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu first drops items added by the activity or other fragments, so only
        // this fragment's menu shows.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_fragment_add_school, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_skip:
                // The replace is not added to the back stack, so back does not return to this
                // screen; the method still returns the superclass result.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new ProfileFragment(),
                                ProfileFragment.class.getSimpleName()).commit();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.submit_button)
    public void submitButtonOnClick() {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        mSubmitButton.setEnabled(false);

        // The id comes from default shared preferences under "PREFS_ID" and is sent as a string;
        // when no id is stored, "-1" is sent.
        final String id = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("PREFS_ID", "-1");
        RalviLinClient.addSchoolEmailAddr(getActivity(), id, mEmailAddrEditText.getText(), new Callback<User>() {
            @Override
            public void success(User resp, Response response) {
                if ( getActivity() != null ) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    // The button stays disabled because the screen is replaced just below.
                    mSubmitButton.setEnabled(false);

                    // save updated data to local database
                    mUserDatabaseSvc.update(resp);

                    SignUpConfirmFragment f = SignUpConfirmFragment
                            .newInstance(SignUpConfirmFragment.Type.CONFIRM_EMAIL);

                    if ( getActivity() != null ) {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, f,
                                        SignUpConfirmFragment.class.getSimpleName()).commit();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if ( getActivity() != null ) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    // The button is re-enabled with the typed address kept, so the user can
                    // correct it and resubmit.
                    mSubmitButton.setEnabled(true);

                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
