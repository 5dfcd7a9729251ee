/*
 * Shows toasts and modal dialogs for an Activity context. The three alert methods share the static
 * alertDialog field: each first dismisses any showing dialog, then builds a new non-cancelable
 * dialog, sets its layout direction from the selected language and shows it, so the field holds
 * the last dialog built. getCustomDialog returns that field. The two toast helpers share no state
 * and inflate the same custom layout, differing only in offsets.
 */
package com.rentalio.kitaboo.constants.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

public class DialogUtils {

    /**
     * Holds the last dialog an alert method built; showAlertWithCloseButton and showOKAlert reset
     * it to null first, so it stays null if their context check then fails.
     */
    public static Dialog alertDialog;

    public static void displayToast(Context context, String msg, int toastDuration, int gravity) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view is handed to Toast.setView rather than
        // attached to a hierarchy.
        View layout = layoutInflater.inflate(R.layout.toast, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);

        Toast toast = new Toast(context);
        toast.setDuration(toastDuration);
        toast.setGravity(gravity, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public static void displayToastAtCustomizePosition(Context context, String msg, int toastDuration, int gravity, int xpos, int ypos) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.toast, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);

        Toast toast = new Toast(context);
        toast.setDuration(toastDuration);
        // xpos and ypos offset the toast from its gravity anchor; with BOTTOM and ypos 100 it sits
        // 100 px above the bottom.
        toast.setGravity(gravity, xpos, ypos);
        toast.setView(layout);
        toast.show();
    }

    public static Dialog getCustomDialog() {
        return alertDialog;
    }

    public static void showAlertWithCloseButton(final View view, final int callerId, Context context, String title, String message, Typeface closeFont, final OnDialogOkActionListner listener) {
        // An older dialog is dismissed before being replaced, so it does not stay on screen with
        // no reference to it.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        // The cast means callers must pass an Activity context; a finishing activity gets no
        // dialog at all.
        if (context != null && !((Activity) context).isFinishing()) {
            alertDialog = new Dialog(context);
            // FEATURE_NO_TITLE has to be requested before setContentView, because window features
            // cannot change once content is set.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(false);
            alertDialog.setContentView(R.layout.alertdialog_withclosebutton);
            TextView tvMessage = (TextView) alertDialog.findViewById(R.id.tv_alert_message);
            tvMessage.setText(message);
            TextView closeButton = (TextView) alertDialog.findViewById(R.id.alert_close_button);
            closeButton.setTypeface(closeFont);
            closeButton.setText("\u221e");
            closeButton.setTextColor(context.getResources().getColor(R.color.kitaboo_main_color));
            // Reads the static field when clicked, not a captured reference, so it dismisses
            // whichever dialog the field holds at that moment.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setCancelable(false);
            // Arabic forces right-to-left layout and any other language forces left-to-right; a
            // null language keeps the default direction.
            if(SDKManager.getInstance().getSelectedLanguage()!=null){
                if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")) {
                    alertDialog.getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.RTL);
                } else {
                    alertDialog.getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.LTR);
                }
            }
            alertDialog.show();
        }
    }

    public static void showOKAlert(final View view, final int callerId, Context context, String title, String message, final OnDialogOkActionListner listener) {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        if (context != null && !((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomActionBarThemeWithActionBar_White));
            // The message is parsed as HTML, so tags in it render and entities are decoded.
            Spanned messageText = Html.fromHtml(message);
            // Only this exact message text gets a support link appended, which setMovementMethod
            // later makes tappable.
            if (message.equals("Sorry epub kindly contact")) {
                messageText = Html.fromHtml(message + " <a href=\"https://support.reader.example\">support.reader.example</a>");
            }
            builder.setTitle(title).setMessage(messageText);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses before notifying, so a listener that opens another alert finds
                    // this one already closed.
                    alertDialog.dismiss();
                    if (listener != null) {
                        listener.onOKClick(view);
                    }
                }
            });
            alertDialog = builder.create();

            alertDialog.setCancelable(false);
            if(SDKManager.getInstance().getSelectedLanguage()!=null){
                if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")) {
                    alertDialog.getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.RTL);
                } else {
                    alertDialog.getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.LTR);
                }
            }
            // The message TextView exists only once show() has run, so LinkMovementMethod has to
            // be set after it to make links clickable.
            alertDialog.show();
            ((TextView) alertDialog.findViewById(android.R.id.message))
                    .setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void showYesNoAlert(final Object data, Context context, String title, String message, final OnDialogYesNoActionListner listener) {
        // Unlike the other two alerts, a dialog that is not showing is left in place, and
        // dismissal errors are printed and ignored.
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
                alertDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (context != null && !((Activity) context).isFinishing()) {
            // Uses the plain context, without the theme wrapper that showOKAlert applies.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title).setMessage(message);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // dismiss is called only when a listener exists; the dialog still closes
                    // either way, because AlertDialog buttons dismiss it by default.
                    if (listener != null) {
                        alertDialog.dismiss();
                        // data is handed back unchanged to whichever button callback fires.
                        listener.onPostiveClick(data);
                    }
                }

            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (listener != null) {
                        alertDialog.dismiss();
                        listener.onNegativeClick(data);
                    }
                }
            });
            alertDialog = builder.create();
            // Back presses and outside taps cannot close it, so one of the two buttons must be
            // used.
            alertDialog.setCancelable(false);
            if(SDKManager.getInstance().getSelectedLanguage()!=null){
                if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")) {
                    alertDialog.getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.RTL);
                } else {
                    alertDialog.getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.LTR);
                }
            }
            alertDialog.show();
        }
    }
}
