package com.ralvilin;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.ralvilin.fragment.ChatListFragment;
import com.ralvilin.fragment.ChatListFragment.Type;

/**
 * A class section's chats under two action bar tabs: all of them (ALL) and the user's own (USER).
 * Reads the "sectionId" (Integer) and "title" extras that ClassListFragment puts. Up finishes.
 */
public class ChatListActivity extends BaseFragmentActivity implements ActionBar.TabListener {

	private String mSectionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setTitle(getIntent().getStringExtra("title"));
		mSectionId = String.valueOf(getIntent().getIntExtra("sectionId", 0));

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the first tab selects it, which shows the ALL list.
		actionBar.addTab(actionBar.newTab().setText(R.string.all).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.mine).setTabListener(this));
	}

	/**
	 * Tab 0 shows ALL, tab 1 USER, each tagged "ChatListFragment_<type>". The framework transaction
	 * is not used: the lists are support fragments.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Type type = tab.getPosition() == 0 ? Type.ALL : Type.USER;
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, ChatListFragment.newInstance(mSectionId, type),
						ChatListFragment.class.getSimpleName() + "_" + type.name())
				.commit();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
