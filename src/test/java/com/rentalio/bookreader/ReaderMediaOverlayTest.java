/*
 * Drives the reader's media-overlay player on a test book whose xml.sqlite Links table is seeded
 * with MPO_PLAYER rows before the book opens. The player's WebView is driven through its "android"
 * JavaScript bridge, the same way the player page sends its messages. The player URL template is
 * pointed at a local address, so each loaded URL shows which media id is current. After each
 * message, the tests check the page id in the shared book data and the player's last loaded URL.
 * The first test covers next and prev across pages, resizing, jumping and closing; the second
 * covers a book with a single media.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.services.constants.ServiceConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ReaderMediaOverlayTest {

    /** What the page's script sends to the player's "android" bridge. */
    private static void message(WebView web, String json) throws Exception {
        // The bridge object is fetched from the Robolectric shadow under the name "android";
        // reflection with setAccessible reaches mpogetmessage even if its class or method is not
        // public.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method method = bridge.getClass().getDeclaredMethod("mpogetmessage", String.class);
        method.setAccessible(true);
        method.invoke(bridge, json);
        // Idling lets any work the bridge posted to the main thread finish before the caller
        // asserts.
        TestBook.idle();
    }

    private static WebView player(KitabooEnterpriseReader reader) {
        // The player is found by the fragment tag "MPO_Fragment", and its root view is cast to
        // WebView; calling this after each message picks up the fragment's current view.
        return (WebView) reader.getFragmentManager().findFragmentByTag("MPO_Fragment").getView();
    }

    @Test
    public void mediaOverlayPlaysThePageMediaAndFollowsThePlayerMessages() throws Exception {
        File folder = TestBook.create(true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        // Two media on page 1 (a1, a2) and one on page 2 (b1); the fifth value of each row is the
        // id that the URL template's %1$s receives.
        db.execSQL("INSERT INTO Links VALUES (11, '1', 'MPO_PLAYER', '10;10;20;20', 'a1', 'First', '', 0),"
                + " (12, '1', 'MPO_PLAYER', '10;40;20;20', 'a2', 'Second', '', 0), (21, '2', 'MPO_PLAYER', '10;10;20;20', 'b1', 'Third', '', 0)");
        db.close();
        ServiceConstants.MPO_PLAYER_URL = "http://127.0.0.1:9/mpo.html?id=%1$s";
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();
        ControlledViewPager pager = reader.findViewById(R.id.pager);
        // A tap on the first page shows the action bar, which the options-menu click below needs.
        ReaderPagesTest.tap(pager.findViewFromObject(0));

        shadowOf(reader).getOptionsMenu().findItem(R.id.mop_player_icon).getActionView().performClick();
        TestBook.idle();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.mop_layout).getVisibility());
        assertEquals("http://127.0.0.1:9/mpo.html?id=a1", shadowOf(player(reader)).getLastLoadedUrl());

        // next from a1 moves to a2 on the same page, so the page id stays 1.
        message(player(reader), "{\"next\":\"true\"}");
        assertEquals("http://127.0.0.1:9/mpo.html?id=a2", shadowOf(player(reader)).getLastLoadedUrl());
        // Past the page's last media: the next page, and its first media.
        message(player(reader), "{\"next\":\"true\"}");
        TestBook.idle();
        assertEquals(2, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
        assertEquals("http://127.0.0.1:9/mpo.html?id=b1", shadowOf(player(reader)).getLastLoadedUrl());
        // prev from b1 goes back to page 1 and to that page's last media, a2, not its first.
        message(player(reader), "{\"prev\":\"true\"}");
        TestBook.idle();
        assertEquals(1, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
        assertEquals("http://127.0.0.1:9/mpo.html?id=a2", shadowOf(player(reader)).getLastLoadedUrl());

        // A "100%" height gives mop_layout a MATCH_PARENT height.
        message(player(reader), "{\"width\":\"100%\",\"height\":\"100%\"}");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, reader.findViewById(R.id.mop_layout).getLayoutParams().height);
        // jumpTo "2" makes page 2 current.
        message(player(reader), "{\"jumpTo\":\"2\"}");
        assertEquals(2, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());

        message(player(reader), "{\"close\":\"true\"}");
        assertEquals(View.GONE, reader.findViewById(R.id.mop_layout).getVisibility());
        // Closing leaves the player's last loaded URL empty.
        assertEquals("", shadowOf(player(reader)).getLastLoadedUrl());
        TestBook.close(controller);
    }

    @Test
    public void prevAndNextPastTheBooksOnlyMediaKeepIt() throws Exception {
        File folder = TestBook.create(true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        // A single media, a1 on page 1.
        db.execSQL("INSERT INTO Links VALUES (11, '1', 'MPO_PLAYER', '10;10;20;20', 'a1', 'First', '', 0)");
        db.close();
        ServiceConstants.MPO_PLAYER_URL = "http://127.0.0.1:9/mpo.html?id=%1$s";
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();
        ReaderPagesTest.tap(((ControlledViewPager) reader.findViewById(R.id.pager)).findViewFromObject(0));
        shadowOf(reader).getOptionsMenu().findItem(R.id.mop_player_icon).getActionView().performClick();
        TestBook.idle();

        // With one media in the whole book, prev at its start and next at its end both stay on
        // page 1 with a1 loaded.
        message(player(reader), "{\"prev\":\"true\"}");
        message(player(reader), "{\"next\":\"true\"}");
        assertEquals(1, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
        assertEquals("http://127.0.0.1:9/mpo.html?id=a1", shadowOf(player(reader)).getLastLoadedUrl());
        TestBook.close(controller);
    }
}
