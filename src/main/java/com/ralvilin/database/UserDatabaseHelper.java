/*
 * Opens users.db through OrmLite, creates the User table when the file is first made, and caches a
 * User DAO per helper; the nested manager keeps one static helper tied to the application context.
 */
package com.ralvilin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvilin.model.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The local store: one table of users (the signed-in user and the users it blocked).
 */
public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "users.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<User, Integer> mUserDao;

    public UserDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, User.class);
        } catch (SQLException e) {
            // onCreate cannot declare SQLException, so a failed table creation is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Built on the first call and reused; a SQLException from getDao reaches the caller and leaves
     * the cache empty, so a later call tries again.
     */
    public Dao<User, Integer> getUserDao() throws SQLException {
        if (mUserDao == null) {
            mUserDao = getDao(User.class);
        }
        return mUserDao;
    }

    /**
     * Hands out one helper per application, so every screen shares the same connection.
     */
    public static class UserDatabaseManager {
        private static Context sContext;
        private static UserDatabaseHelper sHelper;

        public UserDatabaseHelper getHelper(Context context) {
            Context app = context.getApplicationContext();
            // A helper is rebuilt only when none exists or the application context has changed;
            // keeping the application context means the static field holds no activity alive.
            if (sHelper == null || sContext != app) {
                sHelper = new UserDatabaseHelper(app);
                sContext = app;
            }
            return sHelper;
        }
    }
}
