/*
 * Robolectric tests that start SplashActivity with different stored users and check which activity
 * it starts next and whether it finishes itself. Each case first sets up state, either through the
 * inherited signedIn helper or by writing a User straight into UserDatabaseService. It then builds
 * the splash with setup(), so the whole create, start and resume path runs before the queue of
 * started intents is read. The private next helper takes one intent off that queue per call, so
 * each assertion sees the next launch in order.
 */
package com.ralvilin;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvilin.database.UserDatabaseService;
import com.ralvilin.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash routes by the stored user's state. */
public class LaunchTest extends BackendHarness {

    @Test
    public void storedCompleteUserGoesToMain() throws Exception {
        // A signed-in user with a finished account goes straight to MainActivity, and the splash
        // finishes itself so Back cannot return to it.
        signedIn("alice");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void otherRoutesAndButtons() {
        // No stored user: the buttons show and nothing starts until one is clicked.
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A null result means no intent was queued: with no stored user, the splash waits for a
        // button click.
        assertNull(next(s));
        assertTrue(s.findViewById(R.id.sign_up_button).isShown() && s.findViewById(R.id.login_button).isShown());
        s.findViewById(R.id.sign_up_button).performClick();
        // Each click queues one intent and next removes it, so the log-in click below is checked
        // on its own.
        assertEquals(SignUpActivity.class.getName(), next(s));
        s.findViewById(R.id.login_button).performClick();
        assertEquals(LogInActivity.class.getName(), next(s));
        assertFalse(s.isFinishing());

        // A user mid sign-up: sign-up opens above the splash, which stays.
        new UserDatabaseService(app).create(new Gson().fromJson("{id:1,state_name:'CONFIRMED_PHONE_NUMBER'}", User.class));
        // The user stored just above has state CONFIRMED_PHONE_NUMBER, which counts as mid
        // sign-up, so the splash starts SignUpActivity but does not finish.
        s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SignUpActivity.class.getName(), next(s));
        assertFalse(s.isFinishing());

        // Up/Back from sign-up skips the check: no routing.
        s = Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra(SplashActivity.EXTRA_SKIP_ACCT_CHECK, true)).setup().get();
        // The mid sign-up user is still stored, yet with EXTRA_SKIP_ACCT_CHECK set no route is
        // taken.
        assertNull(next(s));
        assertFalse(s.isFinishing());
    }

    /**
     * Returns the class name of the next started activity, or null if none is queued.
     * getNextStartedActivity removes the intent, so a second call looks at the following launch.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
