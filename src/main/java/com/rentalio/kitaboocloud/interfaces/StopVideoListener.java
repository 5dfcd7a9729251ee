/*
 * Single callback that CallBackUIUpdate.setVideoStop forwards to once it is registered.
 */
package com.rentalio.kitaboocloud.interfaces;

public interface StopVideoListener {
    void onStopVideo();
}
