package com.ralvilin;

import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvilin.adapter.DrawerAdapter;
import com.ralvilin.fragment.ClassListFragment;
import com.ralvilin.fragment.FriendsListFragment;
import com.ralvilin.fragment.PrivateChatListFragment;
import com.ralvilin.fragment.ProfileFragment;
import com.ralvilin.interfaces.DrawerMenuManager;

import java.util.Arrays;

/**
 * The signed-in screen: a drawer with friends, chats, classes and settings, in DrawerAdapter's
 * order, each opening its fragment in R.id.container. It is an image capturer for the settings
 * ProfileFragment's photo.
 */
public class MainActivity extends BaseImageCapturerActivity implements DrawerMenuManager {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private DrawerAdapter mDrawerAdapter;
	private ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerAdapter = new DrawerAdapter(this, Arrays.asList(getString(R.string.friends),
				getString(R.string.your_chats), getString(R.string.my_classes),
				getString(R.string.action_settings)));
		mDrawerList.setAdapter(mDrawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// The friends entry is the first screen; after recreation the fragment manager restores it.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	/**
	 * Up pops a screen pushed on the back stack (find class, add class, find friends, blocked
	 * users); otherwise it opens or closes the drawer.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home
				&& getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
			return true;
		}
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Checks the drawer entry of the fragment on screen. Fragments without an entry change nothing.
	 */
	@Override
	public void updateVisibleFragment(Fragment fragment) {
		int position;
		if (fragment instanceof FriendsListFragment) {
			position = 0;
		} else if (fragment instanceof PrivateChatListFragment) {
			position = 1;
		} else if (fragment instanceof ClassListFragment) {
			position = 2;
		} else if (fragment instanceof ProfileFragment) {
			position = 3;
		} else {
			return;
		}

		mDrawerAdapter.setCurrentCheckedPosition(position);
		mDrawerAdapter.notifyDataSetChanged();
		mDrawerList.setItemChecked(position, true);
	}

	/**
	 * Replaces the screen with the entry's fragment. Screens pushed on the back stack are dropped
	 * first, so Back does not bring them over the new entry.
	 */
	private void selectItem(int position) {
		Fragment fragment;
		String tag;
		switch (position) {
			case 0:
				fragment = new FriendsListFragment();
				tag = FriendsListFragment.class.getSimpleName();
				break;
			case 1:
				fragment = new PrivateChatListFragment();
				tag = PrivateChatListFragment.class.getSimpleName();
				break;
			case 2:
				// Tagged as ClassesActivity tags it: "ClassListFragment_DEFAULT".
				fragment = ClassListFragment.newInstance(ClassListFragment.Type.DEFAULT);
				tag = ClassListFragment.class.getSimpleName() + "_"
						+ ClassListFragment.Type.DEFAULT.name();
				break;
			default:
				// BaseImageCapturerActivity finds the profile by this tag to deliver the photo.
				fragment = new ProfileFragment();
				tag = ProfileFragment.class.getSimpleName();
				break;
		}

		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction().replace(R.id.container, fragment, tag).commit();
		mDrawerLayout.closeDrawer(mDrawerList);
	}
}
