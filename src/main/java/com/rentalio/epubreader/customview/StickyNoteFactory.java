/*
 * Factory for the sticky-note dialog and its share panel. The dialog is the same on every device,
 * while the share panel follows the player type stored in the shelf's preferences.
 */
package com.rentalio.epubreader.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.datamodel.HighlightVO;

/** Makes the sticky-note dialog and its share panel for the device's player type. */
public class StickyNoteFactory {

    public Dialog getStickyNoteDialog(Context context, int theme, IStickyNoteListener listener, HighlightVO note,
                                      boolean isClassAssociated, boolean isSameUser) {
        // The mobile dialog is returned for every device type.
        return new MobileStickyNoteDialog(context, theme, listener, note, isClassAssociated, isSameUser);
    }

    /** The tablet panel for "tabenterprise", the phone layout otherwise. */
    public View getStickyNoteShareSettingsScreen(Context context, IStickyNoteShareSettingListener listener, HighlightVO note) {
        // A missing player type defaults to "", which never matches, so the phone layout is used.
        String playerType = Util.getSharedPreferenceStringValue(context, Constants.SHELF_PREFS_NAME, Constants.PLAYER_TYPE, "");
        if (playerType.equalsIgnoreCase(Constants.PLAYER_TYPE_TAB)) {
            return new EnterpriseStickyNoteShareDialog(context, listener, note);
        }
        return new MobileStickyNoteShareLayout(context, listener, note);
    }
}
