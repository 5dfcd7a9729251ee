/*
 * Stand-in for the reader's modified pull-to-refresh library (not served by any registry): a vertical
 * container around one refreshable view. A drag past the threshold at the top of the view reports a pull
 * from the start, at its bottom a pull from the end, as the mode allows. Labels are kept, not drawn.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * A fixed 120-pixel drag, measured only when the finger is lifted, decides a pull here, while
     * the library follows the drag as it happens and compares it with the size of its header.
     */
    private static final int PULL_THRESHOLD = 120;
    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mDownY;
    private final CharSequence[] mLabels = new CharSequence[6];

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** As in the library, setting one kind of listener clears the other. */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    public void setPullLabel(CharSequence label, Mode mode) {
        mLabels[mode == Mode.PULL_FROM_END ? 1 : 0] = label;
    }

    public void setRefreshingLabel(CharSequence label, Mode mode) {
        mLabels[mode == Mode.PULL_FROM_END ? 3 : 2] = label;
    }

    public void setReleaseLabel(CharSequence label, Mode mode) {
        mLabels[mode == Mode.PULL_FROM_END ? 5 : 4] = label;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing) {
            float dy = event.getY() - mDownY;
            if (dy > PULL_THRESHOLD && mMode.permitsPullFromStart() && !mRefreshableView.canScrollVertically(-1)) {
                refresh(true);
            } else if (dy < -PULL_THRESHOLD && mMode.permitsPullFromEnd() && !mRefreshableView.canScrollVertically(1)) {
                refresh(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
