/*
 * Checks highlights and sticky notes on page "1" of the book that TestBook builds. Each test acts
 * through the page and its dialogs, calls TestBook.idle, and reads the stored rows back through
 * saved(). Two of the tests then open a fresh reader to see the rows return to the page. placeNote
 * is shared by the note tests and returns the note dialog, so a test can see whether it stayed
 * open.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import com.rentalio.bookreader.view.highlight.HighlightManager;
import com.rentalio.bookreader.view.highlight.StickyNoteButton;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReaderHighlightsTest {

    private static ArrayList<HighlightVO> saved() {
        // Reads the highlight and note rows of page "1" for the test user and book straight from
        // the database, so each call sees the current stored state.
        return DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getHighlighDataOnPage(TestBook.USER_ID, "1", TestBook.BOOK_ID);
    }

    @Test
    public void longPressedWordHighlightedInAPenColourStaysAfterReopening() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        TestBook.touchPage(controller.get(), 120, 60, 1000);
        HighlightManager manager = TestBook.overlay(controller.get(), 0).getHighlightManager();
        Dialog quickAction = manager.getDialog().getDialog();
        assertTrue(quickAction.isShowing());
        ViewGroup pens = quickAction.findViewById(R.id.highlight_pens);
        // Picks the second pen. The last assertion expects the second entry of
        // highlight_pen_colors, so the pen order and the colour-array order must match.
        pens.getChildAt(1).performClick();
        quickAction.findViewById(R.id.highlight_close).performClick();
        // The row is expected in the database only after the quick action is closed and idle has
        // run.
        TestBook.idle();
        assertEquals(1, saved().size());
        assertEquals("world", saved().get(0).getHighlightedData());
        TestBook.close(controller);

        ActivityController<KitabooEnterpriseReader> again = TestBook.open();
        // A fresh reader loads the stored highlight into the page's data, with the colour of the
        // pen that was chosen.
        ArrayList<HighlightVO> onPage = TestBook.overlay(again.get(), 0).getHighlightManager().getPageVO().getHighlightColl();
        assertEquals(1, onPage.size());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.highlight_pen_colors)[1], onPage.get(0).getColor());
        TestBook.close(again);
    }

    /** Places a sticky note with the toolbar's tool, types the text and saves it (or tries to). */
    private static Dialog placeNote(KitabooEnterpriseReader reader, String text) {
        ShadowSettings.setCanDrawOverlays(true);
        // The toolbar's note tool is chosen first. A touch on the page then opens the note dialog,
        // which is taken as the latest dialog shown.
        shadowOf(reader).clickMenuItem(R.id.topbar_stickynote);
        TestBook.idle();
        TestBook.touchPage(reader, 200, 200, 50);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edtUserNote)).setText(text);
        note.findViewById(R.id.enterprise_note_btnSave).performClick();
        TestBook.idle();
        return note;
    }

    @Test
    public void stickyNotePlacedSavedReopenedAndDeleted() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        placeNote(controller.get(), "Remember this");
        assertEquals("Remember this", saved().get(0).getNoteData());
        TestBook.close(controller);

        ActivityController<KitabooEnterpriseReader> again = TestBook.open();
        AssetLayout overlay = TestBook.overlay(again.get(), 0);
        // The overlay is drawn once onto an offscreen bitmap before the note icon is looked up,
        // using the note's local id as the view tag.
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        StickyNoteButton icon = overlay.findViewWithTag(saved().get(0).getLocalID());
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (1, 1) inside the icon make a tap, which reopens the
        // note with its stored text.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        TestBook.idle();
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("Remember this", ((EditText) note.findViewById(R.id.edtUserNote)).getText().toString());
        note.findViewById(R.id.txtDelete).performClick();
        // Delete asks for confirmation. The row is gone only after the positive button is pressed
        // and idle has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBook.idle();
        assertTrue(saved().isEmpty());
        TestBook.close(again);
    }

    @Test
    public void emptyNoteIsNotSaved() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        // Three spaces count as empty: the dialog stays open, the toast shows note_empty_msg and
        // no row is stored.
        Dialog note = placeNote(controller.get(), "   ");
        assertTrue(note.isShowing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.note_empty_msg), toast.getText().toString());
        assertTrue(saved().isEmpty());
        note.dismiss();
        TestBook.close(controller);
    }
}
