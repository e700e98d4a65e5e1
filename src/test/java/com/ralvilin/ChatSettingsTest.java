/*
 * Drives a chat's settings screen end to end against the local backend. Alice is signed in on the
 * device, while the other members exist only on the server. Each action done through the UI is
 * verified by reading the server back through api with alice's token, and toasts mark when each
 * request has finished.
 */
package com.ralvilin;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A chat's settings (ChatSettingsFragment) opened from the chat. */
public class ChatSettingsTest extends ChatHarness {

    @Test
    public void renamesTogglesPushAndAddsBlocksUnblocksParticipants() throws Exception {
        // Alice plus bob, carol and the six names below make nine members, which is why the list
        // waits for nine rows.
        String alice = signedIn("alice").getAuthentication_token();
        int bobId = userId(completeAccount("bob", "5550002000"));
        int carolId = userId(completeAccount("carol", "5550003000"));
        int chat = classChat("talk", alice);
        api("PUT", "chats/" + chat + "/add_members?user_ids=" + bobId + "," + carolId, alice);
        for (String name : new String[] {"dave", "erin", "fay", "gus", "hal", "ida"}) {
            api("PUT", "chats/" + chat + "/add_members?user_ids=" + userId(completeAccount(name, "5550004000")), alice);
        }
        ChatActivity a = openChat(chat);
        View settings = a.findViewById(R.id.chat_settings_button);
        waitFor(() -> settings.getVisibility() == View.VISIBLE);
        settings.performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("ChatSettingsFragment") != null
                && ((TextView) a.findViewById(R.id.chat_name_text_view)).getText().toString().equals("talk"));
        ListView list = (ListView) a.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 9);
        assertEquals("Chat settings", a.getTitle());

        ((TextView) a.findViewById(R.id.chat_name_text_view)).setText("renamed");
        // Each pass clicks the switch once, so push_enabled must go to false and then back to
        // true, with the new name saved both times.
        for (boolean push : new boolean[] {false, true}) {
            a.findViewById(R.id.push_notifications_switch).performClick();
            a.findViewById(R.id.submit_button).performClick();
            waitFor(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting keeps the next pass from matching this pass's Updated toast.
            ShadowToast.reset();
            JsonObject state = api("GET", "chats/" + chat, alice).getAsJsonArray("class_chat_states").get(0).getAsJsonObject();
            assertEquals("renamed", state.get("chat_name").getAsString());
            assertEquals(push, state.get("push_enabled").getAsBoolean());
        }

        // Row 1 is bob: tapping the add action on his swiped row must make him alice's first
        // friend.
        SwipeGestures.open(list, 1);
        SwipeGestures.tap(list, list.getChildAt(1).findViewById(R.id.add_text_view_frame));
        waitFor(() -> "Added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(bobId, api("GET", "friends", alice).getAsJsonArray("friends").get(0).getAsJsonObject().get("id").getAsInt());

        // Row 2 is carol: blocking her must list her in alice's blocked users, relabel the row
        // Unblock and show its blocked marker.
        SwipeGestures.open(list, 2);
        SwipeGestures.tap(list, list.getChildAt(2).findViewById(R.id.block_text_view_frame));
        waitFor(() -> "Blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(carolId, api("GET", "users/" + userId(alice), alice).getAsJsonArray("blocked_users")
                .get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("Unblock", ((TextView) list.getChildAt(2).findViewById(R.id.blocked_status_text_view)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.blocked).getVisibility());

        // The same action on the now-blocked row unblocks, leaving alice's blocked list empty.
        SwipeGestures.open(list, 2);
        SwipeGestures.tap(list, list.getChildAt(2).findViewById(R.id.block_text_view_frame));
        waitFor(() -> "Unblocked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, api("GET", "users/" + userId(alice), alice).getAsJsonArray("blocked_users").size());

        // Scrolling down reuses the user's own row for other members, who can still be blocked.
        list.setSelection(0);
        SwipeGestures.row(list, 0);
        // Eight half-height scrolls check every visible row's block action, after which the list
        // must reach its ninth row, position 8.
        for (int step = 0; step < 8; step++) {
            list.scrollListBy(list.getHeight() / 2);
            for (int i = 0; i < list.getChildCount(); i++) {
                assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.block_text_view_frame).getVisibility());
            }
        }
        assertEquals(8, list.getLastVisiblePosition());
    }
}
