package com.rentalio.bookreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The help screen: how the shelf and the readers are used. Opened from the shelf (extra "from" true),
 * its close button goes back there.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
