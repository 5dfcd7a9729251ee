// Stand-in for the maker's media player library (not served): its logger, over android.util.Log.
package com.rentalio.exoplayer3.util;

public final class Log {
    private Log() {}

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
