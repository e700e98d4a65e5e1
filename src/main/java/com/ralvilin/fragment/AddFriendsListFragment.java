/*
 * Lists users the current user can add as friends. The candidates come from one of two sources: a
 * server search for a query held in the arguments, or the phone numbers and emails from the device
 * contacts, sent to the server as one string. `onResume` chooses the source. Both paths drop
 * members who are already friends, then hand the rest to `FindFriendsAdapter`, which reports taps
 * back to `onAddClicked`. After a successful add the list is reloaded from the same source.
 * Contacts are read on a background `AsyncTask`, and the server call follows on the main thread.
 */
package com.ralvilin.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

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

public class AddFriendsListFragment extends BaseListFragment implements FindFriendsAdapter.FindFriendsActionListener {

    /**
     * When this argument is missing or null, the fragment uses address-book mode instead of a
     * server search.
     */
    public static final String BUNDLE_SEARCH_QUERY = "query";

    private ListView mListView;
    /** Taken on the main thread, as the background contacts read may outlive the activity. */
    private ContentResolver mContentResolver;

    public AddFriendsListFragment() {
    }

    public static AddFriendsListFragment newInstance(String query) {
        AddFriendsListFragment f = new AddFriendsListFragment();

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_SEARCH_QUERY, query);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // `mListView` is captured here, before any load starts, because the response callbacks set
        // their adapter on it.
        mListView = getListView();
        // This runs on every resume, so coming back to the fragment always refetches the list from
        // its source.
        if (getArguments() != null && getArguments().getString(BUNDLE_SEARCH_QUERY) != null) {
            loadFriends();
        } else {
            loadFriendsFromAddressBook();
        }

        getActivity().setTitle(R.string.found);
    }

    @Override
    public void onAddClicked(Member member) {
        // start progress bar
        mProgressBarFrame.setVisibility(View.VISIBLE);

        // The add endpoint takes an array of ids; a single-element array adds just the tapped
        // member.
        RalviLinClient.addFriend(getActivity(), new Integer[]{member.getId()}, new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if ( getActivity() != null ) {
                    mProgressBarFrame.setVisibility(View.GONE);

                    // Rerunning the search drops the newly added member, who is now a friend.
                    // Without a query, loadFriends reads the address book again.
                    loadFriends();

                    Toast.makeText(getActivity(), R.string.added, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if ( getActivity() != null ) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadFriendsFromAddressBook() {
        mProgressBarFrame.setVisibility(View.VISIBLE);
        mContentResolver = getActivity().getContentResolver();
        new LoadContacts().execute();
    }

    /**
     * Both `onAddClicked` and `onResume` can call this; it routes to the address-book path itself
     * when there is no query, so callers need not check.
     */
    private void loadFriends() {
        if (getArguments() == null || getArguments().getString(BUNDLE_SEARCH_QUERY) == null) {
            loadFriendsFromAddressBook();
            return;
        }

        String query = getArguments().getString(BUNDLE_SEARCH_QUERY);

        // start progress bar
        mProgressBarFrame.setVisibility(View.VISIBLE);

        RalviLinClient.findFriends(getActivity(), query, new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if ( getActivity() != null ) {
                    mProgressBarFrame.setVisibility(View.GONE);

                    // Members whose `is_friend` is non-null and nonzero are removed, and those
                    // with null or 0 are kept; for values 1, 0 and null, the last two remain.
                    // Using `iterator.remove` avoids the `ConcurrentModificationException` that
                    // removing inside a for-each loop would raise.
                    for (Iterator<Member> iterator = friends.getSearched_for_friends().iterator();
                         iterator.hasNext(); ) {
                        Member member = iterator.next();
                        if (member.getIs_friend() != null && member.getIs_friend() != 0) {
                            iterator.remove();
                        }
                    }

                    mListView.setAdapter(new FindFriendsAdapter(getActivity(), friends.getSearched_for_friends(), AddFriendsListFragment.this));
                    // The "no matching users" text is set only after a response arrives, not while
                    // the request is loading.
                    mEmptyTextView.setText(getString(R.string.no_matching_users_found));
                }


            }

            @Override
            public void failure(RetrofitError error) {
                if ( getActivity() != null ) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
                    mEmptyTextView.setText(getString(R.string.no_matching_users_found));
                }
            }
        });
    }

    /**
     * `doInBackground` reads contacts off the main thread. `onPostExecute` runs back on the main
     * thread and sends the result to the server only if the fragment still has an activity.
     */
    private class LoadContacts extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return getContactsData();
        }

        @Override
        protected void onPostExecute(String contacts) {
            // If the activity is gone, no request is sent and the UI is left untouched.
            if ( getActivity() != null ) {
                RalviLinClient.findFriendsFromAddrBook(getActivity(), contacts, new Callback<Friends>() {
                    @Override
                    public void success(Friends friends, Response response) {
                        if (getActivity() != null) {
                            mProgressBarFrame.setVisibility(View.GONE);

                            // Applies the same rule as the search path: nonzero `is_friend`
                            // entries are removed, and null or 0 entries are kept.
                            for (Iterator<Member> iterator = friends.getSearched_for_friends().iterator();
                                 iterator.hasNext(); ) {
                                Member member = iterator.next();
                                if (member.getIs_friend() != null && member.getIs_friend() != 0) {
                                    iterator.remove();
                                }
                            }

                            mListView.setAdapter(new FindFriendsAdapter(getActivity(), friends.getSearched_for_friends(), AddFriendsListFragment.this));
                            mEmptyTextView.setText(getString(R.string.no_matching_users_found));

                        }


                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() != null) {
                            mProgressBarFrame.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
                            mEmptyTextView.setText(getString(R.string.no_matching_users_found));
                        }
                    }
                });
            }
        }
    }

    public String getContactsData()
    {
        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        String _ID = ContactsContract.Contacts._ID;
        String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

        Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

        Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
        String DATA = ContactsContract.CommonDataKinds.Email.DATA;

        StringBuilder output = new StringBuilder();

        // This reads `mContentResolver`, so `loadFriendsFromAddressBook` must set it on the main
        // thread before the task runs.
        ContentResolver contentResolver = mContentResolver;
        Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null, null);

        // Loop for every contact in the phone
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                String contact_id = cursor.getString(cursor.getColumnIndex( _ID ));
                // The phone flag is read as a string and parsed, so a value of "0" skips the
                // contact.
                int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex( HAS_PHONE_NUMBER )));

                if (hasPhoneNumber > 0) {

                    // Query and loop for every phone number of the contact
                    Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID + " = ?", new String[] { contact_id }, null);

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
                        if (phoneNumber != null) {
                            // Each replacement strips one kind of character, so their order does
                            // not change the result.
                            phoneNumber = phoneNumber.replaceAll("\\s+", "");
                            phoneNumber = phoneNumber.replaceAll("\\(", "");
                            phoneNumber = phoneNumber.replaceAll("\\)", "");
                            phoneNumber = phoneNumber.replaceAll("-", "");
                        }
                        output.append(phoneNumber + " ");

                    }

                    // Each per-contact cursor is closed before the next contact is queried, so
                    // open cursors do not pile up over a long contact list.
                    phoneCursor.close();

                    // Query and loop for every email of the contact
                    Cursor emailCursor = contentResolver.query(EmailCONTENT_URI,    null, EmailCONTACT_ID+ " = ?", new String[] { contact_id }, null);

                    while (emailCursor.moveToNext()) {

                        String email = emailCursor.getString(emailCursor.getColumnIndex(DATA));
                        output.append(email + " ");

                    }

                    emailCursor.close();
                }
            }
        }
        cursor.close();
        return output.toString();
    }
}
