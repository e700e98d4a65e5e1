/*
 * Shows the user's chats as a paged, swipeable list. onResume loads page 1, and onScroll asks for
 * the next page once the last rows are visible and the total page count read from the X-Pagination
 * header allows it. mCurrentPage, mTotalPages and mLoading are shared between the scroll handler
 * and the load callbacks. Each load replaces or extends mUserChats, clears the latest message of
 * chats whose last sender is in the stored user's blocked list, sorts them in reverse natural
 * order and installs a new adapter. The hide and leave swipe actions call the server and then
 * reload from page 1, and tapping a row opens ChatActivity.
 */
package com.ralvilin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.ralvilin.AddUserChatActivity;
import com.ralvilin.ChatActivity;
import com.ralvilin.R;
import com.ralvilin.adapter.PrivateChatListAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.interfaces.DrawerMenuManager;
import com.ralvilin.model.ClassChat;
import com.ralvilin.model.User;
import com.ralvilin.model.User_chat_state;
import com.ralvilin.util.Util;
import com.ralvilin.widget.swipelistview.BaseSwipeListViewListener;
import com.ralvilin.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class PrivateChatListFragment extends BaseListFragment implements AbsListView.OnScrollListener, PrivateChatListAdapter.SwipeActionListener {

    @InjectView(android.R.id.list)
    SwipeListView mListView;

    /**
     * Holds every chat shown so far. It is replaced on page-1 loads, extended on appends, and
     * never left null after a successful load.
     */
    private List<User_chat_state> mUserChats;
    /**
     * 1-based page number of the last page requested.
     */
    private int mCurrentPage = 1;
    /**
     * Starts at 1, so no further page is requested until a pagination header reports more pages.
     */
    private int mTotalPages = 1;
    /**
     * Starts true, so scrolling cannot request page 2 before the first load has finished.
     */
    private boolean mLoading = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_base_swipe_list, container, false);
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(getString(R.string.your_chats));
        getView().setBackgroundColor(Color.WHITE);
        // The fragment itself is the scroll listener, which drives paging through onScroll.
        getListView().setOnScrollListener(this);
        // getView is already set here because onCreateView has run, which setSwipeOffset relies
        // on.
        setSwipeOffset();
        mListView.setSwipeListViewListener(new ChatSwipeListViewListener());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mListView != null) {
            mListView.requestFocusFromTouch();
        }

        if (getActivity() instanceof DrawerMenuManager) {
            DrawerMenuManager drawerMgr = (DrawerMenuManager) getActivity();
            drawerMgr.updateVisibleFragment(this);
        }

        // Each resume reloads from page 1 and replaces the list, because addData is false.
        loadPrivateChats(false, mCurrentPage = 1);
    }

    // Creates options menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items so this fragment's menu replaces them instead of being added
        // beside them.
        menu.clear();
        inflater.inflate(R.menu.menu_fragment_chat_list, menu);
    }

    // Handle presses on the action bar items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_chat:
                startActivity(new Intent(getActivity(), AddUserChatActivity.class));
                break;
            default:
                break;
        }
        // The super result is returned for every item, including the add-chat item handled above.
        return super.onOptionsItemSelected(item);
    }

    // AbsListView.OnScrollListener implementation
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Ignore
    }

    /**
     * Triggers when first visible plus visible count reaches the total, e.g. total 20, visible 8,
     * first visible 12 gives 12 <= 12; on page 1 of 3 with nothing loading, page 2 is requested.
     * mLoading is set first so later scroll events during the request do not ask for the same page
     * again.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keep getting chats until we are out of pages
        if (mCurrentPage < mTotalPages && !mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem)) {
            mLoading = true;
            loadPrivateChats(true, ++mCurrentPage);
        }
    }

    @Override
    public void onHideClicked(final User_chat_state userChatState) {
        // The progress frame stays visible until one of the callbacks hides it.
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.hideChat(getActivity(), userChatState.getUser_chat().getId(), new Callback<ClassChat>() {
            @Override
            public void success(com.ralvilin.model.ClassChat classChat, Response response) {
                if (getActivity() == null) {
                    return;
                }
                mProgressBarFrame.setVisibility(View.GONE);
                // After the server hides the chat, the list is reloaded from page 1 to show the
                // new state.
                loadPrivateChats(false, mCurrentPage = 1);
                Toast.makeText(getActivity(), R.string.hid, Toast.LENGTH_SHORT).show();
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

    @Override
    public void onRemoveClicked(final User_chat_state userChatState) {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.leaveChat(getActivity(), userChatState.getUser_chat().getId(),
                new Callback<ClassChat>() {
                    @Override
                    public void success(com.ralvilin.model.ClassChat classChat, Response response) {
                        if (getActivity() == null) {
                            return;
                        }
                        mProgressBarFrame.setVisibility(View.GONE);
                        // As with hiding, the list is reloaded from page 1 after leaving the chat.
                        loadPrivateChats(false, mCurrentPage = 1);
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

    ///////////////////////////////////////////////////////////////////////////
    // Private Helpers
    ///////////////////////////////////////////////////////////////////////////
    private void loadPrivateChats(final boolean addData, final int page) {
        // Success and failure both hide the progress frame and clear mLoading, so paging can
        // resume after either.
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.getUserChats(getActivity(), page, new Callback<ClassChat>() {
            @Override
            public void success(ClassChat classChat, Response response) {
                if (getActivity() == null) {
                    return;
                }

                // The page count is updated before the list, so the next onScroll sees the current
                // total.
                updateTotalPagesCount(response);

                mProgressBarFrame.setVisibility(View.GONE);

                // A page-1 load takes the returned list as is, even null, which becomes an empty
                // list below; an append adds the page only when it is non-null.
                if (!addData) {
                    mUserChats = classChat.getUser_chat_states();
                } else if (classChat.getUser_chat_states() != null) {
                    mUserChats.addAll(classChat.getUser_chat_states());
                }

                if (mUserChats == null) {
                    mUserChats = new ArrayList<>();
                }

                User usr = mUserDatabaseSvc.getUser();

                // Hide the latest message of chats whose last sender is blocked
                for (User_chat_state userChatState : mUserChats) {
                    for (User blockedUser : usr.getBlocked_users()) {
                        // A chat matches when its latest message has a sender whose is_blocked
                        // value is non-null and whose id equals a blocked user's id, compared by
                        // int value; break stops at the first match for that chat.
                        if (userChatState != null && userChatState.getUser_chat() != null && userChatState.getUser_chat().getLatest_message() != null &&
                                userChatState.getUser_chat().getLatest_message().getUser() != null && userChatState.getUser_chat().getLatest_message().getUser().getIs_blocked() != null &&
                                blockedUser.getId().intValue() == userChatState.getUser_chat().getLatest_message().getUser().getId().intValue()) {
                            userChatState.getUser_chat().setLatest_message(null);
                            break;
                        }
                    }
                }

                // Sorting uses User_chat_state's natural ordering, and the reverse turns it into
                // descending order.
                java.util.Collections.sort(mUserChats);
                java.util.Collections.reverse(mUserChats);

                // A new adapter is built from the whole list each time, so appending a page
                // redisplays every chat, keeping the rows scrolled to in view.
                int firstVisible = getListView().getFirstVisiblePosition();
                setListAdapter(new PrivateChatListAdapter(getActivity(), mUserChats, PrivateChatListFragment.this));
                if (addData) {
                    getListView().setSelection(firstVisible);
                }
                // The empty text is set on every load, so it shows when the list comes back empty.
                mEmptyTextView.setText(getString(R.string.no_chats_found));

                mLoading = false;
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() == null) {
                    return;
                }

                mProgressBarFrame.setVisibility(View.GONE);

                // Only a failed page-1 load shows a toast; a failed append stays silent.
                if (!addData) {
                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                } else {
                    // The next scroll asks for the failed page again.
                    mCurrentPage--;
                }
                mEmptyTextView.setText(getString(R.string.no_chats_found));

                mLoading = false;
            }
        });
    }

    /**
     * Uses the first header named exactly "X-Pagination", parses its value as JSON and reads
     * total_pages, e.g. {"total_pages":3} sets mTotalPages to 3. A value that is not JSON, or a
     * total_pages that is not an Integer, is logged and leaves mTotalPages unchanged.
     */
    private void updateTotalPagesCount(Response response) {
        for (Header header : response.getHeaders()) {
            if (!"X-Pagination".equals(header.getName())) {
                continue;
            }

            try {
                JSONObject value = new JSONObject(header.getValue());
                mTotalPages = (Integer) value.get("total_pages");
            } catch (Exception e) {
                // Log the error
                android.util.Log.w(PrivateChatListFragment.class.getSimpleName(), "Unable to parse header data");
            }
            break;
        }
    }

    private void setSwipeOffset() {
        // Once the view is laid out, set the swipe offset to 40% of its width
        if (getView() == null || getView().getViewTreeObserver() == null) {
            return;
        }

        getView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // A width of 0 means the view is not laid out yet, so the listener stays
                        // for the next pass; e.g. width 1080 gives an offset of 432.0.
                        int width = getView().getWidth();
                        if (width <= 0) {
                            return;
                        }
                        mListView.setOffsetLeft(width * 0.4f);
                        // The listener is removed after the first real width so the offset is set
                        // once; removeOnGlobalLayoutListener exists from Jelly Bean on, and older
                        // versions use the earlier method name.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    private class ChatSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            User_chat_state userChat = (User_chat_state) getListAdapter().getItem(position);

            // Forward to Chat screen
            Intent i = new Intent(PrivateChatListFragment.this.getActivity(), ChatActivity.class);
            // The chat id is sent both alone and as a channel name, e.g. id 7 gives "7" and
            // "chat.7".
            i.putExtra("extraChatId", userChat.getUser_chat().getId().toString());
            i.putExtra("extraChannel", "chat." + userChat.getUser_chat().getId().toString());
            i.putExtra("extraTitle", userChat.getChat_name());
            startActivity(i);
        }
    }
}
