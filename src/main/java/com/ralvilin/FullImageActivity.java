/*
 * Shows a single image. The title comes from EXTRA_TITLE and the URL from EXTRA_URL, which is
 * passed on to FullImageFragment.
 */
package com.ralvilin;

import android.os.Bundle;

import com.ralvilin.fragment.FullImageFragment;

public class FullImageActivity extends BaseFragmentActivity {

	public final static String EXTRA_TITLE = "title";
	public final static String EXTRA_URL = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// On recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			FullImageFragment fragment = FullImageFragment
					.newInstance(getIntent().getStringExtra(FullImageActivity.EXTRA_URL));
			getSupportFragmentManager()
					.beginTransaction()
					.add(android.R.id.content, fragment,
							FullImageFragment.class.getSimpleName()).commit();
		}
	}

}
