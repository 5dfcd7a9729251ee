package com.rentalio.bookreader.views.floatinghtmlview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

/**
 * The floating web view that an HTML link of a page opens over the reader; the reader shows, hides or
 * minimizes it. With no floating view open these calls change nothing.
 */
public class FloatingHTMLViewService extends Service {
    private static View sFloatingView;

    /** Moves the floating view up by the given pixels, above the keyboard or bars. */
    public static void forceMinimize(int pixels) {
        if (sFloatingView != null) {
            sFloatingView.setTranslationY(-pixels);
        }
    }

    public static void setVisibility(int visibility) {
        if (sFloatingView != null) {
            sFloatingView.setVisibility(visibility);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        sFloatingView = null;
        super.onDestroy();
    }
}
