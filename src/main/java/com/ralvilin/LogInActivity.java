/*
 * Shows the login screen in the shared single-container layout, titled, with Up shown when there
 * is an action bar.
 */
package com.ralvilin;

import android.os.Bundle;

import com.ralvilin.fragment.LogInFragment;

/**
 * Hosts LogInFragment. Up returns to the splash (see BaseFragmentActivity).
 */
public class LogInActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setTitle(R.string.login);

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Only on first creation: after recreation the fragment manager restores the tagged
		// fragment, and adding another would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, new LogInFragment(), LogInFragment.class.getSimpleName())
					.commit();
		}
	}
}
