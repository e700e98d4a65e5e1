package com.ralvilin;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.ralvilin.fragment.ClassListFragment;
import com.ralvilin.fragment.ClassListFragment.Type;

public class ClassesActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setTitle(R.string.my_classes);

		// Only on first creation. After recreation the fragment manager restores the fragment, so
		// adding it again would duplicate it.
		if (savedInstanceState == null) {
			ClassListFragment fragment = ClassListFragment
					.newInstance(Type.DEFAULT);
			// The tag is class name + "_" + type, e.g. "ClassListFragment_DEFAULT". handleIntent
			// builds the same pattern with FIND.
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment,
							ClassListFragment.class.getSimpleName() + "_"
									+ Type.DEFAULT.name()).commit();
			handleIntent(getIntent());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportFragmentManager().popBackStack();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);
	}

	/**
	 * Only ACTION_SEARCH intents are handled. The query goes to the FIND-typed fragment, not the
	 * DEFAULT one added in onCreate. Without one, a FIND fragment is opened over it and searches
	 * the query in its first load.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			ClassListFragment fragment = (ClassListFragment) getSupportFragmentManager()
					.findFragmentByTag(
							ClassListFragment.class.getSimpleName() + "_"
									+ Type.FIND.name());
			String query = intent.getStringExtra(SearchManager.QUERY);
			if (fragment == null) {
				fragment = ClassListFragment.newInstance(Type.FIND);
				fragment.getArguments().putString(SearchManager.QUERY, query);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment,
								ClassListFragment.class.getSimpleName() + "_"
										+ Type.FIND.name())
						.addToBackStack(null).commit();
				return;
			}

			fragment.runSearch(query);
		}
	}
}
