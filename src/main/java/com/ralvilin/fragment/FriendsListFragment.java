/*
 * Shows the user's friends in a SwipeListView, reloading them from RalviLinClient on every resume,
 * and lets a swipe action remove a friend. FriendsAdapter gets this fragment as its
 * SwipeActionListener, so a remove click sends the request and then reloads the list. The options
 * menu opens FindFriendsFragment on the back stack. Once the view has a width, the swipe offset is
 * set to seventy percent of it. The inherited mProgressBarFrame and mEmptyTextView are updated
 * only while attached.
 */
package com.ralvilin.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvilin.R;
import com.ralvilin.adapter.FriendsAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.interfaces.DrawerMenuManager;
import com.ralvilin.model.Friends;
import com.ralvilin.model.Member;
import com.ralvilin.util.Util;
import com.ralvilin.widget.swipelistview.SwipeListView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FriendsListFragment extends BaseListFragment
    implements FriendsAdapter.SwipeActionListener{

    @InjectView(android.R.id.list)
    SwipeListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_friends, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setBackgroundColor(Color.WHITE);
        // This is called here because getView returns the view only after onCreateView has
        // returned it.
        setSwipeOffset();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mListView != null) {
            mListView.requestFocusFromTouch();
        }

        // The instanceof check lets this fragment run in activities that don't implement
        // DrawerMenuManager. Activities that do implement it are told this fragment is now
        // visible.
        if (getActivity() instanceof DrawerMenuManager) {
            DrawerMenuManager drawerMgr = (DrawerMenuManager) getActivity();
            drawerMgr.updateVisibleFragment(this);
        }

        getActivity().setTitle(R.string.friends);

        // The list is rebuilt each time the fragment returns to the foreground, for example after
        // Back from FindFriendsFragment.
        loadFriends();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_fragment_friends_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_friend:
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new FindFriendsFragment(), FindFriendsFragment.class.getSimpleName())
                        .addToBackStack(null)
                        .commit();
                break;
        }
        // Every selection, menu_add_friend included, still goes to the base handler, and its
        // result is what this method returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRemoveClicked(Member member) {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.removeFriend(getActivity(), member.getId(), new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    // Fetching the whole list again removes the deleted friend from view, rather
                    // than editing the adapter in place.
                    loadFriends();
                    Toast.makeText(getActivity(), R.string.removed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadFriends() {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.getFriends(getActivity(), new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if (getActivity() != null) {
                    try {
                        mProgressBarFrame.setVisibility(View.GONE);
                        // Each load builds a new FriendsAdapter over the returned list. The empty
                        // message is set afterwards, so an empty result shows friends_empty_msg.
                        mListView.setAdapter(new FriendsAdapter(getActivity(), friends.getFriends(), FriendsListFragment.this));
                        mEmptyTextView.setText(getString(R.string.friends_empty_msg));
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    mEmptyTextView.setText(getString(R.string.friends_empty_msg));
                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setSwipeOffset() {
        // Returns early when there is no view or observer, and in that case no offset is ever set.
        if (getView() == null || getView().getViewTreeObserver() == null) return;
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // The view is gone when the fragment was removed before its first layout.
                if (getView() == null) return;
                // A width of 0 keeps the listener registered for the next layout. For a width of
                // 1000 px, the left offset becomes 700.
                int width = getView().getWidth();
                if (width > 0) {
                    mListView.setOffsetLeft(width * .7f);
                    // removeOnGlobalLayoutListener exists only from API 16, so older versions use
                    // the deprecated removeGlobalOnLayoutListener. Removing the listener stops the
                    // offset from being set again on later layouts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    }
                }
            }
        });
    }
    
}
