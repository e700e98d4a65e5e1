/*
 * Shows a paged, swipeable list of chats for one section, either every chat returned or only those
 * the current user is a member of. newInstance stores the list type and section id, and onCreate
 * reads them back. onActivityCreated loads page 1, and onScroll requests the next page once the
 * end of the list is visible, appending it to mClassChats. mLoading blocks scroll paging while a
 * request is in flight, and mTotalPages comes from a response header. Creating a chat from the
 * menu or leaving one through a swipe action reloads from page 1, and tapping a row opens
 * ChatActivity.
 */
package com.ralvilin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvilin.RalviLinApplication;
import com.ralvilin.ChatActivity;
import com.ralvilin.R;
import com.ralvilin.adapter.ClassChatListAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.ClassChat;
import com.ralvilin.model.Class_chat;
import com.ralvilin.model.Member;
import com.ralvilin.model.User;
import com.ralvilin.util.Util;
import com.ralvilin.widget.swipelistview.BaseSwipeListViewListener;
import com.ralvilin.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class ChatListFragment extends BaseListFragment implements AbsListView.OnScrollListener, ClassChatListAdapter.SwipeActionListener {

    /**
     * Both types fetch through the same client call. USER only filters the result by membership on
     * the client.
     */
    public enum Type {ALL, USER}

    private static final String BUNDLE_TYPE = "type";
    private static final String BUNDLE_SECTION_ID = "sectionId";

    @InjectView(android.R.id.list)
    SwipeListView mListView;

    private String mSectionId;
    /**
     * Holds the unfiltered chats from every page loaded so far. A non-append load replaces it.
     */
    private List<Class_chat> mClassChats;
    /**
     * Page numbers are 1-based. onScroll pre-increments this field, so it always names the last
     * page requested.
     */
    private int mCurrentPage = 1;
    /**
     * Stays 1 until an X-Pagination header is parsed, so without that header no further pages are
     * requested.
     */
    private int mTotalPages = 1;
    /**
     * Starts true so that onScroll requests nothing until the first load callback clears it.
     */
    private boolean mLoading = true;
    private Type mListType = Type.ALL;

    public static ChatListFragment newInstance(String sectionId, Type type) {
        ChatListFragment chatListFragment = new ChatListFragment();
        Bundle args = new Bundle();
        // The enum is stored by name. Type.valueOf in onCreate throws IllegalArgumentException for
        // a name it does not know.
        args.putString(BUNDLE_TYPE, type.name());
        args.putString(BUNDLE_SECTION_ID, sectionId);
        chatListFragment.setArguments(args);
        return chatListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments or a type, the list stays ALL and mSectionId stays null.
        if(getArguments() != null && getArguments().getString(BUNDLE_TYPE) != null) {
            mListType = Type.valueOf(getArguments().getString(BUNDLE_TYPE));
            mSectionId = getArguments().getString(BUNDLE_SECTION_ID);
        }

        // Without this call, onCreateOptionsMenu is never invoked, and the add-chat item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_base_swipe_list, container, false);
        // Binding fills mListView, and the generated injector throws if the layout has no view
        // with android.R.id.list.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mListView != null) {
            mListView.requestFocusFromTouch();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().setBackgroundColor(Color.WHITE);
        // Scroll events drive the paging in onScroll.
        getListView().setOnScrollListener(this);

        switch (mListType) {
            case ALL:
                loadClassChats(false, mCurrentPage, true);
                break;
            case USER:
                loadUserChats(false, mCurrentPage, true);
                break;
        }

        // The swipe offset depends on the view width, so it is set once layout has happened.
        setSwipeOffset();

        mListView.setSwipeListViewListener(new ChatSwipeListViewListener());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu before this fragment's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_fragment_chat_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_chat:
                AddChatDialogFragment f = new AddChatDialogFragment();
                f.setOnSubmitListener(new AddChatDialogFragment.OnSubmitListener() {
                    @Override
                    public void onSubmit(String name) {

                        // Any failure in analytics is swallowed, so the chat is still created.
                        try {
                            JSONObject props = new JSONObject();
                            props.put("class", name);
                            RalviLinApplication.get().getMixpanelAPI().track("Start Class Chat", props);
                        } catch(Exception e) { }

                        RalviLinClient.createClassChat(getActivity(), mSectionId, name, new Callback<ClassChat>() {
                            @Override
                            public void success(ClassChat classChat, Response response) {
                                if (getActivity() != null) {

                                    switch (mListType) {
                                        case ALL:
                                            // Assigning 1 here restarts paging, and the non-append
                                            // load replaces the whole list.
                                            loadClassChats(false, mCurrentPage = 1, true);
                                            break;
                                        case USER:
                                            loadUserChats(false, mCurrentPage = 1, true);
                                            break;
                                    }
                                    Toast.makeText(getActivity(), getString(R.string.added), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                f.show(getFragmentManager(), EditTextDialogFragment.class.getSimpleName());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stops once the last known page has been requested or while a load is still running.
        if (mCurrentPage >= mTotalPages || mLoading)
            return;

        // Fires when the last row is visible. For example, with 20 items and 8 visible, a first
        // visible index of 12 gives 12 <= 12, so page 2 is loaded and appended.
        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem)) {
            mLoading = true;
            switch (mListType) {
                case ALL:
                    loadClassChats(true, ++mCurrentPage, false);
                    break;
                case USER:
                    loadUserChats(true, ++mCurrentPage, false);
                    break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onLeaveClicked(Class_chat classChat) {
        // The progress frame stays up until either callback hides it.
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.leaveChat(getActivity(), classChat.getId(), new Callback<ClassChat>() {
            @Override
            public void success(ClassChat classChat, Response response) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    // Reloads page 1 without showing the progress bar again.
                    refresh();
                    Toast.makeText(getActivity(), R.string.removed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Both list types build the same intent: the chat id as a string, the channel "chat." followed
     * by the id, and the default name as the title.
     */
    private class ChatSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            switch (mListType) {
                case ALL:
                    Class_chat classChat = (Class_chat)getListAdapter().getItem(position);
                    Intent i = new Intent(getActivity(), ChatActivity.class);
                    i.putExtra("extraChatId", classChat.getId().toString());
                    i.putExtra("extraChannel", "chat." + classChat.getId());
                    i.putExtra("extraTitle", classChat.getDefault_name());
                    startActivity(i);
                    break;
                case USER:
                    classChat = (Class_chat)getListAdapter().getItem(position);
                    i = new Intent(getActivity(), ChatActivity.class);
                    i.putExtra("extraChatId", classChat.getId().toString());
                    i.putExtra("extraChannel", "chat." + classChat.getId());
                    i.putExtra("extraTitle", classChat.getDefault_name());
                    startActivity(i);
                    break;
            }

        }
    }

    /**
     * Resets paging to page 1 and replaces the list without showing the progress bar.
     */
    public void refresh() {
        switch (mListType) {
            case ALL:
                loadClassChats(false, mCurrentPage = 1, false);
                break;
            case USER:
                loadUserChats(false, mCurrentPage = 1, false);
                break;
        }
    }

    /**
     * With addData false the response replaces mClassChats, and with true it is appended. On
     * success the method updates the page count, sorts the list, rebuilds the adapter over the
     * whole list and clears mLoading. On failure it rolls back the page counter for appends and
     * also clears mLoading.
     */
    private void loadClassChats(final boolean addData, final int page, boolean showProgressBar) {
        if (showProgressBar) {
            mProgressBarFrame.setVisibility(View.VISIBLE);
        }
        RalviLinClient.getClassChats(getActivity(), mSectionId, page, new Callback<ClassChat>() {
            @Override
            public void success(ClassChat classChat, Response response) {
                if (getActivity() != null) {
                    updateTotalPagesCount(response);

                    mProgressBarFrame.setVisibility(View.GONE);
                    if (!addData) {
                        // The response list may be null, and the guard below replaces null with an
                        // empty list.
                        mClassChats = classChat.getClass_chats();
                    } else if (classChat.getClass_chats() != null) {
                        mClassChats.addAll(classChat.getClass_chats());
                    }

                    if (mClassChats == null) {
                        mClassChats = new ArrayList<Class_chat>();
                    }

                    // Uses Class_chat's natural order, so rows from an appended page are merged
                    // into the sorted list rather than kept at the end.
                    Collections.sort(mClassChats);
                    // Read before the adapter is replaced, because this is the position that
                    // setSelection restores when a page is appended.
                    int firstVisible = getListView().getFirstVisiblePosition();
                    setListAdapter(new ClassChatListAdapter(getActivity(), mClassChats, ChatListFragment.this));
                    // An appended page keeps the rows scrolled to in view.
                    if (addData) {
                        getListView().setSelection(firstVisible);
                    }

                    // The empty-list text is set only after a response arrives, whether it
                    // succeeded or failed.
                    mEmptyTextView.setText(getString(R.string.no_chats_found));
                    // Clearing this lets onScroll request the next page.
                    mLoading = false;
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    // Only failures of a first or full reload show a toast. A failed append is
                    // silent.
                    if (!addData) {
                        Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                    } else {
                        // The next scroll asks for the failed page again.
                        mCurrentPage--;
                    }

                    mEmptyTextView.setText(getString(R.string.no_chats_found));
                    mLoading = false;
                }
            }
        });
    }

    private void loadUserChats(final boolean addData, final int page, boolean showProgressBar) {
        if (showProgressBar) {
            mProgressBarFrame.setVisibility(View.VISIBLE);
        }
        // Uses the same request as loadClassChats. Filtering to the user's own chats happens in
        // the success callback.
        RalviLinClient.getClassChats(getActivity(), mSectionId, page, new Callback<ClassChat>() {
            @Override
            public void success(ClassChat classChat, Response response) {
                if (getActivity() != null) {
                    updateTotalPagesCount(response);

                    mProgressBarFrame.setVisibility(View.GONE);
                    if (!addData) {
                        mClassChats = classChat.getClass_chats();
                    } else if (classChat.getClass_chats() != null) {
                        mClassChats.addAll(classChat.getClass_chats());
                    }

                    if (mClassChats == null) {
                        mClassChats = new ArrayList<Class_chat>();
                    }

                    // Takes the current user from the base class's database service. Member and
                    // user ids are compared as int values.
                    User user = mUserDatabaseSvc.getUser();
                    List<Class_chat> myJoinedChats = new ArrayList<Class_chat>();

                    // Keep only the chats the current user is a member of
                    for(Class_chat chat : mClassChats) {
                        for(Member member : chat.getMembers()) {
                            if (member.getId().intValue() == user.getId().intValue()) {
                                myJoinedChats.add(chat);
                            }
                        }
                    }

                    // mClassChats keeps every chat, so each load filters all pages loaded so far.
                    // For example, after two pages of 10 chats, all 20 are scanned.
                    Collections.sort(myJoinedChats);
                    int firstVisible = getListView().getFirstVisiblePosition();
                    setListAdapter(new ClassChatListAdapter(getActivity(), myJoinedChats, ChatListFragment.this));
                    if (addData) {
                        getListView().setSelection(firstVisible);
                    }

                    mEmptyTextView.setText(getString(R.string.no_chats_found));
                    mLoading = false;
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    if (!addData) {
                        Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                    } else {
                        // The next scroll asks for the failed page again.
                        mCurrentPage--;
                    }

                    mEmptyTextView.setText(getString(R.string.no_chats_found));
                    mLoading = false;
                }
            }
        });
    }

    /**
     * Reads total_pages from the JSON value of the first X-Pagination header. For example,
     * {"total_pages":3} sets mTotalPages to 3. If the value is missing or not an Integer, the
     * exception is caught, a warning is logged and the old count is kept.
     */
    private void updateTotalPagesCount(Response response) {
        for (Header header : response.getHeaders()) {
            if ("X-Pagination".equals(header.getName())) {
                try {
                    mTotalPages = (Integer) new JSONObject(header.getValue()).get("total_pages");
                } catch (Exception e) {
                    Log.w(ChatListFragment.class.getSimpleName(), "Unable to parse header data");
                }
                break;
            }
        }
    }

    /**
     * The listener keeps firing until the view has a positive width. It then sets the swipe offset
     * to 70% of the width, for example 756 for a width of 1080, and removes itself. Jelly Bean and
     * later use removeOnGlobalLayoutListener, while older versions use the older method name, and
     * SuppressLint silences lint for the guarded call.
     */
    private void setSwipeOffset() {
        if(getView() != null && getView().getViewTreeObserver() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    int width = getView().getWidth();
                    if(width > 0) {
                        mListView.setOffsetLeft(0.7f * width);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
