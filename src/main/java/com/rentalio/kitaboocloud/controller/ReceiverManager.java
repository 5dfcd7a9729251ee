/*
 * Tracks broadcast receivers registered on the application context so that they can be
 * unregistered later, either one at a time or all together. registerReceiver adds the receiver to
 * the list and then registers it. unregisterReceiver calls the platform only when the receiver is
 * in the list. A receiver that was never registered here is therefore ignored, instead of reaching
 * Context.unregisterReceiver, which throws for receivers it does not know.
 */
package com.rentalio.kitaboocloud.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * Registers broadcast receivers on the application context and keeps them, so that a screen can unregister
 * all of them when it closes.
 */
public class ReceiverManager {
    private static ReceiverManager sInstance;
    private final Context mContext;
    private final ArrayList<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();

    private ReceiverManager(Context context) {
        // Keeps the application context rather than the caller's context, so the singleton holds
        // no activity after that activity closes.
        mContext = context.getApplicationContext();
    }

    public static synchronized ReceiverManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReceiverManager(context);
        }
        return sInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mReceivers.add(receiver);
        mContext.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (mReceivers.remove(receiver)) {
            mContext.unregisterReceiver(receiver);
        }
    }

    public void unregisterAllReceivers() {
        // Walks over a copy because unregisterReceiver removes entries from mReceivers, which
        // would break an iteration over the live list.
        for (BroadcastReceiver receiver : new ArrayList<BroadcastReceiver>(mReceivers)) {
            unregisterReceiver(receiver);
        }
    }
}
