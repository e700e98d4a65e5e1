/*
 * Tests the handling of pushed chat messages. push broadcasts an ACTION_PUSH_RECEIVED intent
 * carrying an alert and a chat_id, then idles the main looper so the receivers run. The test
 * checks three things: the application's map of pending counts and the notification posted under
 * the chat id; that both are suppressed while ChatActivity shows that chat; and that tapping the
 * notification opens the chat and clears its count. classChat and chatScreen come from
 * ChatHarness.
 */
package com.ralvilin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Pushed chat messages are counted and notified unless the chat is on screen; a tap opens it. */
public class PushTest extends ChatHarness {

    private void push(int chat, String text) {
        // setPackage limits delivery to this app's receivers, and chat_id is sent as a string.
        app.sendBroadcast(new Intent(PushManager.ACTION_PUSH_RECEIVED).setPackage(app.getPackageName())
                .putExtra(PushManager.EXTRA_ALERT, text).putExtra("chat_id", String.valueOf(chat)));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void countsAndNotifiesUnlessVisibleAndOpensTheChat() throws Exception {
        String alice = signedIn("alice").getAuthentication_token();
        int chat = classChat("talk", alice), other = classChat("other", alice);
        Map<Integer, Integer> pending = RalviLinApplication.get().getPendingNotificationsMap();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        push(chat, "hi");
        push(chat, "again");
        // Two pushes for one chat give a count of 2. The notification keeps the latest text,
        // "again", and shows 2 as its number.
        assertEquals(2, (int) pending.get(chat));
        // The notification is posted with the chat id as its id.
        Notification n = notifications.getNotification(chat);
        assertEquals("again", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, n.number);

        ActivityController<ChatActivity> c = chatScreen(new Intent(app, ChatActivity.class)
                .putExtra("extraChatId", String.valueOf(other)).putExtra("extraChannel", "chat." + other));
        // Showing ChatActivity for other makes it the visible chat, so a push for it is neither
        // counted nor notified.
        assertEquals(other, (int) RalviLinApplication.get().getVisibleChat());
        push(other, "seen");
        assertFalse(pending.containsKey(other));
        assertNull(notifications.getNotification(other));
        // Once the screen is stopped the chat is no longer visible, so the next push starts its
        // count at 1.
        c.pause().stop();
        push(other, "later");
        assertEquals(1, (int) pending.get(other));

        // Sends the first notification's content intent, then idles the looper so the resulting
        // launch is queued.
        n.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(chat), opened.getStringExtra("extraChatId"));
        // Opening the chat from the notification removes its pending count.
        assertFalse(pending.containsKey(chat));
        chatScreen(opened);
        assertEquals(chat, (int) RalviLinApplication.get().getVisibleChat());
    }
}
