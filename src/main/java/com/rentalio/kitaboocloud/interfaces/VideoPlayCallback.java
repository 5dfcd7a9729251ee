/*
 * Receives the page position passed to CallBackUIUpdate.openVideo.
 */
package com.rentalio.kitaboocloud.interfaces;

public interface VideoPlayCallback {
    void onVideoPlayTab(int position);
}
