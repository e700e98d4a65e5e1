/*
 * Base for the app's fragments. onCreate retains the instance and gives subclasses a
 * UserDatabaseService built from the host activity.
 */
package com.ralvilin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralvilin.database.UserDatabaseService;

public class BaseFragment extends Fragment {

    protected UserDatabaseService mUserDatabaseSvc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the instance is retained, fields such as mUserDatabaseSvc survive a
        // configuration change.
        setRetainInstance(true);

        mUserDatabaseSvc = new UserDatabaseService(getActivity());
    }
}
