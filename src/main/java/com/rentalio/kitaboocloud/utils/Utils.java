/*
 * Gives the sign-in screens a connectivity check, passed on to the shared isOnline helper, and a
 * way to hide the soft keyboard.
 */
package com.rentalio.kitaboocloud.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers of the sign-in screens.
 */
public class Utils {

    public static boolean checkInternetConnection(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isOnline(context);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window to have a token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
