/*
 * Tests the EPUB reader's sync with the local DistributionServer. It covers highlights made before
 * going online and sent later, deletions, token refresh, session expiry with sign-out, reading
 * records, and notes shared between two accounts. setUp keeps the active network info, prepares
 * the book, starts the server, stores its root in ServiceConstants and signs in with a real login.
 * Each open goes through InitBook and then builds the PlayerActivity that InitBook started. Most
 * checks poll the highlight table or the server's records with EpubBook.waitFor.
 */
package com.rentalio.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubs.DistributionServer;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reader's sync with the server stand-in: user content, token refresh, session expiry, page tracking. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private ConnectivityManager network;
    /**
     * This is the active network info as it was at the start of setUp, before
     * EpubBook.signedInOffline ran; goOnline puts it back.
     */
    private NetworkInfo online;
    private UserVO user;
    private long bookId = EpubBook.BOOK_ID;

    @Before
    public void signInAsReader() throws Exception {
        network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        online = network.getActiveNetworkInfo();
        EpubBook.signedInOffline();
        EpubBook.make(true);
        // Points the service layer at the local server so that login and sync requests reach it.
        // The field is static, so the value stays for every later request in the run.
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
        signIn("reader@example.com", "reader123");
    }

    /** The shelf's tests take the class book for not downloaded. */
    @After
    public void removeTheClassBook() throws Exception {
        // FileUtils.deleteDirectory returns quietly when the folder is absent, which is the case
        // after every test except the shared-note one.
        FileUtils.deleteDirectory(new File(Constants.ALLBOOKROOTPATH + 501));
    }

    private void signIn(String name, String password) throws Exception {
        // The one-element array carries the reply out of the anonymous listener. If the login
        // fails, the cast to LoginResponse throws ClassCastException, so a failed login fails the
        // test there.
        final Object[] reply = new Object[1];
        KitabooServiceAPI.getObject().getServiceAdapter().login(name, password, new IServiceResponseListener() {
            @Override public void requestCompleted(IServiceResponse response) { reply[0] = response; }
            @Override public void requestErrorOccured(ServiceException exception) { reply[0] = exception; }
        });
        EpubBook.waitFor(() -> reply[0] != null);
        user = ((LoginResponse) reply[0]).getUserVoFromResponse();
        // The user is stored in both UserController and the database. A later signIn replaces the
        // user field, so the next opens carry the new account's id and token.
        UserController.getInstance(RuntimeEnvironment.getApplication()).fillUserVOFromResponse(user);
        DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().insertUser(user);
    }

    private void goOnline() {
        shadowOf(network).setActiveNetworkInfo(online);
    }

    /** Opens the book as the shelf does for the signed-in user. */
    private ActivityController<PlayerActivity> open(boolean autoLogOff) throws Exception {
        // Builds the intent the shelf would send to InitBook. It then waits for InitBook to start
        // its next activity and builds that PlayerActivity by hand, since Robolectric does not
        // launch started activities itself.
        Intent intent = EpubBook.initBookIntent().putExtra("bookid", bookId).putExtra("id", user.getUserID()).putExtra("userToken", user.getToken())
                .putExtra("userName", user.getUserName()).putExtra("isAutoLogOffEnabled", autoLogOff);
        final Activity init = Robolectric.buildActivity(InitBook.class, intent).setup().get();
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent that the condition tests, because
        // getNextStartedActivity removes it.
        EpubBook.waitFor(() -> (started[0] = shadowOf(init).getNextStartedActivity()) != null);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, started[0]).setup();
        // The wait on the current page means the returned reader has a page before any selection
        // or tap is sent to it.
        EpubBook.waitFor(() -> GlobalDataHolder.getInstance().getCurrentPageVO() != null);
        return controller;
    }

    /** Highlights a word of chapter one through the highlight pop-up, as the page reports a selection. */
    private void highlight(PlayerActivity reader, String word, int wordId) throws Exception {
        // Reports a selection of the word as the page would. The highlight pop-up shows
        // afterwards, so the next step waits until it is showing.
        reader.selectionRect(word, 20, 30, 80, 40, 60, 10);
        EpubBook.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.colorYelloIB).performClick();
        // The yellow colour is picked first, then selectionRange gives the word id as both start
        // and end; wordId 3, for example, gives {"start":"3","end":"3"}. The wait on find covers
        // the save that follows.
        reader.selectionRange("{\"start\":\"" + wordId + "\",\"end\":\"" + wordId + "\"}");
        EpubBook.waitFor(() -> find(word) != null);
        // Dismissing the pop-up keeps a later isShowing check in the same test from passing on
        // this old one.
        popup.dismiss();
    }

    /** The same user on a device without the user's highlights. */
    private void anotherDevice() {
        // Deletes each of the user's highlights of the current book from the local table, so the
        // next open can only get them from the server.
        for (HighlightVO vo : DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getAllHighlights(bookId, user.getUserID())) {
            DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).deleteHighlight(vo);
        }
    }

    /**
     * Linear search by highlighted text that returns the first match or null; callers treat null
     * as not saved yet or as deleted.
     */
    private HighlightVO find(String text) {
        for (HighlightVO vo : DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getAllHighlights(bookId, user.getUserID())) {
            if (text.equals(vo.getHighlightedText())) {
                return vo;
            }
        }
        return null;
    }

    @Test
    public void highlightMadeOfflineGetsItsServerIdAndReachesAnotherDevice() throws Exception {
        ActivityController<PlayerActivity> offline = open(false);
        highlight(offline.get(), "keeper", 3);
        // Before goOnline, the new highlight is saved with UGC id 0.
        assertEquals(0, find("keeper").getUGCID());
        offline.pause().stop().destroy();

        goOnline();
        ActivityController<PlayerActivity> next = open(false);
        // Once goOnline has run, opening the book again sends the pending highlight, and the wait
        // lasts until the server's id is written back.
        EpubBook.waitFor(() -> find("keeper").getUGCID() > 0);
        long ugcId = find("keeper").getUGCID();
        assertTrue(find("keeper").getSyncStatus());
        next.pause().stop().destroy();

        // With the local copy wiped, the next open restores the highlight from the server with the
        // same UGC id and with chapter id 0.
        anotherDevice();
        open(false);
        EpubBook.waitFor(() -> find("keeper") != null);
        assertEquals(ugcId, find("keeper").getUGCID());
        assertEquals(0, find("keeper").getChapterId());
    }

    @Test
    public void highlightDeletedAfterItsSyncIsRemovedFromTheServer() throws Exception {
        goOnline();
        PlayerActivity reader = openAndSync();
        highlight(reader, "lamp", 6);
        // closeAndSync returns once the server holds a new reading record, which comes last in a
        // sync, so the UGC id is already set at this point.
        closeAndSync(reader);
        assertTrue(find("lamp").getUGCID() > 0);

        PlayerActivity again = openAndSync();
        // Tapping the saved highlight, with word id 6 as start and end, opens its pop-up. Delete
        // asks for confirmation, and the positive button removes the highlight locally.
        again.highlightTaped("lamp", "6", "6", 20, 30);
        EpubBook.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteH).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EpubBook.waitFor(() -> find("lamp") == null);
        closeAndSync(again);
        // After the closing sync, nothing of this user and book remains in the rows that
        // getAllHighlightForUGC returns.
        assertEquals(0, DatabaseManager.getInstance(again).getAllHighlightForUGC(user.getUserID(), bookId).length());

        anotherDevice();
        // A fresh open with no local copy gets nothing back for the word, which shows that the
        // server dropped it.
        openAndSync();
        assertEquals(null, find("lamp"));
    }

    /** The reading records the server holds; a sync sends one as its last step. */
    private int records() {
        return DistributionServer.trackingData(user.getUserID(), bookId).size();
    }

    private PlayerActivity openAndSync() throws Exception {
        // The count is taken before opening, so the wait detects the record this open adds and not
        // older ones.
        int before = records();
        PlayerActivity reader = open(false).get();
        EpubBook.waitFor(() -> records() > before);
        return reader;
    }

    private void closeAndSync(PlayerActivity reader) throws Exception {
        int before = records();
        // onBackPressed closes the reader, and the wait lasts until the closing sync has added a
        // record.
        reader.onBackPressed();
        EpubBook.waitFor(() -> records() > before);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheSyncRetried() throws Exception {
        ActivityController<PlayerActivity> offline = open(false);
        highlight(offline.get(), "woke", 4);
        offline.pause().stop().destroy();

        // After expireTokens, the token from signIn no longer works. The sync still finishes, and
        // GlobalDataHolder's user ends up holding a different token.
        DistributionServer.expireTokens();
        goOnline();
        open(false);
        EpubBook.waitFor(() -> find("woke").getUGCID() > 0);
        assertNotEquals(user.getToken(), GlobalDataHolder.getInstance().getUserVO().getUserToken());
    }

    @Test
    public void expiredSessionWithAutoLogOffSignsOut() throws Exception {
        // A token the server never issued makes the session check fail. With auto log-off set, the
        // reader then shows the session-expired alert.
        user.setToken("never-issued");
        goOnline();
        PlayerActivity reader = open(true).get();
        EpubBook.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reader.getString(R.string.alert_session_expired), shadowOf(alert).getMessage().toString());
        // The neutral button finishes the reader. The start of the login screen is read from the
        // application's shadow, not from the reader's.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        EpubBook.waitFor(reader::isFinishing);
        Intent launcher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLoginScreen.class.getName(), launcher.getComponent().getClassName());
    }

    @Test
    public void pageTrackingReachesTheServerWhenTheBookIsClosed() throws Exception {
        goOnline();
        PlayerActivity reader = open(false).get();
        highlight(reader, "lighthouse", 2);
        reader.onBackPressed();
        // The closing sync sends a record that counts one normal highlight and chapter 0, and the
        // highlight also gets its server id.
        EpubBook.waitFor(() -> tracked(1) != null);
        JsonObject record = tracked(1);
        assertEquals(0, record.get("ChapterID").getAsInt());
        EpubBook.waitFor(() -> find("lighthouse").getUGCID() > 0);
    }

    @Test
    public void sharedNoteReachesTheClassmateAndItsSharesComeBackToItsAuthor() throws Exception {
        // Switches this test to book 501 and copies its files into the books folder; the @After
        // method deletes them again.
        bookId = 501;
        FileUtils.copyDirectory(new File("stubs/server/data/books/501"), new File(Constants.ALLBOOKROOTPATH + bookId));
        // Signs in as a second account, so user now holds that account for open and find.
        signIn("student@example.com", "student123");
        PlayerActivity reader = open(false).get();
        highlight(reader, "delta", 5);
        // shared with the classmate reader@example.com in the note's share settings
        HighlightVO note = find("delta");
        // The note text, share list and both shared flags are written straight to the database.
        // They are marked as changed so that the closing sync sends them.
        note.setNoteData("See the delta map");
        note.getUserShareColl().add(1001);
        note.setNoteShared(true);
        note.setSharedDataChanged(true);
        DatabaseManager.getInstance(reader).updateHighlight(note, user.getUserID());
        reader.onBackPressed();
        // The server id being set and the changed flag being cleared together show that the shared
        // note was sent.
        EpubBook.waitFor(() -> find("delta").getUGCID() > 0 && !find("delta").isSharedDataChanged());

        signIn("reader@example.com", "reader123");
        // The other account signs in, and goOnline restores the network before its open.
        goOnline();
        PlayerActivity classmate = open(false).get();
        TextView badge = classmate.findViewById(R.id.ugc_share_count);
        EpubBook.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The share-count badge shows 1 once the note arrives, and the local copy carries the note
        // text and its author's first name.
        assertEquals("1", badge.getText().toString());
        assertEquals("See the delta map", find("delta").getNoteData());
        assertEquals("Sam", find("delta").getCreatedByUserVO().getFirstName());

        // the student on another device gets the note back with whom it is shared
        signIn("student@example.com", "student123");
        // Wiping the author's local highlights and reopening brings the note back from the server
        // with its share list and shared flag.
        anotherDevice();
        open(false);
        EpubBook.waitFor(() -> find("delta") != null && find("delta").getUserShareColl().contains(1001));
        assertTrue(find("delta").isNoteShared());
    }

    /** The server's tracking record of the user and book with that many normal highlights made. */
    private JsonObject tracked(int highlights) {
        // Returns the first record of the user and book whose normHighlightCreatedCount equals the
        // count, or null, which the caller's wait takes as not yet sent.
        for (com.google.gson.JsonElement e : DistributionServer.trackingData(user.getUserID(), bookId)) {
            if (e.getAsJsonObject().get("normHighlightCreatedCount").getAsInt() == highlights) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
