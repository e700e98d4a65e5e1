/*
 * Exercises the chat screen in Robolectric against a backend: each test builds users, chats and
 * messages through api(...) and the account helpers, opens ChatActivity, then checks the
 * ChatFragment list, menu, send controls and dialogs against the screen and fresh API reads. rows
 * and contents flatten list items and server message JSON into strings so whole lists can be
 * compared, and dialog and idleFor drive the main looper so posted and delayed work runs before
 * each check.
 */
package com.ralvilin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pusher.client.Pusher;
import com.pusher.client.connection.ConnectionState;
import com.ralvilin.database.UserDatabaseService;
import com.ralvilin.fragment.ChatFragment;
import com.ralvilin.model.Message;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat (ChatActivity, ChatFragment) and inviting friends to it. */
public class ChatTest extends ChatHarness {

    private static ChatFragment fragment(ChatActivity a) {
        return (ChatFragment) a.getSupportFragmentManager().findFragmentByTag("ChatFragment");
    }

    /** Each row's text, typing line, emoji id or image url. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Message m = (Message) list.getItemAtPosition(i);
            // The first non-null field wins, in the order typing line, contents, emoji, image url;
            // an emoji message with id 6 reads "emoji 6".
            rows.add(m.getIsTypingMsg() != null ? m.getIsTypingMsg() : m.getContents() != null ? m.getContents()
                    : m.getEmoji() != null ? "emoji " + m.getEmoji().getId() : m.getFull_image_url());
        }
        return rows;
    }

    private static List<String> contents(JsonArray messages) {
        List<String> list = new ArrayList<String>();
        for (JsonElement m : messages) {
            // Each element needs a string contents field, or the read throws; the tests pass only
            // text messages here.
            list.add(m.getAsJsonObject().get("contents").getAsString());
        }
        return list;
    }

    private void post(int chat, String text, String token) throws Exception {
        // The text goes into the query string unescaped, so callers pass single words.
        api("POST", "chats/" + chat + "/messages?message[contents]=" + text, token);
    }

    private void idleFor(long ms) {
        // Advances the paused main looper's clock, running tasks that fall due, so each waitFor
        // check lets delayed work move on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private DialogFragment dialog(ChatActivity a, String tag) {
        // Idling first commits the fragment transaction from the click that just showed the
        // dialog, so the tag lookup finds it.
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void historyLiveEventsJoinSendAndProfile() throws Exception {
        // Bob creates the chat and adds carol and dave, three members before alice joins; alice
        // blocks carol after carol posts.
        String alice = signedIn("alice").getAuthentication_token();
        String bob = completeAccount("bob", "5550002000");
        String carol = completeAccount("carol", "5550003000");
        String dave = completeAccount("dave", "5550004000");
        int bobId = userId(bob), carolId = userId(carol);
        int chat = classChat("talk", bob);
        api("PUT", "chats/" + chat + "/add_members?user_ids=" + carolId + "," + userId(dave), bob);
        post(chat, "hi", bob);
        post(chat, "spam", carol);
        api("POST", "users/" + carolId + "/block", alice);

        ChatActivity a = openChat(chat);
        ListView list = fragment(a).getListView();
        // One row: carol's "spam" is on the server but hidden from alice, who blocked her.
        waitFor(() -> list.getCount() == 1);
        assertEquals(List.of("hi"), rows(list));

        Menu menu = shadowOf(a).getOptionsMenu();
        // Alice is not a member yet, so join shows; joining swaps it for invite and shows the text
        // input, and the member count reaches 4.
        waitFor(() -> menu.findItem(R.id.menu_join).isVisible());
        shadowOf(a).clickMenuItem(R.id.menu_join);
        waitFor(() -> menu.findItem(R.id.menu_invite).isVisible());
        assertFalse(menu.findItem(R.id.menu_join).isVisible());
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_frame).getVisibility());
        assertEquals(4, api("GET", "chats/" + chat + "/members", alice).get("members_count").getAsInt());

        ((EditText) a.findViewById(R.id.text_message_edit_text)).setText("hello all");
        a.findViewById(R.id.send_text_button).performClick();
        waitFor(() -> rows(list).contains("hello all"));
        // The server keeps carol's message where the list left it out.
        assertEquals(List.of("hi", "spam", "hello all"), contents(messages(chat, alice)).subList(0, 3));

        // A message from someone else leaves a draft sendable.
        ((EditText) a.findViewById(R.id.text_message_edit_text)).setText("draft");
        post(chat, "spam2", carol);
        post(chat, "again", bob);
        waitFor(() -> rows(list).contains("again"));
        assertTrue(a.findViewById(R.id.send_text_button).isEnabled());
        // The typing row counts distinct people, and is scrolled into view when it is added.
        for (String typist : new String[] {carol, bob, bob, bob}) {
            api("POST", "chats/" + chat + "/events/typing", typist);
        }
        // Carol is blocked and bob repeats, so one person counts. Rows are then hi, hello all,
        // again and the typing row, spam2 being hidden, so the scroll target is 3; dave then makes
        // two distinct typists.
        waitFor(() -> rows(list).contains("bob is typing..."));
        assertEquals(3, shadowOf(list).getSmoothScrolledPosition());
        api("POST", "chats/" + chat + "/events/typing", dave);
        waitFor(() -> rows(list).contains("2 users are typing..."));
        settle();
        // The typing row is replaced, not added again.
        assertEquals(List.of("hi", "hello all", "again", "2 users are typing..."), rows(list));

        for (int button : new int[] {R.id.add_contacts_button, R.id.block_user_button}) {
            // Row 0 is bob's "hi", so each pass opens his profile dialog and presses one button:
            // add to contacts, then block.
            list.getChildAt(0).findViewById(R.id.profile_image).performClick();
            dialog(a, "ProfileDialogFragment").getDialog().findViewById(button).performClick();
        }
        // Locally blocked users become carol and bob, and bob is the one friend on the server.
        waitFor(() -> new UserDatabaseService(app).getUser().getBlocked_users().size() == 2
                && api("GET", "friends", alice).getAsJsonArray("friends").size() == 1);
        assertEquals(bobId, api("GET", "friends", alice).getAsJsonArray("friends").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void loadsOlderMessagesOnScrollToTop() throws Exception {
        String alice = signedIn("alice").getAuthentication_token();
        int chat = classChat("talk", alice);
        for (int n = 1; n <= 25; n++) {
            post(chat, "m" + n, alice);
            if (n == 5) {
                // A pause over a second after the fifth post sets m1 to m5 apart in time from the
                // other twenty.
                Thread.sleep(1100);
            }
        }
        ChatActivity a = openChat(chat);
        ChatFragment f = fragment(a);
        ListView list = f.getListView();
        waitFor(() -> list.getCount() == 20);
        // The first load holds the newest twenty, m6 to m25.
        assertEquals("m6", rows(list).get(0));
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        // The listener is called by hand with the list at its top and idle, which fetches the
        // older five and puts them above.
        f.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() == 25);
        assertEquals(List.of("m1", "m2", "m3", "m4", "m5", "m6"), rows(list).subList(0, 6));
    }

    /** Each time the chat is shown again, its history loads once. */
    @Test
    public void historyLoadsOnceEachTimeTheChatIsShown() throws Exception {
        String alice = signedIn("alice").getAuthentication_token();
        int chat = classChat("talk", alice);
        ActivityController<ChatActivity> screen = chatScreen(chatIntent(chat));
        // Read by reflection so the loop can wait for pause to disconnect it before resuming.
        Pusher pusher = ReflectionHelpers.getField(fragment(screen.get()), "mPusher");
        waitFor(() -> historyLoads(chat) == 1);
        for (int shown = 2; shown <= 3; shown++) {
            // Effectively final copy for the lambda: after the nth showing, n loads must be seen.
            int loads = shown;
            screen.pause();
            waitFor(() -> pusher.getConnection().getState() == ConnectionState.DISCONNECTED);
            screen.resume();
            waitFor(() -> historyLoads(chat) >= loads);
        }
        settle();
        // Settling first catches any second load from one showing.
        assertEquals(3, historyLoads(chat));
    }

    private long historyLoads(int chat) {
        // Only an exact match counts, so a request with a query string would not.
        return backend.requests().stream().filter(("GET /api/v1/chats/" + chat + "/messages")::equals).count();
    }

    @Test
    public void sendsEmojiAndImageAndShowsFullImage() throws Exception {
        String alice = signedIn("alice").getAuthentication_token();
        int chat = classChat("talk", alice);
        ChatActivity a = openChat(chat);
        ListView list = fragment(a).getListView();
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.emoji_grid);
        waitFor(() -> a.findViewById(R.id.chat_settings_button).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.text_frame).getVisibility() == View.VISIBLE
                && ((ViewGroup) grid.getChildAt(0)).getChildCount() == 4);

        a.findViewById(R.id.send_emoji_button).performClick();
        a.findViewById(R.id.emoji_group_1_frame).performClick();
        // Group 1 fills the page with 3 cells; the second one sends the emoji the server reports
        // as id 6.
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> rows(list).contains("emoji 6"));
        assertEquals(6, messages(chat, alice).get(0).getAsJsonObject().getAsJsonObject("emoji").get("id").getAsInt());

        a.findViewById(R.id.send_image_button).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(a.getCacheDir(), "picked.png");
        // Writes a 40 by 30 PNG to the cache dir and returns its file uri as the picker's result.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> messages(chat, alice).size() == 2);
        // The image is the second message on the server, after the emoji.
        String url = messages(chat, alice).get(1).getAsJsonObject().get("full_image_url").getAsString();
        waitFor(() -> {
            idleFor(100);
            // Each check moves the clock 100 ms, until the url row is shown and the last row's
            // image has a click listener.
            return rows(list).contains(url) && list.getChildAt(list.getChildCount() - 1)
                    .findViewById(R.id.image_message).hasOnClickListeners();
        });

        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image_message).performClick();
        FullImageActivity full = started(a, FullImageActivity.class);
        ImageView image = (ImageView) full.findViewById(R.id.image);
        waitFor(() -> {
            idleFor(100);
            return image.getDrawable() != null;
        });
        assertEquals(url, full.getIntent().getStringExtra("url"));
    }

    @Test
    public void invitesAFriend() throws Exception {
        String alice = signedIn("alice").getAuthentication_token();
        int bobId = userId(completeAccount("bob", "5550002000"));
        api("POST", "friends?ids=" + bobId, alice);
        int chat = classChat("talk", alice);
        ChatActivity a = openChat(chat);
        Menu menu = shadowOf(a).getOptionsMenu();
        waitFor(() -> menu.findItem(R.id.menu_invite).isVisible());
        shadowOf(a).clickMenuItem(R.id.menu_invite);
        // peek leaves the intent queued, so started(...) can still build the invite screen from
        // it.
        Intent next = shadowOf(a).peekNextStartedActivity();
        assertEquals(String.valueOf(chat), next.getStringExtra("chatId"));
        InviteUsersActivity invite = started(a, InviteUsersActivity.class);
        ListView friends = (ListView) invite.findViewById(android.R.id.list);
        waitFor(() -> friends.getAdapter() != null && friends.getChildCount() == 1);
        friends.getChildAt(0).findViewById(R.id.add_friend_frame).performClick();
        invite.findViewById(R.id.submit_button).performClick();
        waitFor(invite::isFinishing);
        // Alice, the creator, plus bob make 2.
        assertEquals(2, api("GET", "chats/" + chat + "/members", alice).get("members_count").getAsInt());
    }
}
