/*
 * Chooses which sticky note views to build. The note dialog is always the enterprise one, whatever
 * the player type. The share settings view depends on the player type saved in the "myPrefs"
 * preferences.
 */
package com.rentalio.bookreader.factory;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.rentalio.bookreader.interfaces.IStickyNoteDialogListener;
import com.rentalio.bookreader.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.bookreader.views.stickynote.EnterpriseStickyNoteDialog;
import com.rentalio.bookreader.views.stickynote.EnterpriseStickyNoteShareDialog;
import com.rentalio.bookreader.views.stickynote.MobileStickyNoteShareLayout;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.utils.Utils;

/**
 * Builds the sticky note screens of the player type.
 */
public class ComponentFactory {

    public Dialog getStickyNoteDialog(Context context, int theme, IStickyNoteDialogListener listener, HighlightVO highlight,
                                      boolean isClassAssociated, boolean isSameUser) {
        return new EnterpriseStickyNoteDialog(context, theme, listener, highlight, isClassAssociated, isSameUser);
    }

    public View getStickyNoteShareSettingsScreen(Context context, IStickyNoteShareSettingListener listener, HighlightVO highlight) {
        // Read on every call with "" as the default, so a missing preference counts as not mobile
        // and yields the enterprise view.
        String playerType = Utils.getSharedPreferenceStringValue(context, "myPrefs", Constants.PLAYER_TYPE, "");
        // Compared case-insensitively with MOBILE's toString(), so a stored value that differs
        // from it only in case still picks the phone layout.
        if (playerType.equalsIgnoreCase(KitabooPlayerType.MOBILE.toString())) {
            return new MobileStickyNoteShareLayout(context, listener, highlight);
        }
        return new EnterpriseStickyNoteShareDialog(context, listener, highlight);
    }
}
