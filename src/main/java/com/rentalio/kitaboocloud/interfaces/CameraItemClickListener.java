/*
 * Callbacks from the camera item list: one for an item tap, and actions that receive only a book
 * id.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.views.UpdatedCameraPageVODetails;

public interface CameraItemClickListener {
    void onRecyclerViewItemClick(UpdatedCameraPageVODetails cameraPageVODetails);

    void openBookInWeb(long bookId);

    void onFinishCameraView(long bookId);
}
