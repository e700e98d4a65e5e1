/*
 * Lets the user name a new user chat, pick friends as participants and create the chat on the
 * server. onCreateView inflates the layout, injects the views and enables submit only while the
 * name is non-empty. Each onResume reloads the friends into a FindFriendsAdapter, which holds the
 * picked participant ids and is toggled through onAddClicked. Submitting sends the name and those
 * ids, then either finishes the activity or re-enables the button and shows the error. Each
 * network callback first checks getActivity(), so it does nothing once the fragment is detached.
 */
package com.ralvilin.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvilin.R;
import com.ralvilin.adapter.FindFriendsAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.ClassChat;
import com.ralvilin.model.Friends;
import com.ralvilin.model.Member;
import com.ralvilin.util.Util;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddUserChatFragment extends BaseFragment implements FindFriendsAdapter.FindFriendsActionListener {

    @InjectView(R.id.new_user_chat_edit_text)
    EditText mNewUserChatEditText;
    @InjectView(R.id.submit_button)
    Button mSubmitButton;
    @InjectView(R.id.progress_bar_frame)
    LinearLayout mProgressBarFrame;
    @InjectView(android.R.id.list)
    ListView mListView;

    /**
     * This is null until loadFriends succeeds. submitButtonOnClick guards against that, but
     * onAddClicked assumes the adapter already exists.
     */
    private FindFriendsAdapter mFindFriendsAdapter;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_user_chat, container, false);
        // Injection has to happen before the TextWatcher is added, because the watcher reads
        // mNewUserChatEditText and writes mSubmitButton.
        ButterKnife.inject(this, rootView);

        mNewUserChatEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, clearing the field to length 0 disables submit, and typing one
                // character enables it again. Before the first edit, the button keeps whatever
                // state the layout gives it.
                mSubmitButton.setEnabled(s.length() > 0);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back to the fragment replaces the adapter, and with
        // it the participant set that the adapter holds.
        loadFriends();
    }

    @OnClick(R.id.submit_button)
    public void submitButtonOnClick() {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        // The button is disabled during the request so a second tap cannot send a duplicate
        // create; only the failure callback re-enables it.
        mSubmitButton.setEnabled(false);

        // Until the friend list has loaded, or when loading it failed, no friend is picked.
        Set<Integer> participants = mFindFriendsAdapter == null ? Collections.<Integer>emptySet() : mFindFriendsAdapter.getParticipants();
        RalviLinClient.createUserChat(getActivity(), mNewUserChatEditText.getText(), participants, new Callback<ClassChat>() {
            @Override
            public void success(ClassChat classChat, Response response) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    mSubmitButton.setEnabled(false);

                    Toast.makeText(getActivity(), getString(R.string.added), Toast.LENGTH_LONG).show();

                    getActivity().finish();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    mSubmitButton.setEnabled(true);

                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onAddClicked(Member friend) {
        // This toggles membership: an id already in the set is removed and any other id is added,
        // so tapping the same friend twice leaves the set as it was.
        if (mFindFriendsAdapter.getParticipants().contains(friend.getId())) {
            mFindFriendsAdapter.removeParticipant(friend.getId());
        } else {
            mFindFriendsAdapter.addParticipant(friend.getId());
        }
    }

    private void loadFriends() {
        // The frame stays visible until a callback hides it; if the activity is gone by then, it
        // is never hidden.
        mProgressBarFrame.setVisibility(View.VISIBLE);

        RalviLinClient.getFriends(getActivity(), new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if (getActivity() != null) {
                    mProgressBarFrame.setVisibility(View.GONE);

                    // Drop recommended members who are already friends
                    Iterator<Member> itr = friends.getRecommended_friends().iterator();
                    // Removing through the iterator edits the recommended list in place without a
                    // ConcurrentModificationException. A null is_friend counts as not a friend and
                    // is kept.
                    while (itr.hasNext()) {
                        Member friend = itr.next();

                        if (friend.getIs_friend() != null && friend.getIs_friend() != 0) {
                            itr.remove();
                        }
                    }

                    // Passing the fragment itself as the listener is how taps in the list reach
                    // onAddClicked.
                    mFindFriendsAdapter = new FindFriendsAdapter(getActivity(), friends.getFriends(), AddUserChatFragment.this);
                    mListView.setAdapter(mFindFriendsAdapter);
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
