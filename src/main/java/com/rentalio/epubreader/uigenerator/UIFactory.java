/*
 * Static factory for the reader's panels. isMobile reads the saved player type from the shelf
 * preferences, and an unset value counts as tablet. Only the resources view and the My Data view
 * switch between phone and tablet classes on it; the contents, bookmarks and dialog factories
 * return the same class either way.
 */
package com.rentalio.epubreader.uigenerator;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.ResourcesMobileView;
import com.rentalio.epubreader.customview.ResourcesTabView;
import com.rentalio.epubreader.customview.UGCBaseData;
import com.rentalio.epubreader.customview.UGCMobileData;
import com.rentalio.epubreader.customview.UGCTabData;
import com.rentalio.epubreader.fragments.TOCTabFragment;
import com.rentalio.epubreader.fragments.UGCTabDataFragment;
import com.rentalio.epubreader.toc.BookmarksTabletView;
import com.rentalio.epubreader.toc.TableOfContentsView;

/** Makes the reader's panels for the device's player type ("mobile" for phones; tablets otherwise). */
public class UIFactory {

    private static boolean isMobile(Activity activity) {
        // A missing preference defaults to "", which never equals the mobile type, so such devices
        // get tablet views.
        return Util.getSharedPreferenceStringValue(activity, Constants.SHELF_PREFS_NAME, Constants.PLAYER_TYPE, "")
                .equalsIgnoreCase(Constants.PLAYER_TYPE_MOBILE);
    }

    /** The contents dialog under the given button. */
    public static DialogFragment getTOCFragment(Activity activity, View anchor) {
        // The anchor view is passed on; the activity is not used.
        return TOCTabFragment.newInstance("toc", anchor);
    }

    /** The My Data dialog under the given button. */
    public static DialogFragment getUGCFragment(Activity activity, View anchor) {
        return UGCTabDataFragment.newInstance(anchor);
    }

    public static View getTOCView(Activity activity) {
        return new TableOfContentsView(activity);
    }

    public static View getTORView(Activity activity) {
        return isMobile(activity) ? new ResourcesMobileView(activity) : new ResourcesTabView(activity);
    }

    public static View getBookMarkView(Activity activity) {
        return new BookmarksTabletView(activity);
    }

    /**
     * The anchor is not used; only the player type decides which class is built.
     */
    public static UGCBaseData getUGCData(Activity activity, View anchor) {
        return isMobile(activity) ? new UGCMobileData(activity) : new UGCTabData(activity);
    }
}
