package com.rentalio.bookreader.view.highlight;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.database.interfaces.IDrawableVO;

/**
 * A handle at the start or end of a highlight's words; dragging it moves that end of the selection. Its place
 * (AssetLayout lays it out there) is set by the highlight manager.
 */
public class HighLightSticks extends ImageView implements IAssetView {

    public enum StickIds {
        START, END
    }

    private final HighlightManager mManager;
    private StickIds mStickId;
    private int mStickX, mStickY, mStickWidth, mStickHeight;
    private boolean mTouched;

    public HighLightSticks(Context context, HighlightManager manager) {
        super(context);
        mManager = manager;
        setScaleType(ScaleType.FIT_XY);
    }

    public void setStickId(StickIds id) {
        mStickId = id;
    }

    public StickIds getStickId() {
        return mStickId;
    }

    public int getStickX() {
        return mStickX;
    }

    public void setStickX(int x) {
        mStickX = x;
    }

    public int getStickY() {
        return mStickY;
    }

    public void setStickY(int y) {
        mStickY = y;
    }

    public int getStickWidth() {
        return mStickWidth;
    }

    public void setStickWidth(int width) {
        mStickWidth = width;
    }

    public int getStickHeight() {
        return mStickHeight;
    }

    public void setStickHeight(int height) {
        mStickHeight = height;
    }

    public boolean _isTouched() {
        return mTouched;
    }

    public void setTouched(boolean touched) {
        mTouched = touched;
    }

    /** A finger put on the handle grabs it; the page view then gets the drag. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mManager.resetAllSticks();
            mTouched = true;
        }
        return false;
    }

    @Override
    public IDrawableVO getData() {
        return null;
    }

    @Override
    public void setZoomScale(float scale) {
    }

    @Override
    public boolean isZoomable() {
        return true;
    }
}
