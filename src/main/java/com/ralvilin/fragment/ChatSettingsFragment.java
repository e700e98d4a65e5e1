/*
 * Shows and edits the settings of one chat: its name, its push-notification switch and its member
 * list, with add-friend, block and unblock actions for each member. The Chat comes from the
 * arguments bundle in onCreateView. onActivityCreated loads the members into a
 * ChatParticipantListAdapter, and every onResume reloads the name and push flag from the server.
 * Each server call goes through RalviLinClient with a callback that returns early once the
 * fragment has no activity, and shows a toast built from the error on failure. Member actions
 * change the Member objects the adapter holds and then ask it to redraw.
 */
package com.ralvilin.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvilin.R;
import com.ralvilin.adapter.ChatParticipantListAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.Chat;
import com.ralvilin.model.Chat_state;
import com.ralvilin.model.ClassChat;
import com.ralvilin.model.Friends;
import com.ralvilin.model.Member;
import com.ralvilin.model.User;
import com.ralvilin.util.Util;
import com.ralvilin.widget.swipelistview.SwipeListView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatSettingsFragment extends BaseListFragment implements ChatParticipantListAdapter.SwipeActionListener {

    /**
     * Key under which newInstance stores the chat and onCreateView reads it back.
     */
    public static final String BUNDLE_CHAT = "chat";

    @InjectView(android.R.id.list)
    SwipeListView mListView;
    @InjectView(R.id.chat_name_text_view)
    TextView mChatNameTextView;
    @InjectView(R.id.submit_button)
    Button mSubmitButton;
    @InjectView(R.id.push_notifications_switch)
    Switch mPushNotificationSwitch;

    /**
     * Stays null when no chat was passed, and then onActivityCreated and onResume load nothing.
     */
    private Chat mChat;
    /**
     * Created only when the members request succeeds, so it is null until then.
     */
    private ChatParticipantListAdapter mChatParticipantListAdapter;

    public static ChatSettingsFragment newInstance(Chat chat) {

        ChatSettingsFragment f = new ChatSettingsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_CHAT, chat);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_settings, container, false);
        // Injection must come before the listener setup below, because it fills mChatNameTextView
        // and mSubmitButton.
        ButterKnife.inject(this, view);

        if (getArguments() != null && getArguments().getSerializable(BUNDLE_CHAT) != null) {
            mChat = (Chat) getArguments().getSerializable(BUNDLE_CHAT);
        }

        // Any change to the name enables submit, and nothing here disables it again. The text set
        // from the server in onResume also counts as a change.
        mChatNameTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSubmitButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.chat_settings);
        getView().setBackgroundColor(Color.WHITE);

        if (mChat != null) {
            // The adapter is filled from the member list of the Chat in the response, not from
            // mChat.
            RalviLinClient.getMembers(getActivity(), mChat.getId(), new Callback<Chat>() {
                @Override
                public void success(Chat chat, Response response) {
                    // The answer can arrive after the fragment is detached, when there is no
                    // activity to build the adapter or a toast with.
                    if (getActivity() == null) {
                        return;
                    }

                    // The adapter gets the current user's id from the local user store and this
                    // fragment as its SwipeActionListener, so row actions come back to the three
                    // handlers below.
                    mChatParticipantListAdapter = new ChatParticipantListAdapter(getActivity(), chat.getMembers(),
                        mUserDatabaseSvc.getUser().getId(), ChatSettingsFragment.this);
                    getListView().setAdapter(mChatParticipantListAdapter);
                    // The swipe offset is set only once an adapter exists, and it waits for a
                    // layout with a real width.
                    setSwipeOffset();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mListView != null) {
            mListView.requestFocusFromTouch();
        }

        // With no chat argument there is no state to load.
        if (mChat == null) {
            return;
        }

        RalviLinClient.getChatState(getActivity(), mChat.getId(), new Callback<Chat_state>() {
            @Override
            public void success(Chat_state chat_state, Response response) {
                if (getActivity() == null) {
                    return;
                }

                // These defaults stay when neither state list has an entry: an empty name and push
                // enabled.
                String title = "";
                boolean isPushEnabled = true;

                // Class chat states win. User chat states are read only when the class list is
                // null or empty. For example, if both lists hold entries, the name and flag come
                // from the first class state.
                if (chat_state.getClass_chat_states() != null && !chat_state.getClass_chat_states().isEmpty()) {
                    // class chat
                    title = chat_state.getClass_chat_states().get(0).getChat_name();
                    isPushEnabled = chat_state.getClass_chat_states().get(0).getPush_enabled();

                } else if (chat_state.getUser_chat_states() != null && !chat_state.getUser_chat_states().isEmpty()) {
                    // user chat
                    title = chat_state.getUser_chat_states().get(0).getChat_name();
                    isPushEnabled = chat_state.getUser_chat_states().get(0).getPush_enabled();
                }

                // setText below fires the TextWatcher, so loading the state also enables submit.
                mPushNotificationSwitch.setChecked(isPushEnabled);
                mChatNameTextView.setText(title);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
            }
        });
    }

    @OnClick(R.id.submit_button)
    public void submitButtonOnClick() {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        // The chat id is sent as a string and the switch as "1" when checked or "0" otherwise. The
        // name is the view's current text.
        RalviLinClient.updateChatInfo(getActivity(), mChat.getId().toString(),
            mChatNameTextView.getText(), (mPushNotificationSwitch.isChecked() ? "1" : "0"), new Callback<ClassChat>() {
            @Override
            public void success(ClassChat classChat, Response response) {
                if (getActivity() == null) {
                    return;
                }

                mProgressBarFrame.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.updated, Toast.LENGTH_SHORT).show();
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
    public void onAddClicked(final Member member) {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        // addFriend takes an array of ids, so the single member is wrapped in a one-element array.
        RalviLinClient.addFriend(getActivity(), new Integer[]{member.getId()}, new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if (getActivity() == null) {
                    return;
                }

                mProgressBarFrame.setVisibility(View.GONE);
                // The member is marked as a friend by storing the current user's id;
                // notifyDataSetChanged then redraws the rows from that field.
                member.setIs_friend(mUserDatabaseSvc.getUser().getId());

                mChatParticipantListAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), R.string.added, Toast.LENGTH_SHORT).show();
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
    public void onBlockClicked(final Member member) {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.blockUser(getActivity(), member.getId(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                if (getActivity() == null) {
                    return;
                }

                mProgressBarFrame.setVisibility(View.GONE);
                // The returned user is saved locally before its id is read back to mark the
                // member.
                mUserDatabaseSvc.update(user);
                // is_blocked holds the current user's id while blocked; onUnblockClicked clears it
                // with null.
                member.setIs_blocked(mUserDatabaseSvc.getUser().getId());

                mChatParticipantListAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), R.string.blocked, Toast.LENGTH_SHORT).show();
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
    public void onUnblockClicked(final Member member) {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        RalviLinClient.unblockUser(getActivity(), member.getId(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                if (getActivity() == null) {
                    return;
                }

                // The user returned by the server replaces the stored one, as in onBlockClicked.
                mUserDatabaseSvc.update(user);
                mProgressBarFrame.setVisibility(View.GONE);
                member.setIs_blocked(null);

                mChatParticipantListAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), R.string.unblocked, Toast.LENGTH_SHORT).show();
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
     * Sets the list view swipeable area to be .5 of the width from the left edge (hard coded).
     */
    private void setSwipeOffset() {
        // getView is null before the view exists or after it is destroyed, so no listener is added
        // then.
        if (getView() != null && getView().getViewTreeObserver() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // Early layout passes can report width 0, so the listener stays registered
                    // until a positive width arrives. For example, a width of 1080 gives an offset
                    // of 540.
                    int width = getView().getWidth();
                    if (width > 0) {
                        mListView.setOffsetLeft(width * .5f);
                        // removeOnGlobalLayoutListener exists from API 16; older devices use the
                        // deprecated name. Removing the listener stops the offset from being
                        // recomputed on every layout.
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
