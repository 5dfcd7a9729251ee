/*
 * Covers the reader's calls to the distribution server through the DistributionServer started
 * here. The cases are fetching a book's classes and caching them in shared preferences, refreshing
 * an expired token, signing out on expiry with auto log-off, and sharing a teacher's note and pen
 * mark with a class member. signIn logs a user in through the service adapter and stores the user;
 * a reader then opened on the class book fetches its classes in the background. await polls the
 * main looper until a condition holds. Tests that change DistributionServer's static flags reset
 * them afterwards, and the class book's folder is deleted after each test.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.manager.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.services.manager.ServiceManager;
import com.rentalio.stubs.DistributionServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The reader's calls to the distribution server (stand-in): classes of the book, session expiry, sync. */
@RunWith(RobolectricTestRunner.class)
public class ReaderServerTest {
    /**
     * Book id used for the test book, for its folder deleted after each test, and as part of the
     * class cache key.
     */
    static final long CLASS_BOOK = 502;

    /** Signs a user of the stand-in in, as the sign-in screen does. */
    static UserVO signIn(String userName, String password) throws Exception {
        // The service root must point at the started server before the login call is made.
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
        // A one-element array lets the anonymous listener hand back either the response or the
        // exception.
        final Object[] reply = new Object[1];
        KitabooServiceAPI.getObject().getServiceAdapter().login(userName, password, new IServiceResponseListener() {
            @Override public void requestCompleted(IServiceResponse response) { reply[0] = response; }
            @Override public void requestErrorOccured(ServiceException exception) { reply[0] = exception; }
        });
        // If the login fails, reply holds a ServiceException, and the cast below throws
        // ClassCastException.
        await(() -> reply[0] != null);
        UserVO user = ((LoginResponse) reply[0]).getUserVoFromResponse();
        // The user is filled into the controller and then stored in the database, so both know the
        // signed-in user.
        UserController.getInstance(RuntimeEnvironment.getApplication()).fillUserVOFromResponse(user);
        DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().insertUser(user);
        return user;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of an idle and a 10 ms sleep, about five seconds plus the idle time,
        // before the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The class book's folder goes, as the shelf's tests take book 502 for not downloaded. */
    @After
    public void removeBook() {
        // deleteQuietly ignores a missing folder, so a test that failed before creating it adds no
        // error here.
        FileUtils.deleteQuietly(new File(Constants.ALLBOOKROOTPATH + CLASS_BOOK));
    }

    static ArrayList<IClass> classes() {
        return GlobalDataManager.getInstance().getLocalBookData().getClassList();
    }

    static boolean hasMember(IClass userClass, long id, String role) {
        // A member counts only if both its id and its role match.
        for (IUser user : userClass.getStudentList()) {
            if (user.getUserID() == id && user.getRoleName().equals(role)) return true;
        }
        return false;
    }

    @Test
    public void classesAreFetchedCachedAndUsedWhenTheServerFails() throws Exception {
        TestBook.create(CLASS_BOOK, true);
        signIn("reader@example.com", "reader123");
        ActivityController<KitabooEnterpriseReader> reader = TestBook.open(CLASS_BOOK, true);
        // Classes arrive from a background request after opening, so the test waits for them.
        await(() -> !classes().isEmpty());
        IClass userClass = classes().get(0);
        assertEquals("701", userClass.getID());
        // The other learner and the instructor; the reader's own entry is not a member.
        assertTrue(hasMember(userClass, 1004, "LEARNER") && hasMember(userClass, 1003, "INSTRUCTOR"));
        // The class has exactly these two members; the signed-in reader is user 1001, as the
        // queries below show.
        assertEquals(2, userClass.getStudentList().size());
        // The classes are cached in "myPrefs" under the user id followed by the book id, here
        // "1001502".
        assertFalse(Utils.getSharedPreferenceStringValue(reader.get(), "myPrefs", "1001" + CLASS_BOOK, "").isEmpty());
        TestBook.close(reader);

        // With the server unavailable, the second open still finds the class from that cache; the
        // flag is cleared in finally, so later tests see a working server.
        DistributionServer.unavailable = true;
        try {
            reader = TestBook.open(CLASS_BOOK, true);
            await(() -> !classes().isEmpty());
            assertTrue(hasMember(classes().get(0), 1004, "LEARNER"));
            TestBook.close(reader);
        } finally {
            DistributionServer.unavailable = false;
        }
    }

    @Test
    public void anExpiredSessionIsRefreshedAndTheClassesFetchedAgain() throws Exception {
        TestBook.create(CLASS_BOOK, true);
        String token = signIn("reader@example.com", "reader123").getToken();
        // After expiry the stored token fails; the reader refreshes it, and the new token appears
        // in both the user controller and the users table.
        DistributionServer.expireTokens();
        ActivityController<KitabooEnterpriseReader> reader = TestBook.open(CLASS_BOOK, true);
        await(() -> !classes().isEmpty());
        String refreshed = UserController.getInstance(reader.get()).getUserVO().getToken();
        assertNotEquals(token, refreshed);
        Cursor c = DBController.getInstance(reader.get()).getManager().getReadableDatabase().rawQuery("SELECT token FROM users WHERE user_id = 1001", null);
        assertTrue(c.moveToFirst());
        assertEquals(refreshed, c.getString(0));
        c.close();
        TestBook.close(reader);
    }

    @Test
    public void withAutoLogOffAnExpiredSessionSignsOut() throws Exception {
        TestBook.create(CLASS_BOOK, true);
        signIn("reader@example.com", "reader123");
        // With auto log-off enabled, expiry leads to the session-expired alert instead of a
        // refresh.
        UserController.getInstance(RuntimeEnvironment.getApplication()).getUserSettings().setIsAutoLogOffEnabled(true);
        DistributionServer.expireTokens();
        ActivityController<KitabooEnterpriseReader> reader = TestBook.open(CLASS_BOOK, true);
        // The alert follows a background request, so the test waits until it is showing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reader.get().getString(R.string.alert_session_expired), shadowOf(alert).getMessage().toString());
        // The neutral button finishes the reader, sets is_logged_in to 0 for user 1001 and starts
        // the sign-in screen.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestBook.idle();
        assertTrue(reader.get().isFinishing());
        Cursor c = DBController.getInstance(reader.get()).getManager().getReadableDatabase().rawQuery("SELECT is_logged_in FROM users WHERE user_id = 1001", null);
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        c.close();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLoginScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withSharingOffInTheSettingsANoteOfAClassBookOffersNoShare() throws Exception {
        TestBook.create(CLASS_BOOK, true);
        signIn("teacher@example.com", "teacher123");
        // Sharing is turned off in the teacher's settings before the reader opens.
        UserController.getInstance(RuntimeEnvironment.getApplication()).getUserSettings().setIsUgcShareEnabled(false);
        // Even with classes loaded, the note dialog's share button is gone.
        newNoteOnThePage(TestBook.open(CLASS_BOOK, false));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.enterprise_note_btnShare).getVisibility());
    }

    /** Waits for the book's classes, then puts a new note on the page of the open reader. */
    static void newNoteOnThePage(ActivityController<KitabooEnterpriseReader> reader) throws InterruptedException {
        await(() -> !classes().isEmpty());
        // Robolectric reports that overlays may be drawn before the note tool is picked.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(reader.get()).clickMenuItem(R.id.topbar_stickynote);
        TestBook.idle();
        // A 50 ms touch at (200,200) on the page places a new note and opens its dialog.
        TestBook.touchPage(reader.get(), 200, 200, 50);
    }

    @Test
    public void aNoteSharedByTheTeacherReachesTheStudentOfTheClass() throws Exception {
        TestBook.create(CLASS_BOOK, true);
        signIn("teacher@example.com", "teacher123");
        ActivityController<KitabooEnterpriseReader> reader = TestBook.open(CLASS_BOOK, false);
        newNoteOnThePage(reader);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edtUserNote)).setText("Read page 2 first");
        // The book has classes, so the note can be shared: with the student of the class.
        assertEquals(View.VISIBLE, note.findViewById(R.id.enterprise_note_btnShare).getVisibility());
        // Share lists the class members; the checkbox tagged with the student's id, 1004, selects
        // that student.
        note.findViewById(R.id.enterprise_note_btnShare).performClick();
        TestBook.idle();
        ((CheckBox) note.getWindow().getDecorView().findViewWithTag(1004)).setChecked(true);
        note.findViewById(R.id.share_ok).performClick();
        TestBook.idle();
        DatabaseManager db = DBController.getInstance(reader.get()).getManager();
        // A pen mark is written straight to the database for the teacher, 1003, so it is synced
        // along with the note.
        PentoolVO pen = new PentoolVO();
        pen.setFolioID("1");
        pen.setMode("N");
        pen.setmPentool(true);
        db.addPenMarkers(pen, 1003, CLASS_BOOK);
        // Closing the reader syncs the teacher's note and pen mark.
        TestBook.close(reader);
        // A UGC id above zero shows that the server accepted the note, and then the pen mark.
        await(() -> db.getHighlighDataOnPage(1003, "1", CLASS_BOOK).get(0).getUGCID() > 0);
        await(() -> db.getPenMarkersOnPage(1003, "1", CLASS_BOOK).get(0).getUGCID() > 0);

        // Signing in the student replaces the current user; the database manager fetched above is
        // kept.
        signIn("student@example.com", "student123");
        // As after the book's download on the shelf.
        ServiceManager.getInstance(RuntimeEnvironment.getApplication()).addToBackgroundQueue(CLASS_BOOK, 1004);
        // The background queue for the book and user 1004 pulls the shared data until one new
        // shared note is counted.
        await(() -> db.getNewNoteShareData(1004, CLASS_BOOK) == 1);
        // The student's copy keeps the note text and names the teacher, 1003, as its creator.
        HighlightVO shared = db.getHighlighDataOnPage(1004, "1", CLASS_BOOK).get(0);
        assertEquals("Read page 2 first", shared.getNoteData());
        assertEquals(1003, shared.getCreatedByUserVO().getUserID());
    }
}
