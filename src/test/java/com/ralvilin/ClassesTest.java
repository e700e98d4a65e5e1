/*
 * Tests the classes screens in Robolectric: signIn signs alice in, keeps her token and adds the
 * given sections through the API, classes() opens MainActivity on the drawer's third entry, and
 * list(...) waits for android.R.id.list to hold a given row count before returning it. The tests
 * then remove, open, find and add class sections through swipes, taps and the search view,
 * checking screen titles and row texts and, through mine(), the server's list of her sections.
 */
package com.ralvilin;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ralvilin.fragment.AddClassFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.ralvilin.SwipeGestures.open;
import static com.ralvilin.SwipeGestures.row;
import static com.ralvilin.SwipeGestures.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My classes (remove, open), finding and adding a class, ClassesActivity's search. */
public class ClassesTest extends BackendHarness {

    /**
     * Set by signIn and read by mine(), so signIn runs first in each test.
     */
    private String token;

    @Test
    public void myClassesAreListedRemovedAndOpened() throws Exception {
        // Sections 1 and 3 give two rows, with MATH 221 second.
        signIn(1, 3);
        MainActivity main = classes();
        ListView list = list(main, 2);
        assertEquals("My classes", main.getTitle().toString());
        assertEquals("MATH 221", text(list, 1, R.id.class_full_name_text_view));

        open(list, 1);
        tap(list, row(list, 1).findViewById(R.id.remove_text_view_frame));
        waitFor(() -> "Removed".equals(ShadowToast.getTextOfLatestToast()));
        // After removal the list must hold one row again, and the server keeps one section.
        list = list(main, 1);
        assertEquals(1, mine().size());

        tap(list, row(list, 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The remaining row is section 1, whose chat list takes the class's full name as title.
        assertEquals(1, next.getIntExtra("sectionId", 0));
        Activity chats = Robolectric.buildActivity(ChatListActivity.class, next).setup().get();
        assertEquals("Introduction to Computer Science", chats.getTitle().toString());
    }

    @Test
    public void classIsFoundAsYouTypeAndAdded() throws Exception {
        signIn(1);
        MainActivity main = classes();
        list(main, 1);
        shadowOf(main).clickMenuItem(R.id.menu_add_class);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ClassListFragment_FIND") != null);
        list(main, 7); // the 7 sections not mine
        // Passing false filters as the text is typed, without submitting; "calc" narrows the list
        // to 2 rows.
        search(main).setQuery("calc", false);
        ListView list = list(main, 2);

        tap(list, row(list, 0));
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AddClassFragment);
        assertEquals("Calculus II", ((TextView) main.findViewById(R.id.class_full_name_text_view)).getText().toString());
        assertEquals("Prof. Carla Nguyen", ((TextView) main.findViewById(R.id.class_section_professor_name_text_view)).getText().toString());
        main.findViewById(R.id.submit_button).performClick();
        waitFor(() -> "Class added".equals(ShadowToast.getTextOfLatestToast()));
        // Adding section 3 makes it the second of alice's sections, after section 1.
        assertEquals(3, mine().get(1).getAsJsonObject().get("id").getAsInt());
        // Afterwards the find list is shown again and resumed.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ClassListFragment_FIND").isResumed());
    }

    /** A search starts ClassesActivity, or reaches it on top, and its results are not overwritten. */
    @Test
    public void classesActivityRunsTheSearchIntent() throws Exception {
        signIn(1);
        // A template: each use copies it and adds its own query, leaving the template without one.
        Intent search = new Intent(app, ClassesActivity.class).setAction(Intent.ACTION_SEARCH);
        ActivityController<ClassesActivity> c = Robolectric.buildActivity(ClassesActivity.class,
                new Intent(search).putExtra(SearchManager.QUERY, "patel")).setup();
        ClassesActivity a = c.get();
        assertEquals("Dr. Dev Patel", professor(settled(a, 1)));
        assertEquals("Find a class", a.getTitle().toString());

        // Back leaves the search for the my-classes list.
        a.onBackPressed();
        assertEquals("CS 101", text(list(a, 1), 0, R.id.class_full_name_text_view));
        assertEquals("My classes", a.getTitle().toString());
        // newIntent delivers the search to the running activity, the case where ClassesActivity is
        // already on top.
        c.newIntent(new Intent(search).putExtra(SearchManager.QUERY, "calc"));
        assertEquals("MATH 221", text(settled(a, 2), 0, R.id.class_full_name_text_view));
        c.newIntent(new Intent(search).putExtra(SearchManager.QUERY, "patel"));
        assertEquals("Dr. Dev Patel", professor(settled(a, 1)));
    }

    private static String professor(ListView list) {
        // Splits the info text on the spaced separator and takes the second part; text without the
        // separator has no part 1 and throws.
        return text(list, 0, R.id.class_section_info_text_view).split(" \u00b7 ")[1];
    }

    /** The list once it holds the given number of rows and keeps them while later answers arrive. */
    private ListView settled(FragmentActivity a, int rows) throws Exception {
        // Waits for the count, lets pending work finish, then waits for the same count again, so a
        // late answer that changed the list is caught.
        list(a, rows);
        settle();
        return list(a, rows);
    }

    private void signIn(int... sections) throws Exception {
        signedIn("alice");
        // Reads the token the sign-in stored under PREFS_AUTH_TOKEN.
        token = prefs().getString("PREFS_AUTH_TOKEN", null);
        for (int s : sections) {
            api("PUT", "class_sections/add/" + s, token);
        }
    }

    private MainActivity classes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Position 2 of the drawer is the classes entry, titled "My classes" in the first test.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        return main;
    }

    private SearchView search(Activity a) {
        return (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.menu_search).getActionView();
    }

    /** The list on screen once it holds the given number of rows. */
    private ListView list(FragmentActivity a, int rows) throws Exception {
        waitFor(() -> {
            // The list is looked up anew on each check, since fragment changes can replace it.
            ListView l = (ListView) a.findViewById(android.R.id.list);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == rows;
        });
        return (ListView) a.findViewById(android.R.id.list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private JsonArray mine() throws Exception {
        return api("GET", "class_sections/my", token).getAsJsonArray("class_sections");
    }
}
