/*
 * Static helpers shared by the reader's screens, with no state of their own apart from the
 * READER_ORIENTATION flag. They cover stored timestamps and their display, rounded and circular
 * backgrounds, the soft keyboard, fragment removal, connectivity and the device id. They also turn
 * a book-classes JSON response into class objects with their members, and keep a dialog anchor's
 * bounds in its arguments. Stored dates are written and read back through one shared pattern, so
 * getDateTime output always parses in getDateInLocalFormat.
 */
package com.rentalio.epubreader.Utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentalio.epubreader.datamodel.UserClassVO;
import com.rentalio.epubreader.datamodel.UserSettingVO;
import com.rentalio.epubreader.datamodel.UserVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Helpers of the reader's screens. */
public class Util {

    /** 0 pages horizontally, 1 scrolls vertically. */
    public static int READER_ORIENTATION = 0;

    /**
     * getDateTime writes with this pattern and getDateInLocalFormat parses with it, so the two
     * must stay the same; Locale.US keeps the digits ASCII whatever the device language.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Now, as the reader's records keep dates. */
    public static String getDateTime() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and
        // cannot be shared between callers.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    public static int getDeviceOrientation(Context context) {
        // Returns the platform's Configuration.ORIENTATION_* constants, not the 0/1 values of
        // READER_ORIENTATION.
        return context.getResources().getConfiguration().orientation;
    }

    public static String getSharedPreferenceStringValue(Context context, String prefsName, String key, String defValue) {
        // defValue comes back when the key has never been stored in that preferences file.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /** A filled rectangle with the given corner radii and border. */
    public static Drawable getRectAngleDrawable(int fillColor, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // With null radii the corners stay square.
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** A filled circle with a border. */
    public static Drawable getCircleDrawableWithStroke(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static void hideKeyboard(Context context) {
        // Only an Activity has a focused view to take the window token from, so any other context
        // does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        // With no focused view there is no keyboard to close.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The caller supplies the view whose window holds the keyboard, so it must not be null.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so a call made while it is already showing
        // hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /** Removes the fragments with the given tags, if they are shown. */
    public static void removeFragements(Context context, boolean allowStateLoss, ArrayList<String> tags) {
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        for (String tag : tags) {
            Fragment fragment = manager.findFragmentByTag(tag);
            // Tags with no attached fragment are skipped, so unknown or duplicate tags are
            // harmless.
            if (fragment == null) {
                continue;
            }
            // Each fragment is removed in its own transaction; commitAllowingStateLoss lets the
            // removal run after the activity has saved its state, where commit() would throw
            // IllegalStateException.
            if (allowStateLoss) {
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            } else {
                manager.beginTransaction().remove(fragment).commit();
            }
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The classes of a book-classes response, {"bookClassList":[{"classInfo":[{"id","name","learners":[{"user":
     * {"id","userName","firstName","lastName","email"}}],"instructors":[...]}]}]}, with their members.
     */
    public static ArrayList<UserClassVO> getClassesVoList(JSONObject response, Context context) throws JSONException {
        // Flattens every class of every book into one list in response order; a class listed under
        // two books appears twice.
        ArrayList<UserClassVO> classes = new ArrayList<UserClassVO>();
        JSONArray books = response.optJSONArray("bookClassList");
        // A missing "bookClassList" or "classInfo" array yields an empty list, but an element that
        // is not a JSON object throws JSONException.
        for (int b = 0; books != null && b < books.length(); b++) {
            JSONArray classInfo = books.getJSONObject(b).optJSONArray("classInfo");
            for (int i = 0; classInfo != null && i < classInfo.length(); i++) {
                JSONObject item = classInfo.getJSONObject(i);
                UserClassVO classVO = new UserClassVO();
                classVO.setClassID(item.optLong("id"));
                classVO.setClassName(item.optString("name"));
                // the reader's note-sharing settings for the book, as the shelf handed them over
                UserSettingVO settings = GlobalDataHolder.getInstance().getUserSettings();
                classVO.setNoteTeacherStudentSharing(settings.isNoteTeacherStudentEnable());
                classVO.setNoteStudentTeacherSharing(settings.isNoteTeacherStudentEnable());
                classVO.setNoteStudentStudentSharing(settings.isNoteStudentStudentEnable());
                // Learners and instructors go into the same member list, told apart only by the
                // role string.
                addMembers(classVO, item.optJSONArray("learners"), Constants.STUDENT);
                addMembers(classVO, item.optJSONArray("instructors"), Constants.TEACHER);
                classes.add(classVO);
            }
        }
        return classes;
    }

    private static void addMembers(UserClassVO classVO, JSONArray members, String role) throws JSONException {
        for (int j = 0; members != null && j < members.length(); j++) {
            // "user" is read with getJSONObject, so a member without it throws JSONException and
            // aborts the whole parse.
            JSONObject user = members.getJSONObject(j).getJSONObject("user");
            JSONArray shareList = members.getJSONObject(j).optJSONArray("shareList");
            for (int k = 0; shareList != null && k < shareList.length(); k++) {
                // The share ids of every member are appended to the class's single share list,
                // duplicates included.
                classVO.getShareUserList().add(shareList.getInt(k));
            }
            UserVO userVO = new UserVO();
            userVO.setUserID(user.optLong("id"));
            userVO.setFirstName(user.optString("firstName"));
            userVO.setLastName(user.optString("lastName"));
            userVO.setUserName(user.optString("userName"));
            userVO.setEmail(user.optString("email"));
            // For example, "Ann" and "Lee" give "Ann Lee"; a missing name comes back from
            // optString as "", leaving a stray space.
            userVO.setDisplayName(userVO.getFirstName() + " " + userVO.getLastName());
            userVO.setRoleName(role);
            classVO.getStudentList().add(userVO);
        }
    }

    /** A JSON object of numbers as a map, e.g. the invalid fields of an error response. */
    public static Map<String, Integer> jsontoMap(JSONObject json) throws JSONException {
        // Values are read with getInt, so a value that is not numeric throws JSONException.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getInt(key));
        }
        return map;
    }

    /** A phone: the smallest screen width is under 600 dp. */
    public static boolean IsDeviceTypeMobile(Context context) {
        // 600 dp is the usual split between phones and 7-inch tablets; a smallest width of 599
        // counts as a phone.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** A stored date ("yyyy-MM-dd HH:mm:ss") in the given pattern; as it is when it doesn't parse. */
    public static String getDateInLocalFormat(String dateTime, String pattern) {
        try {
            // A null or malformed input, or a bad pattern, lands in the catch block; the result is
            // formatted in the device's locale.
            Date date = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(dateTime);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return dateTime;
        }
    }

    /** The name with its first letter in capitals. */
    public static String getEncaptiveName(String name) {
        // For example "anna" gives "Anna"; null or "" gives "".
        return name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
    }

    /** Where word first stands in text, letters compared without case; -1 if nowhere. */
    public static int indexOfIgnoreCase(String text, String word) {
        // For example text "Hello" and word "LL": i=0 and i=1 fail, and i=2 matches, giving 2. An
        // empty word gives 0, and a word longer than the text skips the loop and gives -1.
        for (int i = 0; i + word.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, word, 0, word.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The anchor's screen position and measured size (left, top, width, height), kept in args so a
     * dialog restored without its anchor view is placed as before; null when neither is known.
     */
    public static int[] keepAnchorBounds(Bundle args, View anchor) {
        // With a live anchor the bounds are measured again and overwrite the stored ones.
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            args.putIntArray("anchor", new int[] { location[0], location[1],
                    anchor.getMeasuredWidth(), anchor.getMeasuredHeight() });
        }
        // Without an anchor the bounds saved by an earlier call are returned; the result is null
        // if none were ever saved.
        return args.getIntArray("anchor");
    }

    /** The message for a server error code. */
    public static String getMessageForError(Context context, int code) {
        // Delegates to the shared error-message table of the cloud library.
        return com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(context, code);
    }
}
