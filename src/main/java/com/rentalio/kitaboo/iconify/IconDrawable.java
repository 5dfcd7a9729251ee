/*
 * Draws one glyph string from an asset font, centred in the drawable's bounds and scaled so that
 * its text size equals the bounds' height. The paint is built once in the constructor and reused
 * by every draw. The color, alpha and color-filter calls change that paint and invalidate the
 * drawable. The intrinsic size stays -1 until actionBarSize sets a square 24 dp size and matching
 * bounds.
 */
package com.rentalio.kitaboo.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A drawable of one icon glyph of an icon font, for menu items and action bar icons.
 */
public class IconDrawable extends Drawable {
    private static final int ACTION_BAR_ICON_DP = 24;
    private final Context mContext;
    private final String mGlyph;
    private final Paint mPaint;
    /**
     * -1 is what getIntrinsicWidth and getIntrinsicHeight return until actionBarSize runs, and
     * Drawable treats -1 as having no intrinsic size.
     */
    private int mSize = -1;

    public IconDrawable(Context context, String glyph, String fontFile) {
        mContext = context;
        mGlyph = glyph;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(Typefaces.get(context, fontFile));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.BLACK);
    }

    /** Sizes the icon as an action bar icon. */
    public IconDrawable actionBarSize() {
        // At a display density of 2.0, 24 dp becomes 48 px, so the bounds become 0,0 to 48,48.
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ACTION_BAR_ICON_DP, mContext.getResources().getDisplayMetrics());
        setBounds(0, 0, mSize, mSize);
        invalidateSelf();
        return this;
    }

    public IconDrawable color(int color) {
        mPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        mPaint.setTextSize(bounds.height());
        Rect text = new Rect();
        mPaint.getTextBounds(mGlyph, 0, mGlyph.length(), text);
        // The measured text bounds are relative to the baseline, so subtracting their centre from
        // the bounds' centre puts the glyph's visual middle, not its baseline, at the centre.
        canvas.drawText(mGlyph, bounds.exactCenterX(), bounds.exactCenterY() - text.exactCenterY(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
