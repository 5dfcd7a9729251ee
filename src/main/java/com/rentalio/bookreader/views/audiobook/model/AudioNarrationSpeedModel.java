package com.rentalio.bookreader.views.audiobook.model;

/** One narration speed: its label (e.g. "1.5x") and the playback speed factor (e.g. "1.5"). */
public class AudioNarrationSpeedModel {
    public final String speed;
    public final String speedInfo;

    public AudioNarrationSpeedModel(String speed, String speedInfo) {
        this.speed = speed;
        this.speedInfo = speedInfo;
    }
}
