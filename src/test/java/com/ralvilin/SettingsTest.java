/*
 * Tests ProfileFragment as shown inside MainActivity: editing the profile, verifying phone and
 * email through a code dialog, unblocking a user and logging out. settings opens drawer entry 3
 * and waits until the first-name field has text, which shows the profile has loaded. Each change
 * is checked twice, first on screen by its toast and then on the backend through the api helper.
 */
package com.ralvilin;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvilin.database.UserDatabaseService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (ProfileFragment in MainActivity). */
public class SettingsTest extends ChatHarness {

    private MainActivity settings() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
        // No row view is passed; only position 3, the profile entry, is used.
        drawer.performItemClick(null, 3, 3);
        waitFor(() -> ((TextView) a.findViewById(R.id.first_name_edit_text)).length() > 0);
        return a;
    }

    private void type(MainActivity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    /** Types the code the backend last sent into the code dialog and submits it. */
    private void enterCode(MainActivity a) throws Exception {
        // The code dialog is found by its tag and appears only after the verify request returns,
        // hence the wait.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("EditTextDialogFragment") != null);
        View dialog = a.getSupportFragmentManager().findFragmentByTag("EditTextDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(backend.lastCode("alice"));
        // Resetting stops the first "Verified" toast from passing the second enterCode's wait at
        // once.
        ShadowToast.reset();
        dialog.findViewById(R.id.submit_button).performClick();
        waitFor(() -> "Verified".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updatesProfileAndVerifiesPhoneAndEmail() throws Exception {
        String alice = signedIn("alice").getAuthentication_token();
        MainActivity a = settings();
        type(a, R.id.first_name_edit_text, "Alicia");
        type(a, R.id.last_name_edit_text, "Smith");
        a.findViewById(R.id.submit_button).performClick();
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));

        type(a, R.id.phone_number_edit_text, "5550009999");
        a.findViewById(R.id.verify_number_button).performClick();
        enterCode(a);
        type(a, R.id.email_edit_text, "alice@school.edu");
        a.findViewById(R.id.verify_email_button).performClick();
        enterCode(a);

        JsonObject me = api("GET", "users/" + userId(alice), alice);
        assertEquals("Alicia Smith", me.get("first_name").getAsString() + " " + me.get("last_name").getAsString());
        assertEquals("5550009999", me.get("phone_number").getAsString());
        assertEquals("alice@school.edu", me.get("email").getAsString());
        // is_student is expected to be true after a .edu address has been verified.
        assertTrue(me.get("is_student").getAsBoolean());
    }

    @Test
    public void unblocksUsersAndLogsOut() throws Exception {
        String alice = signedIn("alice").getAuthentication_token();
        // alice blocks bob through the API before the screen opens, so the count reads "1 Blocked
        // User".
        api("POST", "users/" + userId(completeAccount("bob", "5550002000")) + "/block", alice);
        MainActivity a = settings();
        assertEquals("1 Blocked User", ((TextView) a.findViewById(R.id.blocked_users_count)).getText().toString());

        a.findViewById(R.id.blocked_users_count_frame).performClick();
        waitFor(() -> a.findViewById(R.id.unblock_button) != null);
        a.findViewById(R.id.unblock_button).performClick();
        // Both conditions are needed: the toast shows the request returned, and the empty list
        // shows the row was taken off the screen.
        waitFor(() -> "Unblocked".equals(ShadowToast.getTextOfLatestToast())
                && ((ListView) a.findViewById(android.R.id.list)).getCount() == 0);
        assertEquals(0, api("GET", "users/" + userId(alice), alice).getAsJsonArray("blocked_users").size());

        // Up leaves the blocked-users list, and idling lets that finish before the logout menu
        // item is clicked.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(getMainLooper()).idle();
        shadowOf(a).clickMenuItem(R.id.menu_logout);
        // Logging out deletes the stored user, starts the splash and finishes the main screen.
        assertNull(new UserDatabaseService(app).getUser());
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
