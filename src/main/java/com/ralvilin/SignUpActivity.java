/*
 * Runs the sign-up screens. On first creation it picks the starting fragment from the stored
 * user's state. Its restart menu item wipes local users and the push alias, then relaunches
 * SplashActivity in a new task. Back goes to the splash screen, as Up does in the base class. It
 * extends the image capturer so ProfileFragment can receive a cropped photo.
 */
package com.ralvilin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvilin.fragment.AddSchoolFragment;
import com.ralvilin.fragment.CreateUserFragment;
import com.ralvilin.fragment.ProfileFragment;
import com.ralvilin.fragment.SignUpConfirmFragment;
import com.ralvilin.fragment.SignUpConfirmFragment.Type;
import com.ralvilin.fragment.VerifyNumberFragment;
import com.ralvilin.model.User;
import com.ralvilin.util.States;
import com.urbanairship.push.PushManager;

public class SignUpActivity extends BaseImageCapturerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setTitle(R.string.sign_up);
		
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// When the activity is recreated, the restored fragment is reused, so none is added.
		if (savedInstanceState == null) {
			loadSignUpFragment();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_signup_restart, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		
		switch (item.getItemId()) {
	    	case R.id.menu_signup_restart:
	    	    // Once all local users are deleted, SplashActivity finds no user and shows its
	    	    // buttons instead of sending the user onward.
	    	    mUserDatabaseService.deleteAll();
	    	    // Clears the push alias that belonged to the deleted account.
	    	    PushManager.shared().setAlias(null);
	    	    
        		Intent intent = new Intent(this, SplashActivity.class);
        	    // NEW_TASK together with CLEAR_TASK removes the whole back stack, so
        	    // SplashActivity becomes the only activity left.
        	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	    startActivity(intent);
        	    finish();
	    		ret = true;
	    		break;

	    	default:
	    		ret = super.onOptionsItemSelected(item);
	    		break;
	    }
		
		return ret;
	}
	
	@Override
	public void onBackPressed() {
	    // Back never steps through earlier sign-up fragments. It always leaves for the splash
	    // screen, and the skip extra keeps the splash from sending the user back here.
	    Intent upIntent = new Intent(this, SplashActivity.class);
	    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    upIntent.putExtra(SplashActivity.EXTRA_SKIP_ACCT_CHECK, true);
	    startActivity(upIntent);
	    finish();
	}
	

	/**
	 * Determines which fragment to display based on the current state of the
	 * user in the local DB
	 */
	private void loadSignUpFragment() {
		
		// The state name is compared to each States value ignoring case. For example, a user whose
		// state matches CONFIRMED_PHONE_NUMBER gets AddSchoolFragment.
		User user = mUserDatabaseService.getUser();
		
		if (user != null) {
			// Go to SignUpConfirmFragment
			if (States.SENT_PHONE_NUMBER_CONFIRMATION.toString().equalsIgnoreCase(user.getState_name())) {
				SignUpConfirmFragment fragment =
						SignUpConfirmFragment.newInstance(Type.CONFIRM_PHONE);
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container, fragment, SignUpConfirmFragment.class.getSimpleName())
						.commit();
			}
			// Go To AddSchoolFragment
			else if (States.CONFIRMED_PHONE_NUMBER.toString().equalsIgnoreCase(user.getState_name())) {
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container, new AddSchoolFragment(), AddSchoolFragment.class.getSimpleName())
						.commit();
			}
			// Go to SignUpConfirmFragment (to confirm email)
			else if (States.SENT_EMAIL_ADDRESS_CONFIRMATION.toString().equalsIgnoreCase(user.getState_name())) {
				SignUpConfirmFragment fragment =
					SignUpConfirmFragment.newInstance(Type.CONFIRM_EMAIL);
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container, fragment, SignUpConfirmFragment.class.getSimpleName())
						.commit();
			}
			// Go to ProfileFragment
			else if (States.CONFIRMED_EMAIL_ADDRESS.toString().equalsIgnoreCase(user.getState_name())) {
				// The tag is the simple class name, which is the lookup BaseImageCapturerActivity
				// uses for the cropped photo.
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container, new ProfileFragment(), ProfileFragment.class.getSimpleName())
						.commit();
			}
			else {
				// Any other state lands here, including a null state name, because
				// equalsIgnoreCase(null) returns false.
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container, new VerifyNumberFragment(), VerifyNumberFragment.class.getSimpleName())
						.commit();
			}
		}
		else {
			// With no stored user, sign-up starts by creating an account.
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, new CreateUserFragment(), CreateUserFragment.class.getSimpleName())
					.commit();
		}
	}
}
