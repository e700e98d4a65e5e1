/*
 * Lists recommended people who are not yet friends and lets the user add them, run a search, or
 * open the address-book list. Each resume fetches recommendations through RalviLinClient, drops
 * members already marked as friends, and hands the rest to FindFriendsAdapter with this fragment
 * as listener. An add click from the adapter sends the request and reloads on success. A submitted
 * query or a tap on the find-friends frame pushes AddFriendsListFragment onto the back stack.
 */
package com.ralvilin.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvilin.R;
import com.ralvilin.adapter.FindFriendsAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.Friends;
import com.ralvilin.model.Member;
import com.ralvilin.util.Util;

import java.util.Iterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindFriendsFragment extends BaseListFragment
    implements FindFriendsAdapter.FindFriendsActionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the search action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_find_friends, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This title is replaced in onResume, which runs later in the lifecycle.
        getActivity().setTitle(R.string.friends);
        getView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the list after Back returns from
        // AddFriendsListFragment.
        loadRecommendedFriends();

        getActivity().setTitle(R.string.find_friends);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, so only the search
        // item is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit pushes a new AddFriendsListFragment built from the query, and Back
                // returns here.
                AddFriendsListFragment f = AddFriendsListFragment.newInstance(query);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, f, AddFriendsListFragment.class.getSimpleName())
                        .addToBackStack(null)
                        .commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; nothing is
                // searched until submit.
                return false;
            }
        });
    }

    @Override
    public void onAddClicked(Member member) {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        // addFriend takes an Integer array, so the single id is wrapped in a one-element array.
        RalviLinClient.addFriend(getActivity(), new Integer[]{member.getId()}, new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    // Fetching the recommendations again makes the list reflect the server's state
                    // after the add.
                    loadRecommendedFriends();
                    Toast.makeText(getActivity(), R.string.added, Toast.LENGTH_SHORT).show();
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

    @OnClick(R.id.find_friends_text_frame)
    public void findFriendViaAddrBookOnClick() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new AddFriendsListFragment(), AddFriendsListFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void loadRecommendedFriends() {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.getRecommendedFriends(getActivity(), new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);

                    //remove is_friend members
                    for (Iterator<Member> it = friends.getRecommended_friends().iterator(); it.hasNext(); ) {
                        Member member = it.next();
                        // A null is_friend counts as not a friend. Any nonzero value, for example
                        // 1, removes the member.
                        if (member.getIs_friend() != null && member.getIs_friend() != 0) {
                            it.remove();
                        }
                    }

                    try {
                        // Any exception here is caught and ignored, so the previous adapter stays
                        // in place with no message.
                        getListView().setAdapter(new FindFriendsAdapter(getActivity(), friends.getRecommended_friends(), FindFriendsFragment.this));
                    } catch (Exception e) {
                    }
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
}
