/*
 * Keeps one controller per application context, holding the current user, the user's theme
 * settings and the book collection. getInstance compares the stored context with the caller's
 * application context and builds a fresh controller when they differ, so the previous user,
 * settings and books are not carried over.
 */
package com.rentalio.kitaboocloud.controller;

import android.content.Context;

import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;

/**
 * Holds the signed-in user and the user's theme settings for the whole app.
 */
public class UserController {

    private static UserController sInstance;
    private final Context mContext;
    private UserVO mUserVO = new UserVO();
    private final UserSettingVO mUserSettingVO = new UserSettingVO();

    private final BookManager mBookManager = new BookManager();

    private UserController(Context context) {
        mContext = context;
    }

    public static synchronized UserController getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new UserController(appContext);
        }
        return sInstance;
    }

    public BookManager getBookManager() {
        return mBookManager;
    }

    public UserVO getUserVO() {
        return mUserVO;
    }

    public UserSettingVO getUserSettings() {
        return mUserSettingVO;
    }

    /**
     * Makes the user of a sign-in reply the current user.
     */
    public void fillUserVOFromResponse(UserVO userVO) {
        // Replaces the reference rather than copying fields into the old object, so anyone still
        // holding the UserVO returned earlier by getUserVO keeps the old user.
        mUserVO = userVO;
    }
}
