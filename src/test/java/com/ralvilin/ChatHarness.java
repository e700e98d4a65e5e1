package com.ralvilin;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Chat set-up shared by the class chat, chat, settings and push tests. */
public abstract class ChatHarness extends BackendHarness {

    /** A class chat of section 1 made by the token's user; returns its id. */
    protected int classChat(String name, String token) throws Exception {
        return api("POST", "class_chats/class_section/1?chat[default_name]=" + name, token)
                .getAsJsonArray("class_chats").get(0).getAsJsonObject().get("id").getAsInt();
    }

    protected JsonArray messages(int chat, String token) throws Exception {
        return api("GET", "chats/" + chat + "/messages", token).getAsJsonArray("messages");
    }

    protected ChatActivity openChat(int chat) {
        return chatScreen(chatIntent(chat)).get();
    }

    protected Intent chatIntent(int chat) {
        return new Intent(app, ChatActivity.class).putExtra("extraChatId", String.valueOf(chat))
                .putExtra("extraChannel", "chat." + chat).putExtra("extraTitle", "Chat");
    }

    protected ActivityController<ChatActivity> chatScreen(Intent i) {
        return Robolectric.buildActivity(ChatActivity.class, i).setup();
    }

    /** Builds the activity the given one started last, after checking its class. */
    protected <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
