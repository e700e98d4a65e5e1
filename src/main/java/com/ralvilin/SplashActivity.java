/*
 * The launch screen. If a stored user exists and the skip extra is not set, a user whose state is
 * SIGNUP_COMPLETE goes to MainActivity, and any other user is sent to SignUpActivity. The splash
 * layout with its sign-up and log-in buttons is set up in every case.
 */
package com.ralvilin;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvilin.model.User;
import com.ralvilin.util.States;
import com.crashlytics.android.Crashlytics;

public class SplashActivity extends BaseFragmentActivity {

	public static final String EXTRA_SKIP_ACCT_CHECK = "skipAcctCheck";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);

		boolean skipAcctCheck = false;
		User user = mUserDatabaseService.getUser();

		// getBoolean returns false when the key is absent, so only an explicit true skips the
		// check.
		if (getIntent().getExtras() != null && getIntent().getExtras()
				.getBoolean(EXTRA_SKIP_ACCT_CHECK)) {
			skipAcctCheck = true;
		}

		if (user != null && !skipAcctCheck) {
			// Go to MainActivity
			if (States.SIGNUP_COMPLETE.toString().equalsIgnoreCase(user.getState_name())) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else {
				// Go to SignUpActivity when a User exists, but sign-up account creation is not complete
				startActivity(new Intent(this, SignUpActivity.class));
			}
		}

		setContentView(R.layout.activity_splash);
		// This must follow setContentView, because the injector looks the buttons up in the
		// inflated layout.
		ButterKnife.inject(this);
	}

	@OnClick(R.id.sign_up_button)
	public void signUpButtonOnClick() {
		startActivity(new Intent(this, SignUpActivity.class));
	}

	@OnClick(R.id.login_button)
	public void logInButtonOnClick() {
		startActivity(new Intent(this, LogInActivity.class));
	}
}
