/*
 * Keeps one shared instance that passes receiver registration on to the app's ReceiverManager,
 * fetched once with the context of the first getInstance call.
 */
package com.rentalio.customui.thumbnails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers broadcast receivers of link viewers (through the app's ReceiverManager).
 */
public class ReceiverManager {
    private static ReceiverManager sInstance;
    private final com.rentalio.kitaboocloud.controller.ReceiverManager mManager;

    private ReceiverManager(Context context) {
        mManager = com.rentalio.kitaboocloud.controller.ReceiverManager.getInstance(context);
    }

    /**
     * After the first call the context argument is not used.
     */
    public static synchronized ReceiverManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReceiverManager(context);
        }
        return sInstance;
    }

    /**
     * Register and unregister go to the same app manager, so a receiver added here is removed
     * here.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mManager.unregisterReceiver(receiver);
    }
}
