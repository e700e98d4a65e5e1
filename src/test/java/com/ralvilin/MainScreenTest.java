/*
 * Tests MainActivity's navigation drawer. Each of its four entries must put the matching fragment
 * into R.id.container under a known tag, check its own drawer row, and give only that row its
 * highlighted icon. assertShown waits for the fragment, idles the looper, and then compares every
 * row's left compound drawable against ON. The second half pushes FindFriendsFragment from the
 * menu. It checks that the check mark stays on Friends while that screen is shown, and that
 * choosing a drawer entry clears the pushed screen.
 */
package com.ralvilin;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilin.fragment.ClassListFragment;
import com.ralvilin.fragment.FindFriendsFragment;
import com.ralvilin.fragment.FriendsListFragment;
import com.ralvilin.fragment.PrivateChatListFragment;
import com.ralvilin.fragment.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer opens each screen and its checked entry follows the fragment on screen. */
public class MainScreenTest extends BackendHarness {

    /**
     * Highlighted icon resources, indexed by drawer position 0 to 3 in the same order as the
     * screens and tags arrays in the test.
     */
    private static final int[] ON = {R.drawable.friends_on, R.drawable.chat_on, R.drawable.classes_on, R.drawable.settings_on};

    @Test
    public void drawerEntriesOpenTheirScreensAndCheckFollowsVisibleFragment() throws Exception {
        signedIn("alice");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
        assertShown(a, drawer, FriendsListFragment.class, "FriendsListFragment", 0);

        Class<?>[] screens = {FriendsListFragment.class, PrivateChatListFragment.class, ClassListFragment.class, ProfileFragment.class};
        // Tags are compared exactly; the classes entry carries the suffix _DEFAULT.
        String[] tags = {"FriendsListFragment", "PrivateChatListFragment", "ClassListFragment_DEFAULT", "ProfileFragment"};
        // Visits the entries out of order, Profile first and Friends last, so every step moves the
        // check from a different row.
        for (int i : new int[]{3, 1, 2, 0}) {
            drawer.performItemClick(drawer.getChildAt(i), i, i);
            assertShown(a, drawer, screens[i], tags[i], i);
        }

        // Find friends is pushed over Friends and has no entry; Up pops it and Friends stays checked.
        shadowOf(a).clickMenuItem(R.id.menu_add_friend);
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FindFriendsFragment);
        // FindFriendsFragment has no drawer entry, so the checked position stays 0 (Friends) while
        // it is shown.
        assertEquals(0, drawer.getCheckedItemPosition());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertShown(a, drawer, FriendsListFragment.class, "FriendsListFragment", 0);

        // An entry drops pushed screens (find friends over friends), so Back then leaves.
        shadowOf(a).clickMenuItem(R.id.menu_add_friend);
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FindFriendsFragment);
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        assertShown(a, drawer, PrivateChatListFragment.class, "PrivateChatListFragment", 1);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private void assertShown(MainActivity a, ListView drawer, Class<?> type, String tag, int entry) throws Exception {
        waitFor(() -> type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.container)));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)); // lays the screen out
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(tag, f.getTag());
        assertEquals(entry, drawer.getCheckedItemPosition());
        // Row i must show its highlighted icon exactly when i is the checked entry. For entry 2,
        // row 2 must show classes_on, and rows 0, 1 and 3 must each show a different icon.
        for (int i = 0; i < 4; i++) {
            TextView row = (TextView) drawer.getAdapter().getView(i, null, drawer);
            // getCreatedFromResId returns the resource id the left drawable came from, which is
            // how highlighted and plain icons are told apart.
            int icon = shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId();
            assertTrue("row " + i, (icon == ON[i]) == (i == entry));
        }
    }
}
