package com.ralvilin;

import android.content.Intent;

import com.ralvilin.database.UserDatabaseService;
import com.ralvilin.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash routes by the stored user's state. */
public class LaunchTest extends BackendHarness {

    @Test
    public void storedCompleteUserGoesToMain() throws Exception {
        signedIn("alice");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}
