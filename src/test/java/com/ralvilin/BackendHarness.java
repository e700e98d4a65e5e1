package com.ralvilin;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilin.database.UserDatabaseService;
import com.ralvilin.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the stand-in backend for each test and points the app's settings at it, as the start
 * command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendHarness {

    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start(0);
        app = RuntimeEnvironment.getApplication();
        prefs().edit()
                .putString("PREFS_SERVER_URL", "http://127.0.0.1:" + backend.getPort())
                .putString("PREFS_PUSHER_HOST", "127.0.0.1")
                .putInt("PREFS_PUSHER_WS_PORT", backend.getWsPort())
                .putBoolean("PREFS_PUSHER_ENCRYPTED", false)
                .commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Runs the main looper until the condition holds; Retrofit and Pusher answer from their own threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Gives answers still on their way time to arrive, then runs them. */
    protected void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    /** Points the app at the backend, or at a closed port as when the network is down. */
    protected void network(boolean up) throws IOException {
        int port = backend.getPort();
        if (!up) {
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = closed.getLocalPort();
            }
        }
        prefs().edit().putString("PREFS_SERVER_URL", "http://127.0.0.1:" + port).commit();
    }

    /** Calls the backend directly, as another person's device would, and returns the JSON answer. */
    protected JsonObject api(String method, String pathAndQuery, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort()
                + "/api/v1/" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Token token=" + token);
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    /** The id of the account behind the token. */
    protected int userId(String token) throws IOException {
        return api("GET", "class_sections/my", token).get("id").getAsInt();
    }

    /** Signs a user up through every step on the backend and returns the token. */
    protected String completeAccount(String username, String phone) throws IOException {
        JsonObject u = api("POST", "users?api_v1_user[username]=" + username + "&api_v1_user[password]=secret1", null);
        String token = u.get("authentication_token").getAsString();
        int id = u.get("id").getAsInt();
        api("PUT", "users/" + id + "/phone?user[phone_number]=" + phone, token);
        api("PUT", "users/" + id + "?user[entered_phone_number_confirmation]=" + backend.lastCode(username), token);
        api("PUT", "users/" + id + "?user[first_name]=" + username + "&user[last_name]=Tester&user[hide_email]=0", token);
        return token;
    }

    /** A finished account stored on this device with its id and token, as after logging in. */
    protected User signedIn(String username) throws IOException {
        String token = completeAccount(username, "5550001000");
        JsonObject json = api("GET", "users/" + userId(token), token);
        User user = new Gson().fromJson(json, User.class);
        new UserDatabaseService(app).create(user);
        prefs().edit().putString("PREFS_ID", String.valueOf(user.getId()))
                .putString("PREFS_AUTH_TOKEN", token).commit();
        return user;
    }
}
