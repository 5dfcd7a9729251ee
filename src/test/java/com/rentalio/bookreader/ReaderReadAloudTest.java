/*
 * Plays read-aloud audio for a test book whose eBook.xml marks it "Auto Read Aloud", with one
 * AUDIO link on each page. Robolectric's media player is given a 10-second duration for each audio
 * path. The option picked in the dialog shown on opening starts auto play. The test then pauses
 * and resumes from the action bar and advances the main looper until the reader turns to page 2
 * and plays that page's audio. Closing the reader leaves the shared player stopped.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.bookreader.views.readaloud.PageAudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReaderReadAloudTest {

    @Test
    public void autoPlayReadsEachPageAndTurnsIt() throws Exception {
        File folder = TestBook.create(true);
        FileWriter xml = new FileWriter(new File(folder, "assets/xml-bin/eBook.xml"));
        // Overwriting eBook.xml with this BookType makes the reader ask how to read when the book
        // opens.
        xml.write("<eBook><title>Test book</title><BookType>Auto Read Aloud</BookType></eBook>");
        xml.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        // The fifth value is the audio path inside the book folder; the media infos below are
        // keyed by the folder path joined with it.
        db.execSQL("INSERT INTO Links VALUES (31, '1', 'AUDIO', '0;0;20;20', 'audio/p1.mp3', 'Page 1', '', 0),"
                + " (32, '2', 'AUDIO', '0;0;20;20', 'audio/p2.mp3', 'Page 2', '', 0)");
        db.close();
        // MediaInfo(10000, 0): 10000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder.getPath() + "/audio/p1.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder.getPath() + "/audio/p2.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));

        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();
        // An "Auto Read Aloud" book asks how to read on opening.
        DialogFragment options = (DialogFragment) reader.getFragmentManager().findFragmentByTag("");
        assertNotNull(options);
        ListView choices = ((AlertDialog) options.getDialog()).getListView();
        // Item 2 of the list turns on auto play; link id 31 shows that page 1's audio is the one
        // playing.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        TestBook.idle();
        assertTrue(GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay());
        assertTrue(PageAudioPlayer.getInstance().isPlaying());
        assertEquals(31, PageAudioPlayer.getInstance().getLinkID());

        // Pause and play from the action bar.
        ControlledViewPager pager = reader.findViewById(R.id.pager);
        ReaderPagesTest.tap(pager.findViewFromObject(0));
        // The same action view toggles: the first click pauses, the second resumes.
        shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_aloudplay).getActionView().performClick();
        assertFalse(PageAudioPlayer.getInstance().isPlaying());
        shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_aloudplay).getActionView().performClick();
        TestBook.idle();
        assertTrue(PageAudioPlayer.getInstance().isPlaying());

        // At the end of page 1's audio the reader turns to page 2 and reads it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestBook.idle();
        assertEquals(2, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(32, PageAudioPlayer.getInstance().getLinkID());
        assertTrue(PageAudioPlayer.getInstance().isPlaying());
        TestBook.close(controller);
        // Closing the activity leaves the singleton player stopped.
        assertFalse(PageAudioPlayer.getInstance().isPlaying());
    }
}
