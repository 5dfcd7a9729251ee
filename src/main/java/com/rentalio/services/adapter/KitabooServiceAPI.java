package com.rentalio.services.adapter;

import android.content.Context;

/**
 * Entry point of the service layer; the application hands it its context once at start.
 */
public class KitabooServiceAPI {

    private static KitabooServiceAPI sObject;
    private KitabooServiceAdapter mServiceAdapter;

    public static synchronized KitabooServiceAPI getObject() {
        if (sObject == null) {
            sObject = new KitabooServiceAPI();
        }
        return sObject;
    }

    public void init(Context context) {
        mServiceAdapter = new KitabooServiceAdapter(context.getApplicationContext());
    }

    public KitabooServiceAdapter getServiceAdapter() {
        return mServiceAdapter;
    }
}
