package com.ralvilin.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.ralvilin.R;
import com.ralvilin.database.UserDatabaseService;

/**
 * Base of the app's list screens: the local store, a progress frame and the list's empty text.
 * Subclasses with their own layout inflate it and call ButterKnife.inject themselves; their
 * layouts need android.R.id.list and R.id.progress_bar_frame, and android.R.id.empty if they
 * use mEmptyTextView.
 */
public class BaseListFragment extends ListFragment {

    protected UserDatabaseService mUserDatabaseSvc;

    @InjectView(R.id.progress_bar_frame)
    View mProgressBarFrame;
    @InjectView(android.R.id.empty)
    @Optional
    TextView mEmptyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept across activity recreation, as BaseFragment does.
        setRetainInstance(true);

        mUserDatabaseSvc = new UserDatabaseService(getActivity());
    }

    /**
     * fragment_list_base, for subclasses that inflate no layout of their own. inject uses the
     * subclass's injector when it has one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_base, container, false);
        ButterKnife.inject(this, view);
        return view;
    }
}
