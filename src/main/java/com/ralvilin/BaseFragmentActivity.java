/*
 * A base activity that locks every screen to portrait, gives each subclass its own
 * UserDatabaseService, and handles the action bar's Up button. Sign-up and log-in screens go back
 * to SplashActivity, and every other screen just finishes.
 */
package com.ralvilin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.ralvilin.database.UserDatabaseService;

public class BaseFragmentActivity extends FragmentActivity {
	
	/**
	 * A new instance is created in each onCreate. Subclasses can use it only after they have
	 * called super.onCreate.
	 */
	protected UserDatabaseService mUserDatabaseService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Locks the orientation of the activity to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mUserDatabaseService = new UserDatabaseService(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button for sign-up process
		    case android.R.id.home:
		        // The extra stops SplashActivity from sending a stored user straight back into
		        // sign-up or main. CLEAR_TOP removes any activities above an existing splash
		        // instance.
		        if (this instanceof SignUpActivity
		        		|| this instanceof LogInActivity) {
		        	Intent upIntent = new Intent(this, SplashActivity.class);
		        	upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	upIntent.putExtra(SplashActivity.EXTRA_SKIP_ACCT_CHECK, true);
		    	    startActivity(upIntent);
		    	    finish();
		        }
		        else {
		        	finish();
		        }
	    		// Returning true marks the Up click as handled here, so it is not passed on.
	    		ret = true;
		    	break;

	    	default:
	    		ret = super.onOptionsItemSelected(item);
	    		break;
	    }
		
		return ret;
	}
}
