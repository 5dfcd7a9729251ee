/*
 * Builds the speed and sleep-timer choices from resource arrays. It forwards the chosen speed, or
 * its cancellation, to the player currently registered with the main controller.
 */
package com.rentalio.bookreader.views.audiobook.controllers;

import android.content.Context;
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel;
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel;
import com.rentalio.epubreader.R;
import java.util.ArrayList;

/**
 * The narration speeds (index 2 is normal speed) and the sleep timer modes (the last one is "custom"), and the
 * chosen speed handed to the player.
 */
public class HDNarrationSpeedController {

    public static ArrayList<AudioNarrationSpeedModel> getAudioNarrationSpeedList(Context context) {
        String[] speeds = context.getResources().getStringArray(R.array.audio_narration_speeds);
        ArrayList<AudioNarrationSpeedModel> list = new ArrayList<>();
        // Each value gives a label with an x appended and also keeps the bare value, so "1.5"
        // gives "1.5x" and "1.5".
        for (String speed : speeds) list.add(new AudioNarrationSpeedModel(speed + "x", speed));
        return list;
    }

    public static ArrayList<AudioSleepTimerModel> getSleepTimerModeList(Context context) {
        String[] modes = context.getResources().getStringArray(R.array.audio_sleep_timer_modes);
        int[] minutes = context.getResources().getIntArray(R.array.audio_sleep_timer_minutes);
        ArrayList<AudioSleepTimerModel> list = new ArrayList<>();
        // Modes and minutes are parallel arrays paired by index, so the minutes array needs at
        // least as many entries as the modes.
        for (int i = 0; i < modes.length; i++) list.add(new AudioSleepTimerModel(modes[i], minutes[i]));
        return list;
    }

    public static void applySpeed(int position) {
        HDKitabooAudioBookController.getPlayer().setAudioSpeed(position);
    }

    public static void cancelSpeed() {
        HDKitabooAudioBookController.getPlayer().speedSetCancel();
    }
}
