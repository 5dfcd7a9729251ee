/*
 * Exercises the pen and protractor tools on the test book's first page. Strokes are built as touch
 * events on the page's overlay after one draw, and the saved marks are read back from the database
 * for this user and book. The colour picker is reached by walking the last view added to the
 * window manager. The protractor's result is handed over through the reader's JavaScript object,
 * encoded like JavaScript's escape(). A separate landscape configuration checks that the
 * protractor is refused there.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.pentool.PenToolActionBar;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.PentoolVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.json.JSONObject;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReaderPenToolTest {

    private static ArrayList<PentoolVO> marks() {
        // Reads page "1"'s pen marks from the database on each call, so counts reflect the latest
        // saves.
        return DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getPenMarkersOnPage(TestBook.USER_ID, "1", TestBook.BOOK_ID);
    }

    /** A stroke of the given number of points across the page. */
    private static void stroke(KitabooEnterpriseReader reader, int points) {
        View page = TestBook.overlay(reader, 0);
        // Drawing once into an off-screen bitmap runs the overlay's draw path before any touch
        // arrives.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // Points start at (40,40) and step by (10,5) with 1 ms between events: with points = 12,
        // eleven moves end at (150,95) and the up lands at (160,100).
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        for (int i = 1; i < points; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 40 + 10 * i, 40 + 5 * i, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + points, MotionEvent.ACTION_UP, 40 + 10 * points, 40 + 5 * points, 0));
        TestBook.idle();
    }

    /** As JavaScript's escape(). */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Letters, digits and @*_+-./ pass unchanged; every other char becomes % plus its code
            // in upper-case hex, e.g. '{' becomes %7B and '"' becomes %22.
            if (Character.isLetterOrDigit(c) || "@*_+-./".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("%%%02X", (int) c));
            }
        }
        return sb.toString();
    }

    /** Taps a swatch of the colour popup shown last. */
    private static void pickColour(KitabooEnterpriseReader reader, int index) {
        // The popup is taken to be the last view added to the window manager; its swatches are the
        // descendants tagged with an Integer, collected depth-first, so the index counts them in
        // layout order.
        java.util.List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(reader.getWindowManager())).getViews();
        ArrayList<View> swatches = new ArrayList<View>();
        collectSwatches(windows.get(windows.size() - 1), swatches);
        swatches.get(index).performClick();
        TestBook.idle();
    }

    private static void collectSwatches(View view, ArrayList<View> swatches) {
        // The node itself is checked before its children, so a tagged group comes before any
        // tagged child.
        if (view.getTag() instanceof Integer) {
            swatches.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectSwatches(((android.view.ViewGroup) view).getChildAt(i), swatches);
            }
        }
    }

    private static PenToolActionBar openPen(KitabooEnterpriseReader reader) {
        shadowOf(reader).clickMenuItem(R.id.topbar_pen_tool);
        TestBook.idle();
        // Opening the pen tool sets the pen tool bar as the action bar's custom view; it is
        // returned for its buttons.
        return (PenToolActionBar) reader.getActionBar().getCustomView();
    }

    @Test
    public void penStrokesInTheChosenColourAreSavedUndoneAndDrawnAgain() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        PenToolActionBar bar = openPen(controller.get());
        assertEquals(GlobalDataManager.PlayerState.PEN_ENABLE, GlobalDataManager.getInstance().getCurrMode());
        // The first stroke is drawn in the starting colour; the third swatch (index 2) is then
        // picked for the second.
        stroke(controller.get(), 12);
        bar.findViewById(R.id.pen_color).performClick();
        pickColour(controller.get(), 2);
        stroke(controller.get(), 12);
        // Both 12-point strokes are saved, and the second stores the picked colour as a hex
        // string, compared in upper case.
        assertEquals(2, marks().size());
        assertEquals("01A7FC", marks().get(1).getColor().toUpperCase());
        // Undo and one more stroke still leave two marks once done is pressed, as the count after
        // done shows.
        bar.findViewById(R.id.pen_undo).performClick();
        stroke(controller.get(), 12);
        bar.findViewById(R.id.pen_done).performClick();
        TestBook.idle();
        // Done sets the mode back to NAVIGATION.
        assertEquals(GlobalDataManager.PlayerState.NAVIGATION, GlobalDataManager.getInstance().getCurrMode());
        assertEquals(2, marks().size());
        TestBook.close(controller);

        ActivityController<KitabooEnterpriseReader> again = TestBook.open();
        // Reopening loads both saved marks into the page's pen collection.
        assertEquals(2, TestBook.overlay(again.get(), 0).getHighlightManager().getPageVO().getPenColl().size());
        TestBook.close(again);
    }

    @Test
    public void strokeUnderEightPointsIsNotSaved() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        openPen(controller.get());
        // Five points: the down, four moves and the up; the check reads the database directly,
        // with no done pressed.
        stroke(controller.get(), 5);
        assertTrue(marks().isEmpty());
        TestBook.close(controller);
    }

    @Test
    public void protractorSavedFromItsPageThenDeletedWithALongPress() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        // In portrait the menu item opens the protractor dialog and loads the bundled protractor
        // page into the reader's webView.
        shadowOf(controller.get()).clickMenuItem(R.id.topbar_protractor);
        TestBook.idle();
        assertTrue(controller.get().protractor_dialog.isShowing());
        assertEquals("file:///android_asset/protractor-tool/index.html", shadowOf(controller.get().webView).getLastLoadedUrl());
        // What the page hands over after the user placed the vertex and both arms.
        JSONObject data = new JSONObject();
        // PathPoints and toolData are themselves JSON strings inside the object; the whole object
        // is serialised, then escaped, before it reaches getProtractorData.
        data.put("PathPoints", "[[{\"x\":200,\"y\":200},{\"x\":260,\"y\":200},{\"x\":228,\"y\":172},{\"x\":200,\"y\":140}]]");
        data.put("toolData", "{\"angle\":90}");
        controller.get().js.getProtractorData(escape(data.toString()));
        TestBook.idle();
        // Handing over the data closes the dialog and stores one protractor for page 1.
        assertFalse(controller.get().protractor_dialog.isShowing());
        assertEquals(1, DBController.getInstance(controller.get()).getManager().getProtractorOnPage(TestBook.USER_ID, "1", TestBook.BOOK_ID).size());

        PentoolVO saved = DBController.getInstance(controller.get()).getManager().getProtractorOnPage(TestBook.USER_ID, "1", TestBook.BOOK_ID).get(0);
        // A 1000 ms press at the protractor's first saved point opens its menu; delete asks for
        // confirmation, which the positive button accepts.
        TestBook.touchPage(controller.get(), saved.getPointarray().get(0).x, saved.getPointarray().get(0).y, 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteH).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBook.idle();
        assertTrue(DBController.getInstance(controller.get()).getManager().getProtractorOnPage(TestBook.USER_ID, "1", TestBook.BOOK_ID).isEmpty());
        TestBook.close(controller);
    }

    @Test
    @Config(qualifiers = "land")
    public void protractorIsRefusedInLandscape() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        shadowOf(controller.get()).clickMenuItem(R.id.topbar_protractor);
        TestBook.idle();
        assertEquals(controller.get().getString(R.string.protractor_not_supported), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestBook.close(controller);
    }
}
