/*
 * Shows a platform spinner as the only content of a borderless, title-less dialog; the caller
 * constructs it with a context, then calls the six-argument show, which configures and displays
 * it.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public void show(Context context, String title, String message, boolean indeterminate, boolean cancelable,
                     DialogInterface.OnCancelListener cancelListener) {
        // Must run before setContentView, because the platform rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        setContentView(progressBar);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        show();
    }
}
