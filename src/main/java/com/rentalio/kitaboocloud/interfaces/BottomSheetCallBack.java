package com.rentalio.kitaboocloud.interfaces;

/**
 * Callback for opening the bottom sheet.
 */
public interface BottomSheetCallBack {

    /**
     * Triggered through CallBackUIUpdate.setOpenBottomDialog, only when a listener is registered.
     */
    void onOpenBottomSheet();
}
