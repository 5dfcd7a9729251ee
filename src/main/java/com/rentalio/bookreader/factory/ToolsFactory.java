/*
 * Maps a reader tool to the fragment that shows it, choosing phone or tablet forms from the player
 * type stored in the "myPrefs" preferences. Search, pen, analytics and teacher assessment fall to
 * the default branch and return null, so callers must handle null.
 */
package com.rentalio.bookreader.factory;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rentalio.bookreader.adapter.ToolsAdapter;
import com.rentalio.bookreader.views.mydata.UGCMobileDataFragment;
import com.rentalio.bookreader.views.mydata.UGCNewDataFragment;
import com.rentalio.bookreader.views.thumbnails.PageThumbFragment;
import com.rentalio.bookreader.views.toc.TOCEnterpriseFragment;
import com.rentalio.bookreader.views.toc.TOCMobileFragment;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.utils.Utils;

/**
 * Gives the fragment that shows a reader tool (TOC, My Data, thumbnails), in the form of the player type (phone
 * or tablet); null for the other tools.
 */
public class ToolsFactory {

    public static Fragment getFragmentForToolType(ToolsAdapter.TOOL tool, Context context, View anchor) {
        // Read on each call with "" as the default: a value matching MOBILE's toString() in any
        // case picks the phone fragments, and anything else, including no stored value, picks the
        // tablet ones.
        boolean mobile = Utils.getSharedPreferenceStringValue(context, "myPrefs", Constants.PLAYER_TYPE, "")
                .equalsIgnoreCase(KitabooPlayerType.MOBILE.toString());
        switch (tool) {
            case TOC:
                return mobile ? TOCMobileFragment.newInstance(tool, anchor) : TOCEnterpriseFragment.newInstance(tool, anchor);
            case MYDATA:
                return mobile ? new UGCMobileDataFragment() : new UGCNewDataFragment();
            case THUMBNAILS:
                // Thumbnails use the same fragment on both player types.
                return new PageThumbFragment();
            default:
                return null;
        }
    }
}
