/*
 * Static helpers that show a toast or a one-button alert on the given context.
 */
package com.rentalio.epubreader.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.rentalio.epubreader.ICallBacks.OnDialogOkActionListner;

/** Toasts and alerts of the reader. */
public class DialogUtils {

    public static void displayToast(Context context, String msg, int toastDuration, int gravity) {
        Toast toast = Toast.makeText(context, msg, toastDuration);
        // Zero x and y offsets place the toast exactly at the given gravity.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /** An alert with one OK button; OK tells the listener, handing it the given view. */
    public static void showOKAlert(final View view, int callerId, Context context, String title, String message,
                                   final OnDialogOkActionListner listener) {
        // Showing a dialog for a finishing activity can fail, so nothing is shown and the listener
        // is never called.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The alert is not cancelable, so back or a touch outside can't close it; only OK
        // dismisses it and calls the listener.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOKClick(view);
                        }
                    }
                }).show();
    }
}
