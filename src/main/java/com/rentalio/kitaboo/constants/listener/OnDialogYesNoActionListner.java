package com.rentalio.kitaboo.constants.listener;

/** Told which button of a yes/no alert was pressed; the object is the one the alert was shown for. */
public interface OnDialogYesNoActionListner {
    void onPostiveClick(Object object);

    void onNegativeClick(Object object);
}
