/*
 * Tests friends on MainActivity in Robolectric: one test lists a friend alice also blocked and
 * removes him by swipe, the other adds people from the recommended list, a name search and the
 * address book. Tests assign main and token, which list, shown, add and friends read; add checks
 * the first row's name, taps its add button and confirms the server's friend count rose by one.
 * contacts installs fake cursors on the activity's content resolver for the three address-book
 * queries.
 */
package com.ralvilin;

import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ralvilin.fragment.AddFriendsListFragment;
import com.ralvilin.fragment.FindFriendsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.ralvilin.SwipeGestures.open;
import static com.ralvilin.SwipeGestures.row;
import static com.ralvilin.SwipeGestures.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The friends list with its remove action, and finding friends to add. */
public class FriendsTest extends BackendHarness {

    /**
     * Assigned by each test before list, shown or contacts use it.
     */
    private MainActivity main;
    private String token;

    @Test
    public void friendIsListedAndRemovedBySwipe() throws Exception {
        signIn();
        int bob = userId(completeAccount("bob", "5550002000"));
        api("POST", "friends?ids=" + bob, token);
        api("POST", "users/" + bob + "/block", token);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(1);
        assertEquals("bob Tester", name(list, 0));
        // Bob is both friend and blocked, so his row shows the blocked marker.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.blocked).getVisibility());

        open(list, 0);
        tap(list, row(list, 0).findViewById(R.id.remove_text_view_frame));
        waitFor(() -> "Removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, friends().size());
        // The list must empty after the removal.
        list(0);
    }

    @Test
    public void recommendedSearchedAndAddressBookPeopleAreAdded() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String carol = completeAccount("carol", "5550003000");
        api("PUT", "class_sections/add/1", carol);
        api("PUT", "class_sections/add/1", token);
        api("POST", "users/" + userId(completeAccount("dave", "5550004000")) + "/block", token);
        // Carol shares section 1 with alice and is recommended; dave is blocked; erin is reached
        // through the address book.
        completeAccount("erin", "5550005000");
        // Cursors go in before any contacts screen reads them.
        contacts(main);

        // Recommended: carol shares a class.
        shadowOf(main).clickMenuItem(R.id.menu_add_friend);
        waitFor(() -> shown() instanceof FindFriendsFragment);
        assertEquals("Find friends", main.getTitle().toString());
        add(list(1), "carol Tester");
        // Added people leave the list, so it empties.
        list(0);

        // Search by name.
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("dave", true);
        waitFor(() -> shown() instanceof AddFriendsListFragment);
        // A blocked user still shows in search results, marked as blocked.
        assertEquals(View.VISIBLE, row(list(1), 0).findViewById(R.id.blocked).getVisibility());
        add(list(1), "dave Tester");
        list(0);

        // The address book: erin's number. Leaving before the contacts are read does no harm.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> shown() instanceof FindFriendsFragment);
        List<Runnable> backgroundTasks = new ArrayList<Runnable>();
        // AsyncTasks now go into this list instead of running, so the contacts read can be held
        // until the screen that started it is gone.
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
        main.findViewById(R.id.find_friends_text_frame).performClick();
        waitFor(() -> shown() instanceof AddFriendsListFragment);
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> shown() instanceof FindFriendsFragment);
        ShadowPausedAsyncTask.reset();
        // The held tasks and the results they post to the main thread run only after the contacts
        // screen has been left.
        backgroundTasks.forEach(Runnable::run);
        shadowOf(getMainLooper()).idle();
        // Fresh cursors for the second visit.
        contacts(main);
        main.findViewById(R.id.find_friends_text_frame).performClick();
        waitFor(() -> shown() instanceof AddFriendsListFragment);
        add(list(1), "erin Tester");
        // Carol, dave and erin make 3 friends.
        assertEquals(3, friends().size());
    }

    private void signIn() throws Exception {
        signedIn("alice");
        token = prefs().getString("PREFS_AUTH_TOKEN", null);
    }

    /** The list on screen once it holds the given number of rows. */
    private ListView list(int rows) throws Exception {
        waitFor(() -> {
            ListView l = (ListView) main.findViewById(android.R.id.list);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == rows;
        });
        return (ListView) main.findViewById(android.R.id.list);
    }

    private void add(ListView list, String name) throws Exception {
        int before = friends().size();
        assertEquals(name, name(list, 0));
        tap(list, row(list, 0).findViewById(R.id.add_friend_frame));
        waitFor(() -> "Added".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast keeps the next add from matching this one's "Added".
        ShadowToast.reset();
        assertEquals(before + 1, friends().size());
    }

    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }

    private Fragment shown() {
        // The fragment in R.id.container, which the find flow swaps.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private JsonArray friends() throws Exception {
        return api("GET", "friends", token).getAsJsonArray("friends");
    }


    /** One address-book contact with erin's number (as typed in the phone) and an email. */
    private static void contacts(MainActivity a) {
        // Contact 7 has a phone; the test expects its formatted number to lead to erin, whose
        // account was made with 5550005000.
        cursor(a, ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.HAS_PHONE_NUMBER}, "7", "1");
        cursor(a, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER}, "+1 (555) 000-5000");
        cursor(a, ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Email.DATA}, "erin.home@example.org");
    }

    private static void cursor(MainActivity a, Uri uri, String[] columns, Object... row) {
        // A one-row cursor with the given columns; setCursor makes queries on uri return it.
        RoboCursor c = new RoboCursor();
        c.setColumnNames(Arrays.asList(columns));
        c.setResults(new Object[][]{row});
        shadowOf(a.getContentResolver()).setCursor(uri, c);
    }
}
