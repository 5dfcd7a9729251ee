/*
 * Draws a sticky note on the page as a square icon-font glyph over the note's colour, sized for
 * the screen density. A GestureDetector turns touches into two events for the listener: a
 * confirmed single tap and a long press. Neither event is sent if no listener is set. The note is
 * exposed as the view's data and is not zoomable.
 */
package com.rentalio.bookreader.view.highlight;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.interfaces.IStickyNoteListener;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.iconify.Typefaces;

/**
 * The icon of a sticky note on its page, in the note's colour: a tap opens the note, a long press drags it.
 */
public class StickyNoteButton extends TextView implements IAssetView {
    private final HighlightVO mData;
    private IStickyNoteListener mListener;
    private final GestureDetector mDetector;

    public StickyNoteButton(Context context, HighlightVO data) {
        super(context);
        mData = data;
        // The multiplication runs before the integer division, so the size is truncated only once,
        // at the end.
        int size = context.getResources().getInteger(R.integer.link_ic_size) * context.getResources().getDisplayMetrics().densityDpi / PlayerUIConstants.BASE_DPI;
        setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        setGravity(Gravity.CENTER);
        setTypeface(Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name)));
        setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
        setTextColor(Color.BLACK);
        // A note without a colour uses the first highlight colour. Stored colours lack a '#', so
        // one is prepended.
        setBackgroundColor(Color.parseColor("#" + (data.getColor() != null ? data.getColor() : context.getResources().getString(R.string.highlight_color_1))));
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onStickyNoteSingleTapConfirmed(StickyNoteButton.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) {
                    mListener.onLongPress(StickyNoteButton.this);
                }
            }
        });
    }

    public void setListener(IStickyNoteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is returned as the view's own result, so the view consumes touches
        // the detector handles.
        return mDetector.onTouchEvent(event);
    }

    @Override
    public HighlightVO getData() {
        return mData;
    }

    @Override
    public void setZoomScale(float scale) {
    }

    @Override
    public boolean isZoomable() {
        // Unlike the highlight handles, the note icon is not zoomable.
        return false;
    }
}
