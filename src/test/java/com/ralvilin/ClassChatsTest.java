package com.ralvilin;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.ralvilin.fragment.ChatListFragment;
import com.ralvilin.model.Class_chat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: a class section's chats (ChatListActivity, ChatListFragment ALL and USER). */
public class ClassChatsTest extends ChatHarness {

    private ChatListActivity open() {
        Intent i = new Intent(app, ChatListActivity.class).putExtra("sectionId", 1).putExtra("title", "CS 101");
        return Robolectric.buildActivity(ChatListActivity.class, i).setup().get();
    }

    private ListView list(ChatListActivity a, String type) {
        return ((ChatListFragment) a.getSupportFragmentManager().findFragmentByTag("ChatListFragment_" + type)).getListView();
    }

    @Test
    public void listsPagesAndOpensChats() throws Exception {
        signedIn("alice");
        String bob = completeAccount("bob", "5550002000");
        for (int n = 1; n <= 27; n++) {
            classChat("chat" + n, bob);
        }
        ChatListActivity a = open();
        assertEquals("CS 101", a.getTitle());
        final ListView list = list(a, "ALL");
        waitFor(() -> list.getAdapter() != null && list.getCount() == 25);

        list.setSelection(24);
        waitFor(() -> list.getCount() == 27);

        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0);
        Class_chat first = (Class_chat) list.getItemAtPosition(0);
        SwipeGestures.tap(list, list.getChildAt(0));
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(first.getId().toString(), chat.getStringExtra("extraChatId"));
        assertEquals("chat." + first.getId(), chat.getStringExtra("extraChannel"));
        assertEquals(first.getDefault_name(), chat.getStringExtra("extraTitle"));
    }

    @Test
    public void addsChatAndLeavesIt() throws Exception {
        String alice = signedIn("alice").getAuthentication_token();
        classChat("bobs", completeAccount("bob", "5550002000"));
        ChatListActivity a = open();
        waitFor(() -> list(a, "ALL").getCount() == 1);

        shadowOf(a).clickMenuItem(R.id.menu_add_chat);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = a.getSupportFragmentManager().findFragmentByTag("EditTextDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("study");
        dialog.findViewById(R.id.submit_button).performClick();
        waitFor(() -> list(a, "ALL").getCount() == 2);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        JsonArray chats = api("GET", "class_chats/class_section/1", alice).getAsJsonArray("class_chats");
        assertEquals(2, chats.size());

        a.getActionBar().selectTab(a.getActionBar().getTabAt(1));
        waitFor(() -> list(a, "USER").getAdapter() != null && list(a, "USER").getChildCount() == 1);
        ListView mine = list(a, "USER");
        Class_chat study = (Class_chat) mine.getItemAtPosition(0);
        assertEquals("study", study.getDefault_name());
        SwipeGestures.open(mine, 0);
        SwipeGestures.tap(mine, mine.getChildAt(0).findViewById(R.id.leave_text_view_frame));
        waitFor(() -> "Removed".equals(ShadowToast.getTextOfLatestToast()) && list(a, "USER").getCount() == 0);
        assertEquals(0, api("GET", "chats/" + study.getId() + "/members", alice).get("members_count").getAsInt());
    }
}
