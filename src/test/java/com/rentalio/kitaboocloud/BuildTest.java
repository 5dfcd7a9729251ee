/*
 * Checks that the app's string resources load under Robolectric by reading the app name from the
 * application context.
 */
package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appResourcesAreLinked() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Rentalio", context.getString(R.string.app_name));
    }
}
