package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Helpers shared by the app's screens.
 */
public class Utils {

    /**
     * A phone: a screen smaller than the large size class.
     */
    public static boolean isMobile(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The client this build is made for (R.string.clientid).
     */
    public static String clientIDCheck(Context context) {
        return context.getResources().getString(R.string.clientid);
    }

    /**
     * The message for a server error code; codes without their own message get the generic one.
     */
    public static String getMessageForError(Context context, int code) {
        String message = ErrorMSG_fromCode.Companion.getMessageFromCode(context, String.valueOf(code));
        return message != null ? message : context.getResources().getString(R.string.SERVICE_Failed);
    }

    public static Drawable getRectAngleDrawable(int fillColor, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static String getSharedPreferenceStringValue(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void insertSharedPrefernceStringValues(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Text of the asset file name in the asset folder folder ("" for the root); "" if it can't be read.
     */
    public static String getJsonString(String name, Context context, String folder) {
        try (InputStream in = context.getAssets().open(folder.isEmpty() ? name : folder + "/" + name)) {
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static boolean hasValue(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) && !json.optString(key).isEmpty();
    }

    public static String getValueFromJsonObj(JSONObject json, String key) {
        return json.optString(key);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
