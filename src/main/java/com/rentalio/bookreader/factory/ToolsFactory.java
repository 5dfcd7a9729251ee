package com.rentalio.bookreader.factory;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rentalio.bookreader.adapter.ToolsAdapter;
import com.rentalio.bookreader.views.thumbnails.PageThumbFragment;

/**
 * Gives the fragment that shows a reader tool; null for a tool whose screen is not in the build yet (TOC, My
 * Data: see README).
 */
public class ToolsFactory {

    public static Fragment getFragmentForToolType(ToolsAdapter.TOOL tool, Context context, View anchor) {
        if (tool == ToolsAdapter.TOOL.THUMBNAILS) {
            return new PageThumbFragment();
        }
        return null;
    }
}
