/*
 * Keeps the local ORMLite `User` table, which holds one primary user and any blocked users linked
 * back to it through a parent reference. The constructor gets the DAO from `UserDatabaseHelper`,
 * and every other method goes through that DAO. Failures never reach callers: write methods return
 * 0, `getAll` returns an empty list and `getUser` returns null. `update` rewrites the blocked-user
 * rows before it saves the primary row.
 */
package com.ralvilin.database;

import android.content.Context;

import com.ralvilin.model.User;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

public class UserDatabaseService {

    private Dao<User,Integer> mUserDao;
    private UserDatabaseHelper mDb;

    /**
     * If the helper or DAO lookup throws, `mUserDao` stays null, and each later call then fails
     * inside its own try and returns its fallback value.
     */
    public UserDatabaseService(Context context) {
        try {
            UserDatabaseHelper.UserDatabaseManager mgr = new UserDatabaseHelper.UserDatabaseManager();
            mDb = mgr.getHelper(context);
            mUserDao = mDb.getUserDao();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns ORMLite's count of rows inserted, or 0 if the insert throws.
     */
    public int create(User user) {
        int i = 0;
        try {
            i = mUserDao.create(user);
        } catch (Exception e) {
            // ignore
        }
        return i;
    }

    /**
     * Replaces the stored blocked-user set as a whole: it deletes every row that has a parent,
     * saves the user's current blocked list, then updates the primary row. The result counts only
     * the primary row. If a step throws, the steps after it are skipped and 0 is returned, but
     * rows changed by earlier steps stay changed.
     */
    public int update(User user) {
        int i = 0;
        try {
            // Clear all blocked users (those with a parent user) from the database.
            List<User> userList = getAll();
            for( User u : userList) {
                if (u.getParentUser() != null ) {
                    mUserDao.delete(u);
                }
            }

            // Ensure all blocked users have a parent user reference to the primary user
            // and save them all to disk.
            if ( user.getBlocked_users() != null ) {
                for( User u : user.getBlocked_users()) {
                    // The parent link set here is what lets `getUser` and the next `update` tell
                    // this row apart from the primary user.
                    u.setParentUser(user);
                    mUserDao.createOrUpdate(u);
                }
            }
            i = mUserDao.update(user);
        } catch (Exception e) {
            // ignore
        }

        return i;
    }

    public int delete(User user) {
        int i = 0;
        try {
            i = mUserDao.delete(user);
        } catch (Exception e) {
            // ignore
        }
        return i;
    }

    // Get primary user only, not the blocked users
    public User getUser() {
       // Picks the first row, in query order, whose parent is null; it returns null when there are
       // no rows or the DAO is unavailable.
       List<User> userList = getAll();
       User primaryUser = null;
       if (!userList.isEmpty()) {
           for (User o : userList) {
               if( o.getParentUser() == null) {
                  primaryUser = o;
                  break;
               }
           }
       }
       return primaryUser;
    }

    public int deleteAll() {
        int i = 0;
        try {
            List<User> userList = mUserDao.queryForAll();
            List<Integer> listOfIds = new ArrayList<Integer>();
            for (User user : userList) {
                // If any row has a null id, the call throws here, before `deleteIds`, so nothing
                // is deleted and 0 is returned.
                listOfIds.add(user.getId().intValue());
            }
            i = mUserDao.deleteIds(listOfIds);
        } catch (Exception e) {
            // ignore
        }

        return i;
    }
    /**
     * Falls back to an empty list rather than null, so callers such as `update` and `getUser` can
     * iterate without a null check.
     */
    public  List getAll() {
        List<User> userList = null;

        try {
            userList = mUserDao.queryForAll();
        } catch (Exception e) {
            userList = new ArrayList<User>();
        }

        return userList;
    }

}
