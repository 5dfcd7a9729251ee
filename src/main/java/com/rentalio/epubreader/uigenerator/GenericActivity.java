/*
 * Full-screen host for a reader panel on phones. onCreate reads the intent: "titleID" is set as
 * the header text, and "type" chooses the panel. "mydata" shows UGCMobileDataFragment and routes
 * the settings button to it through SettingsListener. Any other value, or none, shows the contents
 * and hides the settings button. The back button just finishes the activity; TableOfContentsView
 * and BookmarksListView also finish it after navigating.
 */
package com.rentalio.epubreader.uigenerator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.fragments.TOCMobileFragment;
import com.rentalio.epubreader.fragments.UGCMobileDataFragment;

/**
 * A reader panel full screen on phones: extra "type" "toc" shows the contents, "mydata" My Data;
 * "titleID" is its title.
 */
public class GenericActivity extends AppCompatActivity {

    /** A panel that has settings to open from this screen's settings button. */
    public interface SettingsListener {
        void settingsClicked();
    }

    private SettingsListener mSettingsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epub_generic_activity);
        ((TextView) findViewById(R.id.genericTitle)).setText(getIntent().getIntExtra("titleID", 0));
        findViewById(R.id.genericBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View settings = findViewById(R.id.genericSettings);
        if ("mydata".equals(getIntent().getStringExtra("type"))) {
            UGCMobileDataFragment fragment = new UGCMobileDataFragment();
            // Compiles only because UGCMobileDataFragment implements SettingsListener; the button
            // below reaches the fragment through this field.
            mSettingsListener = fragment;
            // commitNow attaches the fragment synchronously, before onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.genericContent, fragment, "mydata").commitNow();
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSettingsListener.settingsClicked();
                }
            });
        } else {
            settings.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.genericContent, TOCMobileFragment.newInstance("toc", null), "toc").commitNow();
        }
    }
}
