/*
 * Holds an android Point read through getPoint and offers an onHighlightSelected hook that takes a
 * HighlightVO.
 */
package com.rentalio.commons.renderClient.action;

import android.graphics.Point;

import com.rentalio.customui.datamodel.HighlightVO;

public final class PointHolder {
    private Point point;

    public final Point getPoint() {
        return point;
    }

    public final void onHighlightSelected(HighlightVO vo) {
    }
}
