package com.rentalio.kitaboocloud.listeners;

/** Told when the user's settings change. */
public interface SettingUpdateListener {
    void themeUpdated(boolean value);
}
