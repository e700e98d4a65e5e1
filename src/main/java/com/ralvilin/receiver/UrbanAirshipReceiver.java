package com.ralvilin.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralvilin.ChatActivity;
import com.ralvilin.R;
import com.ralvilin.RalviLinApplication;
import com.urbanairship.push.PushManager;

import java.util.Map;

/**
 * Receives the push service's intents. A chat message push (string extra "chat_id", optional
 * "channel", text in PushManager.EXTRA_ALERT) is counted per chat and notified, unless that chat
 * is on screen. Tapping the notification sends ACTION_NOTIFICATION_OPENED back here, which opens
 * the chat and clears its count.
 */
public class UrbanAirshipReceiver extends BroadcastReceiver {

    private static final String EXTRA_CHAT_ID = "chat_id";
    private static final String EXTRA_CHANNEL = "channel";
    private static final String NOTIFICATION_CHANNEL_ID = "chats";

    @Override
    public void onReceive(Context context, Intent intent) {
        String chatId = intent.getStringExtra(EXTRA_CHAT_ID);
        // Pushes that are not about a chat are ignored.
        if (chatId == null) {
            return;
        }

        Integer id = Integer.valueOf(chatId);
        RalviLinApplication app = RalviLinApplication.get();
        Map<Integer, Integer> pending = app.getPendingNotificationsMap();

        if (PushManager.ACTION_PUSH_RECEIVED.equals(intent.getAction())) {
            // The visible chat shows the message itself.
            if (id.equals(app.getVisibleChat())) {
                return;
            }
            Integer count = pending.get(id);
            count = count == null ? 1 : count + 1;
            pending.put(id, count);
            showNotification(context, intent, id, count);
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            pending.remove(id);

            String channel = intent.getStringExtra(EXTRA_CHANNEL);
            Intent chat = new Intent(context, ChatActivity.class);
            chat.putExtra("extraChatId", chatId);
            chat.putExtra("extraChannel", channel != null ? channel : "chat." + chatId);
            chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chat);
        }
    }

    /**
     * One notification per chat (its id is the chat id), showing the alert text and the count.
     */
    private void showNotification(Context context, Intent push, int id, int count) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.chat_notifications), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // The tap comes back here with the push's extras.
        Intent opened = new Intent(context, UrbanAirshipReceiver.class)
                .setAction(PushManager.ACTION_NOTIFICATION_OPENED)
                .putExtras(push);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(push.getStringExtra(PushManager.EXTRA_ALERT))
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        // getNotification, as build() needs API 16 and minSdk is 14.
        manager.notify(id, builder.getNotification());
    }
}
