/*
 * Tests each step of SignUpActivity: creating the account, entering and confirming a phone number,
 * adding or skipping a school email, confirming it, and the profile with a photo. Every test
 * except createAccount uses screenAt to set up its starting point. screenAt creates the account
 * bob on the backend, replays the first steps of STEPS through the API, and stores the returned
 * user and auth prefs as the app does. Only then is the activity built, and it opens the fragment
 * for the stored state. shown reads the fragment in R.id.container, and sign_up_step_number is
 * checked as the visible step label.
 */
package com.ralvilin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilin.database.UserDatabaseService;
import com.ralvilin.fragment.AddSchoolFragment;
import com.ralvilin.fragment.CreateUserFragment;
import com.ralvilin.fragment.ProfileFragment;
import com.ralvilin.fragment.SignUpConfirmFragment;
import com.ralvilin.fragment.VerifyNumberFragment;
import com.ralvilin.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each sign-up step, opened from the stored state as SignUpActivity routes it. */
public class SignUpTest extends BackendHarness {

    /** The backend calls that take a new account through the steps; codes are appended. */
    private static final String[] STEPS = {"/phone?user[phone_number]=5550001234",
            "?user[entered_phone_number_confirmation]=", "/email?user[email]=bob@school.edu",
            "?user[entered_email_confirmation]="};
    /**
     * The id and auth token of the bob account that screenAt created, used to read it back from
     * the backend.
     */
    private String id, token;

    @Test
    public void createAccount() throws Exception {
        // An account named "taken" exists first, so the first attempt hits the duplicate-name
        // error.
        api("POST", "users?api_v1_user[username]=taken&api_v1_user[password]=secret1", null);
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        assertTrue(shown(a) instanceof CreateUserFragment);
        type(a, R.id.user_name_edit_text, "taken");
        type(a, R.id.password_edit_text, "secret12");
        a.findViewById(R.id.create_account_button).performClick();
        waitFor(() -> "Username has already been taken".equals(ShadowToast.getTextOfLatestToast()));
        // After the error the screen stays on the create step; changing only the name then
        // succeeds with the same password.
        assertTrue(shown(a) instanceof CreateUserFragment);

        type(a, R.id.user_name_edit_text, "bob");
        a.findViewById(R.id.create_account_button).performClick();
        waitFor(() -> shown(a) instanceof VerifyNumberFragment);
        // Name and password go in the request body, not in the URL.
        assertTrue(backend.requests().contains("POST /api/v1/users"));
        User u = new UserDatabaseService(app).getUser();
        // The app stores the new id in PREFS_ID as a string, and it must match the stored User's
        // id.
        assertEquals(String.valueOf(u.getId()), prefs().getString("PREFS_ID", null));
        JsonObject server = api("GET", "users/" + u.getId(), prefs().getString("PREFS_AUTH_TOKEN", null));
        assertEquals("bob", server.get("username").getAsString());
        assertEquals("bob", u.getUsername());
    }

    @Test
    public void verifyPhone() throws Exception {
        // at(0) creates the account only, so the phone-number step opens.
        SignUpActivity a = at(0);
        assertTrue(shown(a) instanceof VerifyNumberFragment);
        type(a, R.id.phone_edit_text_1, "555");
        type(a, R.id.phone_edit_text_2, "123");
        type(a, R.id.phone_edit_text_3, "456");
        // The three fields take 3, 3 and 4 digits; with only 3 digits in the last field the button
        // stays disabled.
        assertFalse(a.findViewById(R.id.verify_number_button).isEnabled());
        type(a, R.id.phone_edit_text_3, "4567");
        assertTrue(a.findViewById(R.id.verify_number_button).isEnabled());
        a.findViewById(R.id.verify_number_button).performClick();
        waitFor(() -> shown(a) instanceof SignUpConfirmFragment);
        assertEquals("3", text(a, R.id.sign_up_step_number));
        JsonObject server = api("GET", "users/" + id, token);
        // The three fields are sent joined as one number: 555 + 123 + 4567 gives 5551234567.
        assertEquals("5551234567", server.get("phone_number").getAsString());
        assertEquals("SENT_PHONE_NUMBER_CONFIRMATION", server.get("state_name").getAsString());
    }

    @Test
    public void confirmPhone() throws Exception {
        // at(1) replays the phone request, so a code has been sent and the confirmation step opens
        // with label 3.
        SignUpActivity a = at(1);
        assertEquals("3", text(a, R.id.sign_up_step_number));
        type(a, R.id.confirm_edit_text, "1234");
        // A four-digit code keeps the button disabled; five digits enable it.
        assertFalse(a.findViewById(R.id.confirm_button).isEnabled());
        String code = backend.lastCode("bob");
        // Builds a five-digit code that cannot match the real one: all ones if the real code
        // starts with 0, otherwise all zeros.
        type(a, R.id.confirm_edit_text, code.startsWith("0") ? "11111" : "00000");
        assertTrue(a.findViewById(R.id.confirm_button).isEnabled());
        a.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> "Invalid confirmation code".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.confirm_edit_text, code);
        a.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> shown(a) instanceof AddSchoolFragment);
    }

    @Test
    public void addSchoolOrSkip() throws Exception {
        // at(2) replays the phone number and its confirmation, which leaves the account at the
        // add-school step.
        SignUpActivity a = at(2);
        assertTrue(shown(a) instanceof AddSchoolFragment);
        shadowOf(a).clickMenuItem(R.id.menu_skip);
        waitFor(() -> shown(a) instanceof ProfileFragment);

        // A fresh activity on the same stored user shows the email field again, so the submit path
        // can be tried.
        SignUpActivity b = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // An address with no dot after the @ keeps submit disabled.
        type(b, R.id.email_addr_edit_text, "bob@school");
        assertFalse(b.findViewById(R.id.submit_button).isEnabled());
        type(b, R.id.email_addr_edit_text, "bob@school.edu");
        assertTrue(b.findViewById(R.id.submit_button).isEnabled());
        b.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shown(b) instanceof SignUpConfirmFragment);
        assertEquals("5", text(b, R.id.sign_up_step_number));
        assertEquals("bob@school.edu", api("GET", "users/" + id, token).get("email").getAsString());
    }

    @Test
    public void confirmEmail() throws Exception {
        // at(3) replays the steps through the email request, so an email code has been sent.
        SignUpActivity a = at(3);
        assertEquals("5", text(a, R.id.sign_up_step_number));
        type(a, R.id.confirm_edit_text, backend.lastCode("bob"));
        a.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> shown(a) instanceof ProfileFragment);
        assertEquals("CONFIRMED_EMAIL_ADDRESS", api("GET", "users/" + id, token).get("state_name").getAsString());
    }

    @Test
    public void profileWithPhoto() throws Exception {
        // screenAt(4) replays all four steps. The controller is kept so the test can drive the
        // lifecycle around the picker and the cropper.
        ActivityController<SignUpActivity> c = screenAt(4);
        SignUpActivity a = c.get();
        assertTrue(shown(a) instanceof ProfileFragment);
        // A filled blocked-users count shows the profile has loaded before the fields are edited.
        waitFor(() -> text(a, R.id.blocked_users_count).length() > 0);
        type(a, R.id.first_name_edit_text, "Bob");
        type(a, R.id.last_name_edit_text, "Builder");
        a.findViewById(R.id.hide_email_addr_switch).performClick();

        // The picker and the cropper are other apps: this one is paused and resumed around each.
        a.findViewById(R.id.camera_button).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked image is delivered while the activity is stopped. The cropper intent is then
        // queued during the following resume, before the next pause.
        c.pause().stop().restart();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/1")));
        c.resume().pause().stop().restart();
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The cropped image arrives as a Bitmap in the "data" extra; assertSame below shows that
        // this same object is set on camera_button.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        c.resume();
        settle();
        assertSame(photo, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.camera_button)).getDrawable()).getBitmap());

        a.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JsonObject server = api("GET", "users/" + id, token);
        assertEquals("Bob", server.get("first_name").getAsString());
        assertEquals("Builder", server.get("last_name").getAsString());
        assertTrue(server.get("hide_email").getAsBoolean());
        // An avatar URL other than the default missing image shows the photo was uploaded.
        assertNotEquals("/avatars/profile/missing.png", server.get("avatar_url").getAsString());
    }

    @Test
    public void restartUpAndBackReturnToSplash() throws Exception {
        SignUpActivity a = at(0);
        // Up and Back from sign-up, and Up from log-in, each return to the splash; backToSplash
        // checks the skip flag and that the screen finished.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        backToSplash(a);
        a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        a.onBackPressed();
        backToSplash(a);
        LogInActivity l = Robolectric.buildActivity(LogInActivity.class).setup().get();
        l.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        backToSplash(l);

        a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Restart clears the task and starts the splash fresh, and it also deletes the stored
        // user.
        shadowOf(a).clickMenuItem(R.id.menu_signup_restart);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), i.getComponent().getClassName());
        // The flags are compared exactly, so no other flag may be set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
        assertTrue(a.isFinishing());
        assertNull(new UserDatabaseService(app).getUser());
    }

    private SignUpActivity at(int steps) throws Exception {
        return screenAt(steps).get();
    }

    /** A new account "bob" taken through the first steps on the backend, stored as the app stores it. */
    private ActivityController<SignUpActivity> screenAt(int steps) throws Exception {
        // The response holds the new user's id and authentication_token, which the replayed steps
        // below need.
        JsonObject u = api("POST", "users?api_v1_user[username]=bob&api_v1_user[password]=secret1", null);
        id = u.get("id").getAsString();
        token = u.get("authentication_token").getAsString();
        for (int i = 0; i < steps; i++) {
            // Odd steps append the code just sent, and even steps send the phone or the email. For
            // example, steps = 2 sends PUT users/id/phone?... and then PUT
            // users/id?user[entered_phone_number_confirmation]=<code>.
            u = api("PUT", "users/" + id + STEPS[i] + (i % 2 == 1 ? backend.lastCode("bob") : ""), token);
        }
        // The last response is stored, so the local state matches the server's after the replay;
        // with steps = 0 it is the creation response.
        new UserDatabaseService(app).create(new Gson().fromJson(u, User.class));
        // commit writes at once, so the activity built on the next line reads these prefs.
        prefs().edit().putString("PREFS_ID", id).putString("PREFS_AUTH_TOKEN", token).commit();
        return Robolectric.buildActivity(SignUpActivity.class).setup();
    }

    /**
     * Every exit back to the splash must carry EXTRA_SKIP_ACCT_CHECK and finish the screen, so the
     * splash does not route back into sign-up.
     */
    private static void backToSplash(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra(SplashActivity.EXTRA_SKIP_ACCT_CHECK, false));
        assertTrue(a.isFinishing());
    }

    private static Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }
}
