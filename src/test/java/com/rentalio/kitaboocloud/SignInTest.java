/*
 * Robolectric checks of the login screen and its plain sign-in, plus the helpers launch, await and
 * signIn that SignInOtherWaysTest also uses. Before each test DistributionServer is started,
 * SERVICE_SERVER_ROOT is pointed at it and FakeAndroidKeyStore is installed, all ahead of any
 * launch. A test launches the manifest's launcher activity, fills the fields, clicks, and then
 * polls the main looper until the server's answer shows as a finishing screen, an error view or a
 * toast. The tests check what a successful sign-in stores in the users table and in "myPrefs",
 * that remember-me survives a new launch, and that recreation, rotation and Back keep the screen
 * consistent.
 */
package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.stubs.DistributionServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void startServer() throws Exception {
        // Set in @Before, so every launch in a test talks to the server root just started.
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
        FakeAndroidKeyStore.install();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    static Activity launch() throws Exception {
        // The intent is limited to this app's package, so resolveActivity finds the launcher
        // activity the manifest declares rather than a fixed class;
        // startShowsTheSignInAndAccessCodeTabs asserts that it is NewLoginScreen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no launcher activity matches, resolveActivity gives null and this line throws a
        // NullPointerException.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        // setup() takes the activity through create, start and resume, with the launcher intent as
        // its intent.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        // Runs the tasks the activity posted during setup, so its views are in place when the
        // caller gets it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the answer of the server stand-in has arrived. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep and a looper idle, about five seconds; each idle
        // delivers the results that other threads posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so one that turns true on the last
        // idle still passes; otherwise the test fails here.
        assertTrue(done.getAsBoolean());
    }

    static Activity signIn(String user, String password) throws Exception {
        Activity activity = launch();
        ((EditText) activity.findViewById(R.id.useridEditTxt)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordEditText1)).setText(password);
        View login = activity.findViewById(R.id.btnlogin1);
        // performClick calls the listener even on a disabled view, so the button's state is
        // asserted first.
        assertTrue(login.isEnabled());
        login.performClick();
        // Returns right after the click without waiting; callers await the outcome they expect, or
        // check an immediate one.
        return activity;
    }

    @Test
    public void startShowsTheSignInAndAccessCodeTabs() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof NewLoginScreen);
        TabLayout tabs = activity.findViewById(R.id.tabs1);
        // The tab titles are compared with English text, so they depend on the default resources.
        assertEquals("Sign in", tabs.getTabAt(0).getText().toString());
        assertEquals("Access code", tabs.getTabAt(1).getText().toString());
        assertNotNull(activity.findViewById(R.id.btnlogin1));
        assertNotNull(activity.findViewById(R.id.btngo3));
    }

    @Test
    public void signInOpensTheShelfAndKeepsTheUser() throws Exception {
        final Activity activity = signIn("reader@example.com", "reader123");
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KitabooActivity.class.getName(), next.getComponent().getClassName());
        // This account is expected to come back as user 1001.
        assertEquals(1001L, UserController.getInstance(activity).getUserVO().getUserID());
        // The row flagged as logged in must hold the user name and the same token UserController
        // holds; try-with-resources closes the cursor.
        try (Cursor c = DBController.getInstance(activity).getManager().getReadableDatabase()
                .rawQuery("SELECT user_name, token FROM users WHERE is_logged_in = 1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("reader@example.com", c.getString(0));
            assertEquals(UserController.getInstance(activity).getUserVO().getToken(), c.getString(1));
        }
    }

    @Test
    public void wrongPasswordShowsTheInvalidLoginMessage() throws Exception {
        final Activity activity = signIn("reader@example.com", "wrong-password");
        final TextView error = activity.findViewById(R.id.error_view);
        // The error view becomes visible only after the server has answered.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.msg_invalid_login), error.getText().toString());
        // The button is enabled again, so the reader can retry without leaving the screen.
        assertTrue(activity.findViewById(R.id.btnlogin1).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signInOnOneDeviceTooManyShowsTheDeviceLimitMessage() throws Exception {
        final Activity activity = signIn("busy@example.com", "busy1234");
        // The device limit is reported in a toast, not in the error view.
        await(() -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.msg_max_authorised_device), text.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** Signs the reader in from the login screen with remember-me ticked. */
    private Activity signInRememberingMe() throws Exception {
        Activity activity = launch();
        ((CheckBox) activity.findViewById(R.id.rememberCheckBox)).performClick();
        ((EditText) activity.findViewById(R.id.useridEditTxt)).setText("reader@example.com");
        ((EditText) activity.findViewById(R.id.passwordEditText1)).setText("reader123");
        activity.findViewById(R.id.btnlogin1).performClick();
        // Returns only once the screen is finishing, the sign that
        // signInOpensTheShelfAndKeepsTheUser takes for success.
        await(activity::isFinishing);
        return activity;
    }

    @Test
    public void rememberMeFillsTheFieldsOnTheNextStart() throws Exception {
        signInRememberingMe();

        // A second launch in the same test reads back what the first sign-in stored.
        Activity next = launch();
        assertEquals("reader@example.com", ((EditText) next.findViewById(R.id.useridEditTxt)).getText().toString());
        assertEquals("reader123", ((EditText) next.findViewById(R.id.passwordEditText1)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.rememberCheckBox)).isChecked());
    }

    @Test
    public void signingInWithRememberMeKeepsThePasswordOnlySealed() throws Exception {
        Activity activity = signInRememberingMe();

        // The "" default makes a missing entry fail the isEmpty check on the next line.
        String stored = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("password", "");
        // A stored value must exist and must not contain the plain password.
        assertFalse(stored.isEmpty() || stored.contains("reader123"));
        try (Cursor c = DBController.getInstance(activity).getManager().getReadableDatabase()
                .rawQuery("SELECT password FROM users WHERE user_name = ?", new String[]{"reader@example.com"})) {
            assertTrue(c.moveToFirst());
            // The users row must not hold the plain password either.
            assertFalse(c.getString(0).contains("reader123"));
        }
        // A fresh launch still shows the plain password, so the stored value is turned back into
        // it at start.
        assertEquals("reader123", ((EditText) launch().findViewById(R.id.passwordEditText1)).getText().toString());
    }

    @Test
    public void recreatingOrTurningTheLoginScreenLeavesOnePairOfPages() throws Exception {
        ActivityController<NewLoginScreen> controller = Robolectric.buildActivity(NewLoginScreen.class).setup();
        // recreate destroys and rebuilds the activity; the fragment manager brings back the old
        // fragments, so a screen that added its pages again would show more than two.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());

        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same fragment count is checked after a switch to landscape.
        controller.configurationChange(turned);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
        // The login button must sit inside the view pager, not only somewhere in the layout.
        assertNotNull(controller.get().findViewById(R.id.vwpager).findViewById(R.id.btnlogin1));
    }

    @Test
    public void rotationRebuildsTheTabsAndBackTwiceFinishes() throws Exception {
        Activity activity = launch();
        // +land changes the resource configuration, and onConfigurationChanged is then called with
        // it directly instead of recreating the activity.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabs1);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(activity.findViewById(R.id.btnlogin1));
        // The first Back does not finish the screen; only the second one does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
