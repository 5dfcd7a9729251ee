package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.content.pm.PackageManager;
import android.Manifest;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import com.rentalio.kitaboo.constants.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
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

    /**
     * True when the app shows its texts in Arabic (the language of the context's configuration).
     */
    public static boolean isArabicLanguage(Context context) {
        return "ar".equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * True when the book's extracted files are not on the device: an EPUB needs its
     * META-INF/container.xml, other books a folder with files in it.
     */
    public static boolean isPhysicalPackageMissing(long bookId, String isbn, boolean isEpub, boolean isVideo) {
        File folder = new File(getBookFolderPathCompat("" + bookId, isbn));
        if (isEpub) {
            return !new File(folder, "META-INF/container.xml").exists();
        }
        String[] files = folder.list();
        return files == null || files.length == 0;
    }

    /**
     * The value rounded half up to the given number of decimals.
     */
    public static double round(double value, int places) {
        return java.math.BigDecimal.valueOf(value).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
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
     * The password sealed with AES/GCM under the key store's "remember_me" key, as Base64 of the
     * random IV followed by the ciphertext; "" for no password or when it cannot be sealed.
     */
    public static String sealPassword(String password) {
        if (password == null || password.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, rememberMeKey());
            byte[] sealed = cipher.doFinal(password.getBytes("UTF-8"));
            byte[] ivAndSealed = Arrays.copyOf(cipher.getIV(), 12 + sealed.length);
            System.arraycopy(sealed, 0, ivAndSealed, 12, sealed.length);
            return Base64.encodeToString(ivAndSealed, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The password that sealPassword sealed; "" when the text cannot be opened (empty, or not sealed).
     */
    public static String openPassword(String sealed) {
        try {
            byte[] ivAndSealed = Base64.decode(sealed, Base64.NO_WRAP);
            GCMParameterSpec iv = new GCMParameterSpec(128, ivAndSealed, 0, 12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, rememberMeKey(), iv);
            return new String(cipher.doFinal(ivAndSealed, 12, ivAndSealed.length - 12), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The key store's "remember_me" AES key, made on first use; AES keys came to the key store
     * with Android 6, so earlier devices get an exception.
     */
    private static SecretKey rememberMeKey() throws Exception {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        if (store.containsAlias("remember_me")) {
            return (SecretKey) store.getKey("remember_me", null);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new KeyStoreException("No AES keys in the key store before Android 6");
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder("remember_me", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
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


    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Folder of a downloaded book: named after its book ID, or after its ISBN where only that one exists. */
    public static String getBookFolderPathCompat(String bookId, String isbn) {
        String path = Constants.ALLBOOKROOTPATH + bookId;
        if (!new File(path).exists() && isbn != null && new File(Constants.ALLBOOKROOTPATH + isbn).exists()) {
            path = Constants.ALLBOOKROOTPATH + isbn;
        }
        return path;
    }

    /** Parses an XML file; returns the given document when the file is missing or unreadable. */
    public static Document createDocumentFromFilePath(String path, Document doc) {
        try {
            File file = new File(path);
            if (file.exists()) {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            }
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
        return doc;
    }

    /** Text of the first child element with the tag, or "" when there is none. */
    public static String getTextValue(Element element, String tagName) {
        String value = "";
        if (element != null) {
            NodeList nodes = element.getElementsByTagName(tagName);
            if (nodes.getLength() > 0 && nodes.item(0).getFirstChild() != null) {
                value = nodes.item(0).getFirstChild().getNodeValue();
            }
        }
        return value;
    }

    /** True when the book's web XML says its teacher-exclusive links are supported. */
    public static boolean getTeacherExclusiveSupported(String xmlPath) {
        Document doc = createDocumentFromFilePath(xmlPath, null);
        if (doc == null) {
            return false;
        }
        NodeList nodes = doc.getElementsByTagName("teacherExclusive");
        return nodes.getLength() > 0 && "true".equalsIgnoreCase(nodes.item(0).getTextContent().trim());
    }

    /** A phone: the smallest screen width is under 600 dp. */
    public static boolean IsDeviceTypeMobile(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static int getDeviceOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /** Booleans live in the "myPrefs" file. */
    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /** Whole seconds from one getDateTime text to another; 0 when either cannot be read. */
    public static long getTimeSpentInSecond(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            return (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number in the text, or 0. */
    public static int Donullcheck(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Undoes JavaScript's escape(): %XX and %uXXXX sequences. */
    public static String unescapeString(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '%' && i + 5 < value.length() && value.charAt(i + 1) == 'u') {
                sb.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
                i += 5;
            } else if (c == '%' && i + 2 < value.length()) {
                sb.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideKeyboard(activity, view);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
    }

    /** Removes every fragment of the activity, or only those whose tags are listed; a dialog fragment is dismissed. */
    public static void removeFragements(Context context, boolean all, ArrayList<?> tags) {
        FragmentActivity activity = (FragmentActivity) context;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        if (all) {
            fragments.addAll(activity.getSupportFragmentManager().getFragments());
        } else {
            for (Object tag : tags) {
                fragments.add(activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(tag)));
            }
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            } else if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** Starts the app again from its launcher screen, as a new task. */
    public static void startLauncherActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /** Whether the app may use the device's storage. */
    public static boolean checkPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
