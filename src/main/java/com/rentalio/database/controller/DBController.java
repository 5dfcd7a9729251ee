/*
 * Hands out one shared DatabaseManager, created from the application context rather than from the
 * caller's context.
 */
package com.rentalio.database.controller;

import android.content.Context;

import com.rentalio.database.manager.DatabaseManager;

/**
 * Gives access to the app database.
 */
public class DBController {

    private static DBController sInstance;
    private final Context mContext;
    private final DatabaseManager mManager;

    private DBController(Context context) {
        mContext = context;
        mManager = new DatabaseManager(context);
    }

    public static synchronized DBController getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // If the application context differs from the stored one, a new controller and
        // DatabaseManager replace the old ones; a caller still holding the old manager keeps using
        // it.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new DBController(appContext);
        }
        return sInstance;
    }

    public DatabaseManager getManager() {
        return mManager;
    }
}
