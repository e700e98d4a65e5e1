/*
 * Robolectric tests, run with a real application context for the database service. One test checks
 * how the signed-in user and the users it blocks are saved, replaced and removed. The other checks
 * the text built from a failed request.
 */
package com.ralvilin;

import com.google.gson.Gson;
import com.ralvilin.database.UserDatabaseService;
import com.ralvilin.model.User;
import com.ralvilin.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local user store and the error text shown in toasts. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Test
    public void primaryUserAndBlockedRows() {
        UserDatabaseService db = new UserDatabaseService(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // Gson reads these unquoted keys and single-quoted strings; user 5 blocks a single user,
        // id 2.
        User me = gson.fromJson("{id:5,username:'me',blocked_users:[{id:2}]}", User.class);
        db.create(me);
        db.update(me);
        // Row 2 comes first in the table but has a parent.
        assertEquals(2, (int) ((User) db.getAll().get(0)).getId());
        // getUser is expected to pick out user 5 itself, not simply the first row of the table.
        assertEquals(5, (int) db.getUser().getId());

        // The new blocked list, 3 and 4, is expected to replace the old one, so the table should
        // then hold users 5, 3 and 4 and no row for 2.
        db.update(gson.fromJson("{id:5,username:'me',blocked_users:[{id:3},{id:4}]}", User.class));
        List<Integer> ids = new ArrayList<Integer>();
        for (User u : db.getUser().getBlocked_users()) {
            ids.add(u.getId());
        }
        // Sorting keeps the check independent of the order in which the blocked rows come back.
        Collections.sort(ids);
        assertEquals("[3, 4]", ids.toString());
        assertEquals(3, db.getAll().size());

        db.deleteAll();
        assertTrue(db.getAll().isEmpty());
        // After deleteAll there is no signed-in user left, and getUser is expected to give null.
        assertNull(db.getUser());
    }

    @Test
    public void errorMessages() {
        // A JSON body with an errors array is expected to come back as its strings joined by
        // newlines, in order.
        assertEquals("Username has already been taken\nPassword is too short",
                Util.parseErrorMessages(httpError("{\"errors\":[\"Username has already been taken\",\"Password is too short\"]}")));
        // A body that is not JSON is expected to be returned as it stands.
        assertEquals("<html>Bad gateway</html>", Util.parseErrorMessages(httpError("<html>Bad gateway</html>")));
        // No response: the error's own message.
        assertTrue(Util.parseErrorMessages(RetrofitError.networkError("http://x", new IOException("timeout"))).endsWith("timeout"));
    }

    /**
     * Builds a 422 error whose response carries the given body; the URL, reason and empty header
     * list do not matter to these checks.
     */
    private static RetrofitError httpError(String body) {
        return RetrofitError.httpError("http://x", new Response(422, "Unprocessable", Collections.emptyList(),
                new TypedString(body)), null, null);
    }
}
