package com.rentalio.services.adapter;

import android.content.Context;
import android.provider.Settings;

import com.rentalio.kitaboocloud.R;
import com.rentalio.services.kitaboo.requests.LoginRequest;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.services.manager.ServiceManager;

/**
 * Builds each web-service request from its arguments and queues it; the listener gets the result.
 */
public class KitabooServiceAdapter {

    private final Context mContext;

    KitabooServiceAdapter(Context context) {
        mContext = context;
    }

    private String getDeviceId() {
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId != null ? deviceId : "unknown";
    }

    private String getClientId() {
        return mContext.getResources().getString(R.string.clientid);
    }

    public void login(String userName, String password, IServiceResponseListener listener) {
        ServiceManager.getInstance(mContext).addToQueue(new LoginRequest(mContext, getDeviceId(), getClientId(), userName, password), listener);
    }

    public void validateUserToken(String userToken, IServiceResponseListener listener) {
        ServiceManager.getInstance(mContext).addToQueue(new LoginRequest(mContext, getDeviceId(), userToken), listener);
    }
}
