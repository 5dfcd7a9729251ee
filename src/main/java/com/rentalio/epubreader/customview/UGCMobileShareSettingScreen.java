package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.os.Bundle;

/** On phones, the share settings of My Data as a screen of their own. */
public class UGCMobileShareSettingScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new UGCTabShareSettingScreen(this, null));
    }
}
