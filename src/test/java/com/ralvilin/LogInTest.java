/*
 * Tests LogInActivity against the harness backend: the forgot-password link, a rejected password,
 * and successful log-ins that route by account state. The accounts are made through the API first:
 * carol is complete, while dave is only created with a password. The test then types into the
 * fields and clicks submit, and logIn waits for the asynchronous reply to start an activity. After
 * each log-in, the stored user in UserDatabaseService is read to confirm it holds exactly the
 * account just used.
 */
package com.ralvilin;

import android.app.Activity;
import android.widget.TextView;

import com.ralvilin.database.UserDatabaseService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by state, bad password, forgot password. */
public class LogInTest extends BackendHarness {

    @Test
    public void logInRoutesByStateAndForgotPassword() throws Exception {
        completeAccount("carol", "5550001000");
        api("POST", "users?api_v1_user[username]=dave&api_v1_user[password]=secret1", null);
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // With the name field still empty, forgot password only shows a toast, because the request
        // needs a user name.
        a.findViewById(R.id.forgot_password_edit_text).performClick();
        assertEquals("User Name text field is empty.", ShadowToast.getTextOfLatestToast());
        type(a, R.id.user_name_edit_text, "carol");
        a.findViewById(R.id.forgot_password_edit_text).performClick();
        assertEquals(app.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());

        type(a, R.id.password_edit_text, "wrong");
        a.findViewById(R.id.submit_button).performClick();
        // The rejected log-in answers asynchronously, so the test polls for its toast and only
        // then checks that the screen stayed open.
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(MainActivity.class.getName(), logIn(a, "secret1"));
        // Name and password go in the request body, not in the URL.
        assertTrue(backend.requests().contains("POST /api/v1/users/sign_in"));
        assertEquals("carol", new UserDatabaseService(app).getUser().getUsername());

        // Logging in over a stored user replaces it.
        a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(a, R.id.user_name_edit_text, "dave");
        // dave was only created and never verified, so his log-in routes to SignUpActivity rather
        // than to MainActivity.
        assertEquals(SignUpActivity.class.getName(), logIn(a, "secret1"));
        // A count of 1 shows that carol's row was replaced, not kept beside dave's.
        assertEquals(1, new UserDatabaseService(app).getAll().size());
        assertEquals("dave", new UserDatabaseService(app).getUser().getUsername());
    }

    /** Types the password, submits and returns the activity started; the log-in screen finishes. */
    private String logIn(Activity a, String password) throws Exception {
        type(a, R.id.password_edit_text, password);
        a.findViewById(R.id.submit_button).performClick();
        // peek leaves the intent on the queue, so the last line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }
}
