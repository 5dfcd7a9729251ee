/*
 * Wraps Android lookups the players repeat: int values in a named private preferences file,
 * boolean values in the app's default preferences, screen size, density and connectivity. Device
 * type, XML text and keyboard hiding are passed on to the reader's own utility class.
 */
package com.rentalio.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

/**
 * Small helpers shared by the players: preferences, screen size and network state.
 */
public class Utils {

    public static void insertSharedPrefernceIntValues(Context context, String fileName, String key, int value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after already sees the value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Gives defaultValue when the key is absent. Ints go to the named file and booleans to the
     * default file, so the same key in each holds a separate value.
     */
    public static int getSharedPreferenceIntValue(Context context, String fileName, String key, int defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /** The screen's width and height in pixels. */
    public static int[] getDeviceSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dpToPx(int dp) {
        // Uses the system density, not a context's, and truncates: 10 dp at density 2.625 is
        // 26.25, which gives 26 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A phone: the smallest screen width is under 600 dp. */
    public static boolean IsDeviceTypeMobile(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.IsDeviceTypeMobile(context);
    }

    /** Text of the first child element with the tag, or "". */
    public static String getTextValue(org.w3c.dom.Element element, String tagName) {
        return com.rentalio.kitaboo.constants.utils.Utils.getTextValue(element, tagName);
    }

    /** Text of the first child element with the tag, or "". */
    public static String getValue(org.w3c.dom.Element element, String tagName) {
        // Same lookup as getTextValue under another name.
        return getTextValue(element, tagName);
    }

    public static void hideKeyboard(Context context, android.view.View view) {
        com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(context, view);
    }
}
