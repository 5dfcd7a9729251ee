/*
 * Robolectric checks of the login screen's ways in other than a plain sign-in: the forgot-password
 * link, the access-code tab and the registration it opens, e-mail registration, e-mail validation
 * of user names and the web sign-on button. Before each test DistributionServer is started and
 * ServiceConstants.SERVICE_SERVER_ROOT is pointed at the value it returns. Tests put values keyed
 * by resource id into ResourceOverrides.VALUES and clear them afterwards. Screens are started with
 * SignInTest's launch and signIn, and await polls the main looper until a server answer has turned
 * into a visible result. Started activities are read back through next.
 */
package com.rentalio.kitaboocloud;

import static com.rentalio.kitaboocloud.SignInTest.await;
import static com.rentalio.kitaboocloud.SignInTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.stubs.DistributionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering ResourceOverrides as a shadow is what lets these tests key values by resource id;
 * SignInTest runs without it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResourceOverrides.class)
public class SignInOtherWaysTest {

    @Before
    public void startServer() throws Exception {
        // SERVICE_SERVER_ROOT is a static field, so it has to be set before any activity below is
        // launched.
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
    }

    @After
    public void clearOverrides() {
        // VALUES is static and outlives a test, so without this a client id such as "porto" would
        // carry into the next test.
        ResourceOverrides.VALUES.clear();
    }

    /**
     * getNextStartedActivity removes the intent it returns: a second call gives the following
     * intent, or null once none is left.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void forgotPasswordOpensTheClientPageOrTheNativeScreen() throws Exception {
        ResourceOverrides.VALUES.put(R.string.clientid, "rentalio");
        Activity activity = launch();
        activity.findViewById(R.id.txtforgotpassword1).performClick();
        // peek leaves the intent in place for next on the following line; the page opens only
        // after the server has answered, hence the wait.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = next(activity);
        assertEquals(LinkWebViewPlayer.class.getName(), page.getComponent().getClassName());
        // Only the end of the path is checked, so the prefix in front of it is left free.
        assertTrue(page.getStringExtra("path").endsWith("/DistributionServices/pages/forgot-password"));

        // With an empty client id the click starts NewForgotScreen at once, without a wait, and
        // finishes the login screen.
        ResourceOverrides.VALUES.put(R.string.clientid, "");
        Activity native_ = launch();
        native_.findViewById(R.id.txtforgotpassword1).performClick();
        assertEquals(NewForgotScreen.class.getName(), next(native_).getComponent().getClassName());
        assertTrue(native_.isFinishing());
    }

    @Test
    public void forgotPasswordOfAClientWithoutPageFallsBackToTheNativeScreen() throws Exception {
        ResourceOverrides.VALUES.put(R.string.clientid, "unknown-client");
        Activity activity = launch();
        activity.findViewById(R.id.txtforgotpassword1).performClick();
        // The fallback comes after the server's answer, so the test waits for finishing before
        // reading the intent.
        await(activity::isFinishing);
        assertEquals(NewForgotScreen.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void nativeForgotScreenSendsTheResetLink() throws Exception {
        // setup() drives NewForgotScreen through create, start and resume without going through
        // the login screen.
        Activity screen = Robolectric.buildActivity(NewForgotScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.forgot_user_name)).setText("reader@example.com");
        screen.findViewById(R.id.forgot_submit).performClick();
        await(screen::isFinishing);
        assertEquals(NewLoginScreen.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void accessCodeOpensTheRegistrationAndTheNewUserCanSignIn() throws Exception {
        Activity activity = launch();
        ((EditText) activity.findViewById(R.id.edtaccesskey1)).setText("READ-2026");
        activity.findViewById(R.id.btngo3).performClick();
        await(activity::isFinishing);
        Intent registration = next(activity);
        assertEquals(NewRegistrationActivity.class.getName(), registration.getComponent().getClassName());
        // The typed code reaches the registration form as the "accesscode" extra.
        assertEquals("READ-2026", registration.getStringExtra("accesscode"));

        // Reusing the intent the login screen sent gives the form the same extra it would get in
        // the app.
        Activity form = Robolectric.buildActivity(NewRegistrationActivity.class, registration).setup().get();
        // values and ids are parallel arrays of five: value i goes into the field with ids[i].
        String[] values = {"Nina", "New", "nina@example.com", "nina.new", "secret1"};
        int[] ids = {R.id.reg_first_name, R.id.reg_last_name, R.id.reg_email, R.id.reg_user_name, R.id.reg_password};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.reg_submit).performClick();
        // Registration success is shown in a dialog, so the test waits until the latest dialog is
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Cancelling that dialog leads back to the login screen, as the next line asserts.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertEquals(NewLoginScreen.class.getName(), next(form).getComponent().getClassName());

        // signIn launches a fresh login screen, so the account just registered signs in like any
        // other; success opens KitabooActivity.
        Activity login = SignInTest.signIn("nina.new", "secret1");
        await(login::isFinishing);
        assertEquals(KitabooActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void eMailRegistrationOfTheEMailClientShowsItsToast() throws Exception {
        ResourceOverrides.VALUES.put(R.string.clientid, "porto");
        Activity activity = launch();
        ((EditText) activity.findViewById(R.id.edtaccesskey1)).setText("new.reader@example.com");
        // With client id "porto" an e-mail typed into the access code field is taken as a
        // registration, answered with a toast.
        activity.findViewById(R.id.btngo3).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view whose message sits in R.id.text.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.porto_registration_success), text.getText().toString());
    }

    @Test
    public void unknownAccessCodeShowsTheInvalidMessageAndGoStaysUsable() throws Exception {
        Activity activity = launch();
        ((EditText) activity.findViewById(R.id.edtaccesskey1)).setText("NO-SUCH-CODE");
        // The button is kept to check afterwards that a failed code does not leave it disabled.
        Button go = activity.findViewById(R.id.btngo3);
        go.performClick();
        TextView error = activity.findViewById(R.id.acesscode);
        // The error text appears only after the server has answered.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.server_accesscode_invalid_msg), error.getText().toString());
        assertTrue(go.isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void userNameThatIsNoEMailShowsTheInvalidLoginMessageAndTheButtonAgain() throws Exception {
        // "reader" is not an e-mail address; the assertions run without a wait, so the click
        // handler rejects it itself, before any server call.
        ResourceOverrides.VALUES.put(R.bool.user_name_email_validation, true);
        Activity activity = SignInTest.signIn("reader", "reader123");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        // The button text returns to the login label and the loader is hidden, so the screen is
        // ready for another try.
        assertEquals(activity.getString(R.string.login_header_text), ((Button) activity.findViewById(R.id.btnlogin1)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.signinloader).getVisibility());
    }

    @Test
    public void ssoButtonOpensTheWebSignOnPageOrShowsTheOfflineError() throws Exception {
        // With webview_login on, the sign-on button opens WebViewlogin.
        ResourceOverrides.VALUES.put(R.bool.webview_login, true);
        Activity activity = launch();
        activity.findViewById(R.id.btnloginsummit).performClick();
        // No wait is needed: the activity is started directly in the click handler.
        Intent page = next(activity);
        assertEquals(WebViewlogin.class.getName(), page.getComponent().getClassName());
        assertEquals("https://lms.school.example/local/sso/sso.php", page.getStringExtra("path"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the second click shows _error
        // instead of starting an activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnloginsummit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id._error).getVisibility());
        assertEquals(null, next(activity));
    }
}
