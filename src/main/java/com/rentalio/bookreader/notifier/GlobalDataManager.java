package com.rentalio.bookreader.notifier;

/**
 * State shared by the app's screens.
 */
public class GlobalDataManager {

    private static GlobalDataManager sInstance;
    private static String sCustomeUrlToken = "";
    private int mCurrenttabPosition;

    public static synchronized GlobalDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalDataManager();
        }
        return sInstance;
    }

    /**
     * User token handed over by the web sign-on page.
     */
    public static String getCustomeUrlToken() {
        return sCustomeUrlToken;
    }

    /**
     * Tab of the login screen last selected (0 sign in, 1 access code).
     */
    public int getCurrenttabPosition() {
        return mCurrenttabPosition;
    }

    public void setCurrenttabPosition(int currenttabPosition) {
        mCurrenttabPosition = currenttabPosition;
    }
}
