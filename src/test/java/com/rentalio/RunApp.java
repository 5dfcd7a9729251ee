/*
 * Drives the app end to end in a single test. It points the service root at the local server,
 * launches the entry activity and dumps its visible text. It can then sign in by filling the two
 * fields and clicking, poll until the screen settles, and dump the next activity or the same
 * screen again. The print overloads walk the view tree depth-first.
 */
package com.rentalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.stubs.DistributionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app: starts the distribution server stand-in, opens the manifest's launcher activity under
 * Robolectric and prints what the screen shows. With -Duser=... -Dpassword=... it then signs in and
 * prints where that leads. Run: mvn -q test -Dtest=RunApp [-Duser=reader@example.com -Dpassword=reader123]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // This is set before any activity starts, so the app's requests go to the local server.
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
        System.out.println("Distribution server stand-in: " + ServiceConstants.SERVICE_SERVER_ROOT);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // the main-looper tasks posted so far.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        String user = System.getProperty("user"), password = System.getProperty("password");
        if (user == null || password == null) {
            return;
        }
        System.out.println("Signing in as " + user);
        ((EditText) activity.findViewById(R.id.useridEditTxt)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordEditText1)).setText(password);
        activity.findViewById(R.id.btnlogin1).performClick();
        TextView error = activity.findViewById(R.id.error_view);
        // Waits at most 500 × 10 ms, about 5 s, and stops early once the activity finishes or the
        // error view shows. Sleeping gives work off the main thread time to post its result, and
        // idle runs what was posted.
        for (int i = 0; i < 500 && !activity.isFinishing() && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If no activity was started, sign-in did not move on, so the same screen is printed again
        // with any error now visible.
        if (next == null) {
            print(activity);
            return;
        }
        System.out.println("Opened: " + next.getComponent().getClassName());
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // An invisible view hides its whole subtree, because this return comes before the
        // recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView. A field prints its text, or its
        // hint when empty, in brackets.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.isClickable() ? "(" + ((TextView) view).getText() + ")" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list in tree order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
