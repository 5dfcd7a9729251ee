/*
 * Bookmarks become a list of second positions that onDraw paints as short orange bars across the
 * track, and setProgress passes each real change of position to HDKitabooAudioBookController.
 */
package com.rentalio.bookreader.views.audiobook.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController;
import com.rentalio.customui.datamodel.BookMarkVO;
import java.util.ArrayList;

/**
 * The player's seek bar (in seconds): a tick for each bookmark, and each new position handed to the controller
 * so the player can follow the playing chapter.
 */
public class AudioBookSeekBar extends SeekBar {
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bookmark times in seconds, the same unit as the bar's progress and max.
     */
    private final ArrayList<Integer> ticks = new ArrayList<>();

    public AudioBookSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(Color.parseColor("#FB8C00"));
    }

    public void setTickMarkCount(ArrayList<BookMarkVO> bookMarks) {
        ticks.clear();
        // A null list just clears the ticks; invalidate then redraws the bar without them.
        if (bookMarks != null) for (BookMarkVO bookMark : bookMarks) ticks.add(bookMark.getCurrentTime());
        invalidate();
    }

    public ArrayList<Integer> getTicks() {
        return ticks;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Read before super.setProgress changes the value, so setting the same position again is
        // not passed on.
        boolean changed = progress != getProgress();
        super.setProgress(progress);
        // isAttachedToWindow skips the calls made before the view is in a window, as while it is
        // being built.
        if (changed && isAttachedToWindow()) HDKitabooAudioBookController.audioSeekBarDragged(progress, false);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a max of 0 the tick position below would divide by zero.
        if (getMax() <= 0) return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() / 2f;
        for (int seconds : ticks) {
            // Ticks past the end are clamped to the end; with width 400, left padding 16 and max
            // 3600, a bookmark at 900 s lands at x = 16 + 400 * 900 / 3600 = 116.
            float x = getPaddingLeft() + width * Math.min(seconds, getMax()) / (float) getMax();
            // Each tick is 4 px wide and 16 px tall, centred on the middle of the bar.
            canvas.drawRect(x - 2, y - 8, x + 2, y + 8, tickPaint);
        }
    }
}
