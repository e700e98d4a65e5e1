/*
 * Tests a class section's chat list in Robolectric: open() starts ChatListActivity for section 1
 * titled "CS 101", and list(...) finds the ListView of the ChatListFragment whose tag ends in the
 * tab type, ALL or USER. Chats are made through the API, then the tests scroll, swipe and tap the
 * lists and check paging, retrying after a network failure, and the effects of adding and leaving
 * chats on both the screen and the server.
 */
package com.ralvilin;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvilin.fragment.ChatListFragment;
import com.ralvilin.model.Class_chat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A class section's chats (ChatListActivity, ChatListFragment ALL and USER). */
public class ClassChatsTest extends ChatHarness {

    private ChatListActivity open() {
        Intent i = new Intent(app, ChatListActivity.class).putExtra("sectionId", 1).putExtra("title", "CS 101");
        // setup() runs the activity up to resumed, so its fragments exist when the test looks for
        // them.
        return Robolectric.buildActivity(ChatListActivity.class, i).setup().get();
    }

    private ListView list(ChatListActivity a, String type) {
        return ((ChatListFragment) a.getSupportFragmentManager().findFragmentByTag("ChatListFragment_" + type)).getListView();
    }

    @Test
    public void listsPagesAndOpensChats() throws Exception {
        signedIn("alice");
        String bob = completeAccount("bob", "5550002000");
        // 27 chats make a first page of 25 and a second of 2.
        for (int n = 1; n <= 27; n++) {
            classChat("chat" + n, bob);
        }
        ChatListActivity a = open();
        assertEquals("CS 101", a.getTitle());
        final ListView list = list(a, "ALL");
        waitFor(() -> list.getAdapter() != null && list.getCount() == 25);

        // A second page that fails (network down) is asked for again on a later scroll.
        network(false);
        list.setSelection(24);
        SwipeGestures.row(list, 24);
        settle();
        network(true);
        // The scroll is repeated inside the condition so each check can ask for page 2 again until
        // it arrives.
        waitFor(() -> {
            list.setSelection(24);
            SwipeGestures.row(list, 24);
            return list.getCount() == 27;
        });

        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0);
        Class_chat first = (Class_chat) list.getItemAtPosition(0);
        // Tapping row 0 starts ChatActivity with the chat id as a string, its channel as "chat."
        // plus the id, and its default name as title; alice did not create it, so the opened chat
        // offers join.
        SwipeGestures.tap(list, list.getChildAt(0));
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(first.getId().toString(), chat.getStringExtra("extraChatId"));
        assertEquals("chat." + first.getId(), chat.getStringExtra("extraChannel"));
        assertEquals(first.getDefault_name(), chat.getStringExtra("extraTitle"));
        Menu menu = shadowOf(chatScreen(chat).get()).getOptionsMenu();
        waitFor(() -> menu.findItem(R.id.menu_join).isVisible());
    }

    /** Adding a chat or leaving one reloads page 1, and scrolling to the end loads page 2 again. */
    @Test
    public void addsChatAndLeavesIt() throws Exception {
        String alice = signedIn("alice").getAuthentication_token();
        for (int n = 1; n <= 26; n++) {
            classChat("chat" + n, alice);
        }
        ChatListActivity a = open();
        ListView all = list(a, "ALL");
        waitFor(() -> all.getAdapter() != null && all.getCount() == 25);
        all.setSelection(24);
        // Scrolling to row 24 of 25 fetches page 2, which holds the 26th chat.
        waitFor(() -> all.getCount() == 26);
        // The appended page keeps the rows scrolled to in view.
        SwipeGestures.row(all, 25);
        assertTrue(all.getFirstVisiblePosition() > 0);

        shadowOf(a).clickMenuItem(R.id.menu_add_chat);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = a.getSupportFragmentManager().findFragmentByTag("EditTextDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("study");
        dialog.findViewById(R.id.submit_button).performClick();
        // After adding, the list drops back to page 1's 25 rows while the server holds 27;
        // scrolling to the end fetches the other 2.
        waitFor(() -> "Added".equals(ShadowToast.getTextOfLatestToast()) && all.getCount() == 25);
        assertEquals(27, api("GET", "class_chats/class_section/1?per_page=50", alice).getAsJsonArray("class_chats").size());
        all.setSelection(24);
        waitFor(() -> all.getCount() == 27);

        a.getActionBar().selectTab(a.getActionBar().getTabAt(1));
        // The USER tab lists alice's chats; she made all 27, so it too pages 25 then 27.
        waitFor(() -> list(a, "USER").getAdapter() != null && list(a, "USER").getCount() == 25);
        ListView mine = list(a, "USER");
        mine.setSelection(24);
        waitFor(() -> mine.getCount() == 27);
        SwipeGestures.row(mine, 26);
        assertTrue(mine.getFirstVisiblePosition() > 0);
        mine.setSelection(0);
        waitFor(() -> mine.getFirstVisiblePosition() == 0 && mine.getChildCount() > 0);
        Class_chat left = (Class_chat) mine.getItemAtPosition(0);
        // Swiping row 0 open exposes its leave button; after leaving, page 1 reloads and the left
        // chat has no members.
        SwipeGestures.open(mine, 0);
        SwipeGestures.tap(mine, mine.getChildAt(0).findViewById(R.id.leave_text_view_frame));
        waitFor(() -> "Removed".equals(ShadowToast.getTextOfLatestToast()) && mine.getCount() <= 25);
        assertEquals(0, api("GET", "chats/" + left.getId() + "/members", alice).get("members_count").getAsInt());
        mine.setSelection(mine.getCount() - 1);
        // With one chat left, the reloaded list pages back up to 26.
        waitFor(() -> mine.getCount() == 26);
    }
}
