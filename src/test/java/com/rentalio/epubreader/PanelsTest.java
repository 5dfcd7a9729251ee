/*
 * Robolectric tests of the reader's contents and My Data panels on a phone. Each panel opens as
 * its own GenericActivity, started from a button in the reader. Setup signs a member of a class in
 * against the server that DistributionServer.start provides, runs InitBook, and opens the reader
 * on the intent that InitBook starts. The tests then write highlight rows straight into the
 * database with store(). They read the My Data list through its UGCAndNoteNotificationAdapter, and
 * they check both the local rows and what DistributionServer recorded.
 */
package com.rentalio.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.adapters.UGCAndNoteNotificationAdapter;
import com.rentalio.epubreader.customview.UGCMobileItemCommentsScreen;
import com.rentalio.epubreader.customview.UGCMobileItemSharingScreen;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.ListItemUserDAO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.toc.TableOfContentsView;
import com.rentalio.epubreader.uigenerator.GenericActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubs.DistributionServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * The contents and My Data panels of the reader on a phone (each in its own screen), for a signed-in
 * member of a class, online.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PanelsTest {

    // Set from the login reply in setup; store() and the server checks use its id.
    private com.rentalio.kitaboocloud.datamodel.UserVO user;
    private PlayerActivity reader;
    private GenericActivity myData;

    @Before
    public void openBookSignedIn() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is read before EpubBook.signedInOffline, so that it can be set again
        // afterwards for the server calls.
        NetworkInfo online = network.getActiveNetworkInfo();
        EpubBook.signedInOffline();
        EpubBook.make(true);
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
        shadowOf(network).setActiveNetworkInfo(online);
        // A one-slot array lets the anonymous listener hand back either the response or the
        // exception; the wait ends as soon as either one arrives.
        final Object[] reply = new Object[1];
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader@example.com", "reader123", new IServiceResponseListener() {
            @Override public void requestCompleted(IServiceResponse response) { reply[0] = response; }
            @Override public void requestErrorOccured(ServiceException exception) { reply[0] = exception; }
        });
        EpubBook.waitFor(() -> reply[0] != null);
        // If the login failed, the slot holds a ServiceException, and this cast throws, which
        // fails setup.
        user = ((LoginResponse) reply[0]).getUserVoFromResponse();
        UserController.getInstance(RuntimeEnvironment.getApplication()).fillUserVOFromResponse(user);
        // Mode 0 is Context.MODE_PRIVATE; "mobile" selects the phone player, where each panel is a
        // screen of its own.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putString("player_type", "mobile").commit();
        // These extras make the user a class member with note sharing turned on, which the share
        // and reject tests rely on.
        Intent intent = EpubBook.initBookIntent().putExtra("id", user.getUserID()).putExtra("userToken", user.getToken())
                .putExtra("classAssociated", true).putExtra("isUGCShareEnabled", true)
                .putExtra("isNoteStudStudEnabled", true).putExtra("isNoteTechStudEnabled", true);
        final Activity init = Robolectric.buildActivity(InitBook.class, intent).setup().get();
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent InitBook starts. The wait also
        // needs the class list to hold exactly one class.
        EpubBook.waitFor(() -> (started[0] = shadowOf(init).getNextStartedActivity()) != null
                && GlobalDataHolder.getInstance().getClassList().size() == 1);
        // the reader opens offline, so that no content of other tests comes from the server
        shadowOf(network).setActiveNetworkInfo(null);
        reader = Robolectric.buildActivity(PlayerActivity.class, started[0]).setup().get();
        // Once the reader is built, the network is set back to online, so the panels' server
        // requests (sharing, rejecting) can go out.
        shadowOf(network).setActiveNetworkInfo(online);
        EpubBook.waitFor(() -> chapter().endsWith("/OEBPS/ch1.xhtml"));
    }

    private String chapter() {
        return String.valueOf(shadowOf(((PullToRefreshWebView2) reader.findViewById(R.id.pull_refresh_webview2))
                .getRefreshableView()).getLastLoadedUrl());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks the root itself first; it returns the first match in
        // child order, or null when nothing under root is of the type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The row's creator is named "Rita Reader" when creatorId is the signed-in user's id, and
    // "Tess Teacher" otherwise. Start and end word ids are both the text's length ("keeper" gives
    // 6), so texts of different lengths get different positions. The database id that
    // insertHighlight returns is cast to int and kept on the object.
    private HighlightVO store(String text, String note, boolean important, long creatorId, long ugcId, String actionTaken) {
        HighlightVO vo = new HighlightVO();
        UserVO creator = new UserVO();
        creator.setUserID(creatorId);
        creator.setFirstName(creatorId == user.getUserID() ? "Rita" : "Tess");
        creator.setLastName(creatorId == user.getUserID() ? "Reader" : "Teacher");
        vo.setCreatedByUserVO(creator);
        vo.setHighlightedText(text);
        vo.setNoteData(note);
        vo.setImportant(important);
        vo.setChapterName("First Light");
        vo.setFolioID("0");
        vo.setStartWordId(text.length());
        vo.setEndWordId(text.length());
        vo.setDateTime("2026-12-17 09:00:00");
        vo.setUGCID(ugcId);
        vo.setActionTakenStatus(actionTaken);
        vo.setId((int) DatabaseManager.getInstance(reader).insertHighlight(vo, EpubBook.BOOK_ID, user.getUserID()));
        return vo;
    }

    /** The panel screen the reader's button starts. */
    private GenericActivity panel(int button) {
        reader.findViewById(button).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        // The button must start a GenericActivity; the intent is then used to build that screen
        // for real.
        assertEquals(GenericActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
    }

    private UGCAndNoteNotificationAdapter openMyData() throws Exception {
        myData = panel(R.id.btnmydata);
        // The list's adapter is set after the screen is built, so the method waits for it before
        // casting.
        EpubBook.waitFor(() -> find(myData.findViewById(R.id.genericContent), ListView.class).getAdapter() != null);
        return (UGCAndNoteNotificationAdapter) find(myData.findViewById(R.id.genericContent), ListView.class).getAdapter();
    }

    private static ArrayList<String> texts(UGCAndNoteNotificationAdapter rows) {
        ArrayList<String> texts = new ArrayList<String>();
        // Follows the adapter's current data, so after a filter tap the list reflects the filter.
        for (HighlightVO vo : rows.getData()) {
            texts.add(vo.getHighlightedText());
        }
        return texts;
    }

    @Test
    public void contentsTapGoesToTheChapterAndClosesThePanel() throws Exception {
        GenericActivity toc = panel(R.id.btnToc);
        EpubBook.waitFor(() -> find(toc.findViewById(R.id.genericContent), TableOfContentsView.class) != null);
        TableOfContentsView contents = find(toc.findViewById(R.id.genericContent), TableOfContentsView.class);
        // The two entries are the book's two chapters; position 1 is the second one.
        assertEquals(2, contents.getAdapter().getCount());
        contents.performItemClick(null, 1, 1);
        EpubBook.waitFor(() -> chapter().endsWith("/OEBPS/ch2.xhtml"));
        assertTrue(toc.isFinishing());
    }

    @Test
    public void myDataListsFiltersAndSharesANote() throws Exception {
        HighlightVO note = store("keeper", "Check the lamp", true, user.getUserID(), 0, "Y");
        store("lighthouse", "", false, user.getUserID(), 0, "Y");
        store("seal", "", true, user.getUserID(), 0, "Y");
        UGCAndNoteNotificationAdapter rows = openMyData();
        // By default only rows with note text are listed, so of the three rows only "keeper"
        // shows, and the count reads 1.
        assertEquals("[keeper]", texts(rows).toString());
        assertEquals("1", ((TextView) myData.findViewById(R.id.count)).getText().toString());

        myData.findViewById(R.id.btnHighlight).performClick();
        assertEquals(2, texts(rows).size());
        assertTrue(texts(rows).contains("lighthouse"));
        // The important filter is applied together with the highlight filter, which is why the
        // important note "keeper" is left out.
        myData.findViewById(R.id.important).performClick();
        assertEquals("[seal]", texts(rows).toString());

        // the note's share screen, as My Data opens it on phones
        Intent share = new Intent(reader, UGCMobileItemSharingScreen.class).putExtra("HIGHLIGHT_ID", "" + note.getId())
                .putExtra("FOLIO_ID", note.getFolioID());
        UGCMobileItemSharingScreen screen = Robolectric.buildActivity(UGCMobileItemSharingScreen.class, share).setup().get();
        ListView members = screen.findViewById(R.id.note_share_middle_container);
        // the class's teachers are picked by their section row
        int teachers = -1;
        // If more than one section row were INSTRUCTOR, the last one would win; the test only
        // needs one to exist.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            ListItemUserDAO row = (ListItemUserDAO) members.getAdapter().getItem(i);
            if (row.isSection() && row.getRoleName().equals("INSTRUCTOR")) {
                teachers = i;
            }
        }
        assertTrue(teachers >= 0);
        members.performItemClick(null, teachers, teachers);
        screen.findViewById(R.id.btnShare).performClick();
        HighlightVO shared = DatabaseManager.getInstance(reader).getHighlightByChapter(EpubBook.BOOK_ID, user.getUserID(), 0).get(0);
        // 1003 is the id that the other tests give the teacher who creates shared notes.
        assertTrue(shared.getUserShareColl().contains(1003));
        assertTrue(shared.isSharedDataChanged());
    }

    @Test
    public void myDataCountsItsNotesWhenOneHasNoAnswerStatus() throws Exception {
        store("keeper", "Check the lamp", false, user.getUserID(), 0, "Y");
        // The second note has a null answer status, and opening My Data must still count notes:
        // the count must read 1.
        store("beacon", "Light it at dusk", false, user.getUserID(), 0, null);
        openMyData();
        assertEquals("1", ((TextView) myData.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void rejectingASharedNoteTellsTheServerAndMarksIt() throws Exception {
        // A note the teacher shared with this user, with server id 555 and status "n"; it appears
        // on the list's second tab.
        store("rocks", "Mind the rocks", false, 1003, 555, "n");
        UGCAndNoteNotificationAdapter rows = openMyData();
        find(myData.findViewById(R.id.genericContent), TabHost.class).setCurrentTab(1);
        ListView list = find(myData.findViewById(R.id.genericContent), ListView.class);
        assertEquals("[rocks]", texts(rows).toString());
        View row = rows.getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tvSharedwithName)).getText().toString().startsWith("Tess Teacher"));
        row.findViewById(R.id.btnRejectShareId).performClick();
        EpubBook.waitFor(() -> DistributionServer.answer(user.getUserID(), 555) != null
                && "R".equals(DatabaseManager.getInstance(reader).getHighlightByChapter(EpubBook.BOOK_ID, user.getUserID(), 0).get(0).getActionTakenStatus()));
        // The server holds 0 as this user's answer to 555, and the local row's status turns to
        // "R".
        assertEquals(Integer.valueOf(0), DistributionServer.answer(user.getUserID(), 555));
        EpubBook.waitFor(() -> !texts(rows).contains("rocks"));
    }

    @Test
    public void rejectingWithAnExpiredSessionShowsTheAlertWhenAutoLogOffIsOn() throws Exception {
        store("rocks", "Mind the rocks", false, 1003, 555, "n");
        UGCAndNoteNotificationAdapter rows = openMyData();
        find(myData.findViewById(R.id.genericContent), TabHost.class).setCurrentTab(1);
        View row = rows.getView(0, null, find(myData.findViewById(R.id.genericContent), ListView.class));
        // Only with auto log-off on is the expired session expected to raise this alert.
        GlobalDataHolder.getInstance().getUserSettings().setIsAutoLogOffEnabled(true);
        DistributionServer.expireTokens();
        row.findViewById(R.id.btnRejectShareId).performClick();
        EpubBook.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(reader.getString(R.string.epub_alert_session_expired),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rejectingAfterATokenRefreshAnswersTheTappedNoteOnly() throws Exception {
        store("rocks", "Mind the rocks", false, 1003, 557, "n");
        store("reef", "Mind the reef", false, 1003, 558, "n");
        UGCAndNoteNotificationAdapter rows = openMyData();
        find(myData.findViewById(R.id.genericContent), TabHost.class).setCurrentTab(1);
        ListView list = find(myData.findViewById(R.id.genericContent), ListView.class);
        View first = rows.getView(0, null, list);
        // Both rows get views, so that the tapped button's row is not simply the only one the
        // adapter has bound.
        rows.getView(1, null, list);
        assertEquals(557, rows.getData().get(0).getUGCID());
        DistributionServer.expireTokens();
        first.findViewById(R.id.btnRejectShareId).performClick();
        EpubBook.waitFor(() -> DistributionServer.answer(user.getUserID(), 557) != null);
        // With tokens expired, the reject still reaches the server, but only for 557; 558 must get
        // no answer.
        assertNull(DistributionServer.answer(user.getUserID(), 558));
    }

    @Test
    public void sharedNoteWithoutItsCreatorShowsTheMessageAlone() throws Exception {
        store("rocks", "Mind the rocks", false, 1003, 555, "n");
        UGCAndNoteNotificationAdapter rows = openMyData();
        find(myData.findViewById(R.id.genericContent), TabHost.class).setCurrentTab(1);
        // The creator is cleared before the row is drawn, so the name line must fall back to the
        // plain share message.
        rows.getData().get(0).setCreatedByUserVO(null);
        View row = rows.getView(0, null, find(myData.findViewById(R.id.genericContent), ListView.class));
        assertEquals(reader.getString(R.string.epub_ugc_share_note_message),
                ((TextView) row.findViewById(R.id.tvSharedwithName)).getText().toString());
    }

    @Test
    public void commentsScreenShowsTheNoteItIsOpenedFor() throws Exception {
        store("keeper", "Check the lamp", false, user.getUserID(), 0, "Y");
        HighlightVO note = store("beacon", "Light it at dusk", false, user.getUserID(), 0, "Y");
        // as My Data opens it on phones
        Intent comments = new Intent(reader, UGCMobileItemCommentsScreen.class).putExtra("HIGHLIGHT_ID", note.getId())
                .putExtra("FOLIO_ID", note.getFolioID());
        UGCMobileItemCommentsScreen screen = Robolectric.buildActivity(UGCMobileItemCommentsScreen.class, comments).setup().get();
        assertEquals("Light it at dusk", ((TextView) screen.findViewById(R.id.txthighlightdata)).getText().toString());
    }
}
