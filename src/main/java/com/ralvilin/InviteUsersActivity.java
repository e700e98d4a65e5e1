/*
 * Sets the container layout and the invite title, then puts the invite fragment in R.id.container,
 * tagged with its simple class name.
 */
package com.ralvilin;

import android.os.Bundle;

import com.ralvilin.fragment.InviteUsersFragment;

/**
 * Hosts InviteUsersFragment, which reads this activity's "chatId" extra. Up finishes.
 */
public class InviteUsersActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setTitle(R.string.invite);

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Skipped on recreation, where the fragment manager restores the fragment and adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, new InviteUsersFragment(), InviteUsersFragment.class.getSimpleName())
					.commit();
		}
	}
}
