package com.ralvilin;

import android.os.Bundle;

import com.ralvilin.fragment.AddUserChatFragment;

/**
 * Hosts AddUserChatFragment, where a new private chat is named and its friends picked. Up finishes.
 */
public class AddUserChatActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setTitle(R.string.new_chat);

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, new AddUserChatFragment(), AddUserChatFragment.class.getSimpleName())
					.commit();
		}
	}
}
