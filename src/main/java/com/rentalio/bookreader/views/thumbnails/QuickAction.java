/*
 * Wraps a Dialog with no title and a transparent window background; its content comes from a
 * layout ID or a view. show places the window's top-left corner at given screen coordinates, and
 * dismiss closes it only while it is showing.
 */
package com.rentalio.bookreader.views.thumbnails;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A small popup of actions shown at a point of the page or next to a view.
 */
public class QuickAction {
    private final Context mContext;
    private final Dialog mDialog;
    private View mContent;

    public QuickAction(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setAlertLayout(int layoutId) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutId, null));
    }

    public void setContentView(View content) {
        mContent = content;
        mDialog.setContentView(content);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public View findViewById(int id) {
        // Needs setAlertLayout or setContentView to have run first.
        return mContent.findViewById(id);
    }

    /** Shows the popup at the top-left corner of the rectangle (screen pixels). */
    public void show(RectF rect) {
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // With TOP|START gravity, x and y are offsets from the screen's top-left, so only the
        // rectangle's left and top are used.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = (int) rect.left;
        params.y = (int) rect.top;
        mDialog.getWindow().setAttributes(params);
        mDialog.show();
    }

    /** Shows the popup below the view. */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Right and bottom are unused, so zeros are enough. y is the anchor's screen top plus its
        // height, for example 300 + 48 = 348.
        show(new RectF(location[0], location[1] + anchor.getHeight(), 0, 0));
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
