package com.rentalio.database.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.kitaboocloud.datamodel.UserVO;

/**
 * The app database: the users who signed in on this device (one of them signed in at a time) and
 * their shelf categories.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "reader.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (user_id INTEGER PRIMARY KEY, user_name TEXT, password TEXT, token TEXT,"
                + " first_name TEXT, last_name TEXT, email TEXT, role_name TEXT, login_time INTEGER, is_logged_in INTEGER)");
        db.execSQL("CREATE TABLE categories (category_id INTEGER PRIMARY KEY AUTOINCREMENT, category_name TEXT, user_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void logoutAllUsers() {
        ContentValues values = new ContentValues();
        values.put("is_logged_in", 0);
        getWritableDatabase().update("users", values, null, null);
    }

    /**
     * Stores the user as the signed-in user; returns the user id.
     */
    public long insertUser(UserVO user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserID());
        values.put("user_name", user.getUserName());
        values.put("password", user.getUserPassword());
        values.put("token", user.getToken());
        values.put("first_name", user.getFirstName());
        values.put("last_name", user.getLastName());
        values.put("email", user.getEMail());
        values.put("role_name", user.getRoleName());
        values.put("login_time", user.getLoginTime());
        values.put("is_logged_in", 1);
        getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return user.getUserID();
    }

    public long insertCategory(String categoryName, long userId) {
        ContentValues values = new ContentValues();
        values.put("category_name", categoryName);
        values.put("user_id", userId);
        return getWritableDatabase().insert("categories", null, values);
    }
}
