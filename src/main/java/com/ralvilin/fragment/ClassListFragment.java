/*
 * Lists class sections in one of two modes, chosen by the Type in the arguments. DEFAULT shows the
 * user's class sections, fetched with getUser on each resume and after a removal. Its rows can be
 * swiped to remove, and a front-view click opens ChatListActivity. FIND shows potential class
 * sections from RalviLinClient.search, driven by mQuery and by each text change in the search
 * view, and a row click opens AddClassFragment. Each successful load saves the returned User
 * locally before replacing the adapter, and callbacks return early once the fragment has no
 * activity.
 */
package com.ralvilin.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvilin.ChatListActivity;
import com.ralvilin.R;
import com.ralvilin.adapter.ClassListAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.interfaces.DrawerMenuManager;
import com.ralvilin.model.Class_section;
import com.ralvilin.model.User;
import com.ralvilin.util.Util;
import com.ralvilin.widget.swipelistview.BaseSwipeListViewListener;
import com.ralvilin.widget.swipelistview.SwipeListView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClassListFragment extends BaseListFragment implements ClassListAdapter.SwipeActionListener {

    /**
     * The Type travels as its name, because the bundle stores a string and onCreate turns it back
     * with Type.valueOf.
     */
    private static final String BUNDLE_TYPE = "type";

    @InjectView(android.R.id.list)
    SwipeListView mListView;

    /**
     * Stays DEFAULT unless the arguments carry a type.
     */
    private Type mListType = Type.DEFAULT;
    /**
     * The query a FIND load searches: the one it was opened with, then the last runSearch sent.
     * Null lists every section open to the user.
     */
    private String mQuery;

    public enum Type {
        DEFAULT, FIND
    }

    /**
     * Stores type.name(); onCreate parses it with valueOf, which throws IllegalArgumentException
     * on a name that is not in Type.
     */
    public static ClassListFragment newInstance(Type type) {
        ClassListFragment f = new ClassListFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_TYPE, type.name());
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The query is read only when a type is present, under the SearchManager.QUERY key, and is
        // null if absent.
        if (getArguments() != null && getArguments().getString(BUNDLE_TYPE) != null) {
            mListType = Type.valueOf(getArguments().getString(BUNDLE_TYPE));
            mQuery = getArguments().getString(SearchManager.QUERY);
        }

        // Without this, onCreateOptionsMenu would never be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_swipe_list, container, false);
        ButterKnife.inject(this, view);

        switch (mListType) {
            case DEFAULT:
                getActivity().setTitle(getString(R.string.my_classes));
                break;
            case FIND:
                getActivity().setTitle(getString(R.string.find_class));
                // no swiping in search results
                mListView.setSwipeMode(0);
                break;
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setBackgroundColor(Color.WHITE);

        // Called here because getView is set by now; before onCreateView returns, the offset
        // method does nothing.
        setSwipeOffset();

        // The progress frame stays up until the first load started in onResume reaches a callback.
        mProgressBarFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mListView != null) {
            mListView.requestFocusFromTouch();
        }

        // A host activity that implements DrawerMenuManager is told which fragment is now visible.
        if (getActivity() instanceof DrawerMenuManager) {
            DrawerMenuManager drawerMgr = (DrawerMenuManager) getActivity();
            drawerMgr.updateVisibleFragment(this);
        }

        switch (mListType) {
            case DEFAULT:
                // DEFAULT reloads on every resume, so coming back from ChatListActivity or
                // AddClassFragment fetches the list again.
                loadClassSections();
                break;
            case FIND:
                // Each FIND load searches the last query, so a first load with none lists the user's
                // potential_class_sections. The adapter gets no swipe listener because rows cannot
                // be swiped in this mode.
                RalviLinClient.search(getActivity(), mQuery, new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        if (getActivity() == null) {
                            return;
                        }

                        // The returned user is saved locally, and its potential sections fill an
                        // adapter built the same way runSearch builds one.
                        mUserDatabaseSvc.update(user);
                        mProgressBarFrame.setVisibility(View.GONE);
                        setListAdapter(new ClassListAdapter(getActivity(), 0, user.getPotential_class_sections(),
                            true, null));
                        // The empty text is set on success and on failure, once the request has
                        // finished.
                        mEmptyTextView.setText(getString(R.string.empty_text_class_list));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() == null) {
                            return;
                        }

                        mProgressBarFrame.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
                        mEmptyTextView.setText(getString(R.string.empty_text_class_list));
                    }
                });

                // Registered on every FIND resume, replacing the earlier listener. Each adapter
                // item is a Class_section, so the position maps straight to the tapped section.
                getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Class_section section = (Class_section)getListAdapter().getItem(position);

                        AddClassFragment f = AddClassFragment.newInstance(section);

                        // Because the transaction goes on the back stack, Back returns here, and
                        // onResume then runs the search for mQuery again.
                        getFragmentManager().beginTransaction()
                            .replace(R.id.container, f, AddClassFragment.class.getSimpleName())
                            .addToBackStack(null)
                            .commit();
                    }
                });
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items already in the menu from staying next to the ones inflated
        // here.
        menu.clear();
        // DEFAULT gets the my-classes menu, which holds the add-class item handled below; FIND
        // gets the search menu.
        inflater.inflate((mListType == Type.DEFAULT ? R.menu.menu_fragment_my_classes_list : R.menu.menu_search), menu);

        if (mListType == Type.FIND) {
            SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            // Because onQueryTextSubmit returns false, a submit falls back to the SearchView's own
            // handling, which uses this searchable info from the host activity.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // unused
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every text change sends its own request; the list shows the response to
                    // the latest text.
                    runSearch(newText);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_class:
                // The tag adds the mode name, "ClassListFragment_FIND", so this instance can be
                // told apart from the DEFAULT one.
                ClassListFragment classListFragment = ClassListFragment.newInstance(Type.FIND);

                // Switch to new Fragment
                getFragmentManager().beginTransaction()
                    .replace(R.id.container, classListFragment, ClassListFragment.class.getSimpleName() +
                        "_" + (Type.FIND.name()))
                    .addToBackStack(null)
                    .commit();
        }

        // super is reached for every item, including add class, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRemoveClicked(Class_section section) {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        // After a removal the list is rebuilt by reloading the user from the server rather than by
        // dropping the row locally.
        RalviLinClient.removeClass(getActivity(), section.getId(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                if (getActivity() == null) {
                    return;
                }

                mUserDatabaseSvc.update(user);
                mProgressBarFrame.setVisibility(View.GONE);
                // The progress frame is already hidden, so the reload runs without showing it
                // again.
                loadClassSections();

                Toast.makeText(getActivity(), R.string.removed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }

                mProgressBarFrame.setVisibility(View.GONE);
                Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the user and shows its class_sections with this fragment as swipe listener. It is
     * used in DEFAULT mode and after a removal.
     */
    private void loadClassSections() {
        RalviLinClient.getUser(getActivity(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                if (getActivity() == null) {
                    return;
                }

                mUserDatabaseSvc.update(user);
                mProgressBarFrame.setVisibility(View.GONE);
                setListAdapter(new ClassListAdapter(getActivity(), 0, user.getClass_sections(), false,
                    ClassListFragment.this));
                mEmptyTextView.setText(getString(R.string.empty_text_class_list));
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }

                mProgressBarFrame.setVisibility(View.GONE);
                Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
                mEmptyTextView.setText(getString(R.string.empty_text_class_list));
            }
        });

        // The swipe listener is set at once, before the request answers. A front-view click reads
        // whatever adapter is set at that moment.
        mListView.setSwipeListViewListener(new ClassSwipeListViewListener());
    }

    /**
     * newText is saved in mQuery before the request, so the success check can spot stale answers
     * and a later FIND resume repeats this query. For example, typing "ma" then "mat" sends two
     * requests; if the "ma" answer arrives last, mQuery is "mat", so that answer is dropped.
     */
    public void runSearch(String newText) {
        mQuery = newText;
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.search(getActivity(), newText, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                if (getActivity() == null) {
                    return;
                }
                // The answer to an older text is dropped when a newer search was sent.
                if (!TextUtils.equals(newText, mQuery)) {
                    return;
                }

                mUserDatabaseSvc.update(user);
                mProgressBarFrame.setVisibility(View.GONE);
                setListAdapter(new ClassListAdapter(getActivity(), 0, user.getPotential_class_sections(), true, null));
                mEmptyTextView.setText(getString(R.string.empty_text_class_list));
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }

                // A failed search only hides progress and sets the empty text, with no toast.
                mProgressBarFrame.setVisibility(View.GONE);
                mEmptyTextView.setText(getString(R.string.empty_text_class_list));
            }
        });
    }

    /**
     * Handles taps in DEFAULT mode, where loadClassSections installs it; the swipe list view
     * reports a tap on a row's front view by position.
     */
    private class ClassSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            Class_section section = (Class_section) getListAdapter().getItem(position);

            Intent i = new Intent(getActivity(), ChatListActivity.class);
            // The section id and the class's full name are passed under the keys sectionId and
            // title.
            i.putExtra("sectionId", section.getId());
            i.putExtra("title", section.getKlass().getFull_name());
            startActivity(i);
        }
    }

    /**
     * Sets the list view swipeable area to be .7 of the width from the left edge (hard coded).
     */
    private void setSwipeOffset() {
        if (getView() != null && getView().getViewTreeObserver() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // The view is gone when the fragment was removed before its first layout.
                    if (getView() == null) return;
                    // Same waiting rule as in onGlobalLayout's 0.5 version: a width of 720 gives
                    // an offset of 504, and the listener is removed only after a positive width.
                    int width = getView().getWidth();
                    if (width > 0) {
                        mListView.setOffsetLeft(width * .7f);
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
}
