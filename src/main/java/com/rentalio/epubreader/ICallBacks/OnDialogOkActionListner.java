/*
 * DialogUtils.showOKAlert calls onOKClick with its view when OK is pressed.
 */
package com.rentalio.epubreader.ICallBacks;

import android.view.View;

public interface OnDialogOkActionListner {
    void onOKClick(View v);
}
