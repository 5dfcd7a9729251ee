package com.rentalio.kitaboocloud;

import android.app.Application;

import com.rentalio.services.adapter.KitabooServiceAPI;

/**
 * The application: hands the service layer its context before any screen starts.
 */
public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        KitabooServiceAPI.getObject().init(this);
    }
}
