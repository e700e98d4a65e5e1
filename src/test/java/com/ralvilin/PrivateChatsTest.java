/*
 * Tests the private chats list shown by the second drawer entry of MainActivity, and
 * AddUserChatActivity, which creates a chat. Most tests call start to sign alice in, create bob
 * and make them friends. They then create chats through the API with bob as a member before
 * chats() builds the screen. The list helper polls until the adapter holds an exact number of
 * rows, which is how every test waits for loads, removals and pages. Paging headers are checked
 * through proxy, a small loopback HTTP relay that forwards GETs to the backend, sets its own
 * X-Pagination header and counts requests for page 2.
 */
package com.ralvilin;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvilin.model.User_chat_state;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import static com.ralvilin.SwipeGestures.open;
import static com.ralvilin.SwipeGestures.row;
import static com.ralvilin.SwipeGestures.tap;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The private chats list (unread, paging, hide, remove, open) and a new chat. */
public class PrivateChatsTest extends BackendHarness {

    /**
     * token is alice's auth token, read from prefs; bobToken and bob are the second account's
     * token and user id.
     */
    private String token, bobToken;
    private int bob;
    /**
     * The proxy thread increments this counter and the test thread reads it, which is why it is
     * atomic.
     */
    private final AtomicInteger secondPages = new AtomicInteger();
    /**
     * chats() stores the latest main screen's controller here, so a test can pause and resume it
     * later.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void chatsShowUnreadAndAreHiddenRemovedAndOpened() throws Exception {
        start();
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            api("POST", "chats?chat[default_name]=" + name + "&users=" + bob, token);
        }
        // Chat 1 is Alpha, the first chat created; bob's single message makes it unread for alice.
        api("POST", "chats/1/messages?message[contents]=hi", bobToken);
        MainActivity main = chats();
        ListView list = list(main, 3);
        // Alpha shows "1 unread" from bob's one message; Beta received none, so it shows "0
        // unread".
        assertEquals("1 unread", unread(list, "Alpha"));
        assertEquals("0 unread", unread(list, "Beta"));

        open(list, position(list, "Beta"));
        tap(list, row(list, position(list, "Beta")).findViewById(R.id.hide_text_view_frame));
        waitFor(() -> "Chat hidden".equals(ShadowToast.getTextOfLatestToast()));
        // The list is read again after each action, waiting for the adapter to shrink from 3 to 2
        // and then to 1.
        list = list(main, 2);
        open(list, position(list, "Gamma"));
        tap(list, row(list, position(list, "Gamma")).findViewById(R.id.remove_text_view_frame));
        waitFor(() -> "Removed".equals(ShadowToast.getTextOfLatestToast()));
        list = list(main, 1);
        // Hiding chat 2 (Beta) keeps alice's chat state, while removing chat 3 (Gamma) deletes it.
        // The listing leaves out the hidden chat as well, so the counts are 1, 0 and 1.
        assertEquals(1, api("GET", "chats/2", token).getAsJsonArray("user_chat_states").size());
        assertEquals(0, api("GET", "chats/3", token).getAsJsonArray("user_chat_states").size());
        assertEquals(1, api("GET", "chats", token).getAsJsonArray("user_chat_states").size());

        tap(list, row(list, 0));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The only row left is Alpha, chat 1. Its id is passed as a string and its channel as
        // "chat." followed by the id.
        assertEquals("1", chat.getStringExtra("extraChatId"));
        assertEquals("chat.1", chat.getStringExtra("extraChannel"));
        Menu menu = shadowOf(Robolectric.buildActivity(ChatActivity.class, chat).setup().get()).getOptionsMenu();
        // The invite item becomes visible only after ChatActivity finishes loading, so the test
        // polls for it.
        waitFor(() -> menu.findItem(R.id.menu_invite).isVisible());
    }

    /** 30 chats are two pages of 25; without a readable X-Pagination header only one page loads. */
    @Test
    public void secondPageLoadsAtTheEndOnlyWhenXPaginationSaysSo() throws Exception {
        start();
        // 30 chats exceed one page of 25, so the first load shows 25 rows and reaching the end
        // should fetch the remaining 5.
        for (int i = 1; i <= 30; i++) {
            api("POST", "chats?chat[default_name]=Chat" + i + "&users=" + bob, token);
        }
        MainActivity first = chats();
        // Scrolling to the last of the 25 rows triggers the page-2 load, and list then waits for
        // 30 rows.
        scrollToEnd(list(first, 25));
        ListView paged = list(first, 30);
        // The appended page keeps the rows scrolled to in view.
        row(paged, 29);
        assertTrue(paged.getFirstVisiblePosition() > 0);
        // Back on the screen (e.g. from a chat) the list reloads from page 1, not from the last page.
        controller.pause().resume();
        // After the resume, the count drops back to 25, which shows the appended page was dropped.
        list(first, 25);
        // A second page that fails (network down) is asked for again on a later scroll.
        network(false);
        scrollToEnd(list(first, 25));
        // settle lets the failing request finish while the network is down, so the request after
        // reconnecting is a new one.
        settle();
        network(true);
        // The scroll is repeated inside each poll, so every retry gets a fresh end-of-list event;
        // the wait ends once all 30 rows show.
        waitFor(() -> {
            scrollToEnd(paged);
            return paged.getCount() == 30;
        });

        // For each header (none, plain key=value text, and JSON whose total_pages is a string), no
        // page-2 request may be made.
        for (String header : new String[]{null, "total_pages=2", "{\"total_pages\":\"2\"}"}) {
            try (ServerSocket proxy = proxy(header)) {
                // Points the app at the proxy by overwriting the server URL preference; commit
                // writes it at once, before the screen is built.
                prefs().edit().putString("PREFS_SERVER_URL", "http://127.0.0.1:" + proxy.getLocalPort()).commit();
                MainActivity main = chats();
                scrollToEnd(list(main, 25));
                // The progress frame is GONE, so no load is pending after the scroll.
                assertEquals(View.GONE, main.findViewById(R.id.progress_bar_frame).getVisibility());
                // The header is passed as the assertion message, so a failure names the case that
                // broke.
                assertEquals(header, 0, secondPages.get());
                assertEquals(25, ((ListView) main.findViewById(android.R.id.list)).getCount());
            }
        }
    }

    @Test
    public void newChatIsCreatedWithTheNameAndPickedFriends() throws Exception {
        start();
        // carol is a second friend, so the picker lists two rows.
        int carol = userId(completeAccount("carol", "5550003000"));
        api("POST", "friends?ids=" + carol, token);
        MainActivity main = chats();
        shadowOf(main).clickMenuItem(R.id.menu_add_chat);
        Intent next = shadowOf(main).getNextStartedActivity();
        AddUserChatActivity add = Robolectric.buildActivity(AddUserChatActivity.class, next).setup().get();
        assertEquals("New chat", add.getTitle().toString());
        ListView friends = list(add, 2);
        View submit = add.findViewById(R.id.submit_button);
        // Submit stays disabled until a chat name is typed.
        assertTrue(!submit.isEnabled());
        ((EditText) add.findViewById(R.id.new_user_chat_edit_text)).setText("Project");
        assertTrue(submit.isEnabled());
        // Only the friend in row 0 is picked. The server then reports two members with bob second,
        // which shows row 0 held bob.
        tap(friends, row(friends, 0).findViewById(R.id.add_friend_frame));
        submit.performClick();
        waitFor(add::isFinishing);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());

        JsonObject chat = api("GET", "chats", token).getAsJsonArray("user_chat_states").get(0).getAsJsonObject();
        assertEquals("Project", chat.get("chat_name").getAsString());
        JsonArray members = chat.getAsJsonObject("user_chat").getAsJsonArray("members");
        assertEquals(2, members.size());
        assertEquals(bob, members.get(1).getAsJsonObject().get("id").getAsInt());
    }

    /** Submitted before the friend list could load (network down), the chat is asked for and the error shown. */
    @Test
    public void newChatWithoutTheFriendListShowsTheError() throws Exception {
        signedIn("alice");
        network(false);
        AddUserChatActivity add = Robolectric.buildActivity(AddUserChatActivity.class).setup().get();
        // The failed friend-list load shows a toast first; reset clears it, so the next wait sees
        // only the error from submitting.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowToast.reset();
        ((EditText) add.findViewById(R.id.new_user_chat_edit_text)).setText("Project");
        add.findViewById(R.id.submit_button).performClick();
        // Waits both for the error toast and for the button to be enabled again, after which the
        // activity must still be open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && add.findViewById(R.id.submit_button).isEnabled());
        assertFalse(add.isFinishing());
    }

    /**
     * The order matters: alice must be signed in before her token is read from prefs, and bob must
     * exist before alice can friend him by id.
     */
    private void start() throws Exception {
        signedIn("alice");
        token = prefs().getString("PREFS_AUTH_TOKEN", null);
        bobToken = completeAccount("bob", "5550002000");
        bob = userId(bobToken);
        api("POST", "friends?ids=" + bob, token);
    }

    /** The main screen switched to the chats entry of the drawer. */
    private MainActivity chats() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Position 1 in the drawer is the chats entry.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        return main;
    }

    /** The list on screen once it holds the given number of rows. */
    private ListView list(android.app.Activity a, int rows) throws Exception {
        // The list and its adapter may not exist yet, so both are checked for null. The poll
        // passes only on the exact count, for example 25 but not 30.
        waitFor(() -> {
            ListView l = (ListView) a.findViewById(android.R.id.list);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == rows;
        });
        return (ListView) a.findViewById(android.R.id.list);
    }

    private static void scrollToEnd(ListView list) {
        // For a list of 25 rows this selects index 24, the last row.
        list.setSelection(list.getCount() - 1);
        row(list, list.getCount() - 1);
    }

    /**
     * Searches the rows by chat name; an unknown name fails the test with that name as the
     * message.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((User_chat_state) list.getItemAtPosition(i)).getChat_name().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Returns the unread label of the named chat's row, for example "1 unread".
     */
    private static String unread(ListView list, String name) {
        View row = row(list, position(list, name));
        return ((TextView) row.findViewById(R.id.number_of_messages_text_view)).getText().toString();
    }


    /**
     * Passes GET requests on to the backend and answers with the given X-Pagination header (null:
     * none), counting requests for a second page.
     */
    private ServerSocket proxy(String pagination) throws IOException {
        // Port 0 picks any free port, and the socket is bound to loopback only, with a backlog of
        // 50.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), ISO_8859_1));
                    // The request line reads "METHOD target HTTP/1.1", so element 1 is the path
                    // with its query, which is appended to the backend's address.
                    String target = in.readLine().split(" ")[1];
                    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + target).openConnection();
                    // Headers end at the first blank line. Only Authorization is copied;
                    // "authorization:" is 14 characters, so the value starts after them.
                    for (String h; !(h = in.readLine()).isEmpty(); ) {
                        if (h.toLowerCase().startsWith("authorization:")) {
                            c.setRequestProperty("Authorization", h.substring(14).trim());
                        }
                    }
                    // Counts a target only when its query holds page=2 as a whole parameter, such
                    // as "chats?page=2" or "chats?a=1&page=2&b=3", but not page=20.
                    if (target.matches(".*[?&]page=2(&.*)?")) {
                        secondPages.incrementAndGet();
                    }
                    // The backend's body is read in full so Content-Length can be set.
                    // "Connection: close" ends each exchange after one request.
                    byte[] body = c.getInputStream().readAllBytes();
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\nContent-Length: "
                            + body.length + "\r\n" + (pagination == null ? "" : "X-Pagination: " + pagination + "\r\n")
                            + "\r\n").getBytes(ISO_8859_1));
                    out.write(body);
                } catch (IOException closed) {
                    return;
                }
            }
        });
        // As a daemon, the relay thread cannot keep the JVM running after the tests finish.
        t.setDaemon(true);
        t.start();
        return server;
    }
}
