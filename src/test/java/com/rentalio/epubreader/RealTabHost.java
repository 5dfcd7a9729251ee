package com.rentalio.epubreader;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the framework's own TabHost in place of Robolectric's stand-in for it, which keeps the tabs
 * apart from the TabWidget and finds the widget only in an activity's window.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The framework's own tab spec, in place of Robolectric's, that keeps the indicator for its tab host. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
