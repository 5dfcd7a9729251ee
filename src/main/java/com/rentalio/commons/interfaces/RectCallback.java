/*
 * Callback that hands a computed android Rect to its implementer.
 */
package com.rentalio.commons.interfaces;

import android.graphics.Rect;

public interface RectCallback {
    void onRectReady(Rect rect);
}
