/*
 * Strokes an arc that starts at the top of its bounds, inset by half the stroke width so the
 * stroke stays inside them. Colour and level changes redraw it.
 */
package com.rentalio.bookreader.views.audiobook.model;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring around the chapter play glyph: stroke width and sweep in degrees; with useLevel the sweep follows the
 * drawable's level (0-10000) instead.
 */
public class RingDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float sweep;
    private boolean useLevel;

    public RingDrawable(float strokeWidth, float sweep) {
        this.sweep = sweep;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setUseLevel(boolean useLevel) {
        this.useLevel = useLevel;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        RectF bounds = new RectF(getBounds());
        bounds.inset(inset, inset);
        // Without useLevel the ring is full. With it the sweep is level/10000 of a turn, so level
        // 2500 draws a quarter, 90 degrees, clockwise from the top.
        canvas.drawArc(bounds, -90, useLevel ? 360f * getLevel() / 10000 : 360, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true tells the caller that the look changed with the level.
        return true;
    }

    @Override
    public void setAlpha(int alpha) { paint.setAlpha(alpha); }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

    /**
     * Translucent because only the stroke is drawn, and the inside stays clear.
     */
    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
