/*
 * Tests the links placed on a book page. Each test writes extra rows into the Links table of the
 * test book's xml.sqlite before opening the reader, so the reader builds their views on the
 * overlay of page "1". The tests then drive those views and check the activity or service started,
 * the audio player, the stored fill-in-the-blank answers or the teacher review bar. overlay and
 * link find the views; tap comes from ReaderPagesTest.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.teacherassesment.TeacherAssessmentFragment;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.DatabaseManager;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.bookreader.views.readaloud.PageAudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReaderLinksTest {

    /**
     * The pager's view for a position holds a spread whose first child is the PDF page view. That
     * view's asset layout is the overlay holding the link views.
     */
    static AssetLayout overlay(KitabooEnterpriseReader reader, int position) {
        ControlledViewPager pager = reader.findViewById(R.id.pager);
        ViewGroup spread = (ViewGroup) ((ViewGroup) pager.findViewFromObject(position)).getChildAt(0);
        return ((PDFPageView) spread.getChildAt(0)).getAssetLayout();
    }

    /**
     * Scans only direct children for a LinkView whose text equals the label given in its inserted
     * row, such as "Web". With no match it returns null, and the caller's click then throws and
     * fails the test.
     */
    static View link(AssetLayout overlay, String tooltip) {
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View child = overlay.getChildAt(i);
            if (child instanceof LinkView && ((LinkView) child).getText().toString().equals(tooltip)) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void eachKindOfLinkOpensItsViewer() throws Exception {
        File folder = TestBook.create(true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        // Rows are inserted before the reader opens, so it loads them on page "1". The sixth value
        // is the label that link() matches, and row 47's XML marks its video as inline.
        db.execSQL("INSERT INTO Links VALUES (41, '1', 'WEB_LINK', '10;10;20;20', 'http://127.0.0.1:9/site.html', 'Web', '', 0),"
                + " (42, '1', 'IMAGE', '10;40;20;20', 'images/map.png', 'Map', '', 0),"
                + " (43, '1', 'AUDIO', '10;70;20;20', 'audio/song.mp3', 'Song', '', 0),"
                + " (44, '1', 'HTML_WRAP', '10;100;20;20', 'html/quiz.html', 'Quiz', '', 0),"
                + " (45, '1', 'VIDEO', '40;10;20;20', 'video/clip.mp4', 'Clip', '', 0),"
                + " (46, '1', 'YOUTUBESTREAMING', '40;40;80;60', 'http://127.0.0.1:9/watch', 'Tube', '', 0),"
                + " (47, '1', 'VIDEO', '130;10;80;60', 'video/clip.mp4', 'Inline', '<video><inline>true</inline></video>', 0)");
        db.close();
        // The shadow media player can prepare a data source only if media info is registered for
        // it. Here the song gets 10000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder.getPath() + "/audio/song.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();
        AssetLayout page = overlay(reader, 0);

        link(page, "Web").performClick();
        Intent web = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkWebViewPlayer.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/site.html", web.getStringExtra("path"));

        link(page, "Map").performClick();
        assertEquals("file://" + folder.getPath() + "/images/map.png", shadowOf(reader).getNextStartedActivity().getStringExtra("path"));

        link(page, "Clip").performClick();
        Intent video = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("file://" + folder.getPath() + "/video/clip.mp4", video.getStringExtra("path"));

        link(page, "Song").performClick();
        // Audio plays in place through the shared page audio player, which records the id 43 of
        // the row that started it.
        assertTrue(PageAudioPlayer.getInstance().isPlaying());
        assertEquals(43, PageAudioPlayer.getInstance().getLinkID());

        // A YouTube link plays in a web view on the page, an inline video in its box when tapped.
        YoutubeCustomView youtube = null;
        InlineVideoPlayer inline = null;
        // The YouTube view and the inline player are already on the overlay without any click, so
        // they are found by type instead of by label.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof YoutubeCustomView) {
                youtube = (YoutubeCustomView) page.getChildAt(i);
            } else if (page.getChildAt(i) instanceof InlineVideoPlayer) {
                inline = (InlineVideoPlayer) page.getChildAt(i);
            }
        }
        assertEquals("http://127.0.0.1:9/watch", shadowOf(youtube).getLastLoadedUrl());
        ReaderPagesTest.tap(inline);
        assertEquals(ShadowVideoView.START, shadowOf(inline).getCurrentVideoState());
        assertEquals("file://" + folder.getPath() + "/video/clip.mp4", shadowOf(inline).getVideoURIString());

        // The floating web view needs the permission to draw over other apps: asked first, then the link opens.
        ShadowSettings.setCanDrawOverlays(false);
        link(page, "Quiz").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // The reader asks for the overlay permission with request code 6. Granting it and
        // delivering RESULT_OK for that intent is what makes the reader go on and start the
        // floating service.
        assertEquals(6, ask.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(reader).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent floating = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingHTMLViewService.class.getName(), floating.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it and runs onCreate and
        // onStartCommand itself (flags 0, start id 1) before reading the static floating view.
        Robolectric.buildService(FloatingHTMLViewService.class, floating).create().startCommand(0, 1);
        WebView view = (WebView) FloatingHTMLViewService.getFloatingView();
        assertEquals("file://" + folder.getPath() + "/html/quiz.html", shadowOf(view).getLastLoadedUrl());
        TestBook.close(controller);
        // Closing the reader also stops the floating service.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // Leaving the reader stops the inline video.
        assertEquals(ShadowVideoView.STOP, shadowOf(inline).getCurrentVideoState());
    }

    @Test
    public void fillInTheBlankAnswerIsKeptSubmittedAndCleared() throws Exception {
        File folder = TestBook.create(true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        // Row 51 is a drop-down with two items, row 52 a typed blank and row 53 an inline video.
        // Rows 52 and 53 are used at the end to check that refreshes leave each view once.
        db.execSQL("INSERT INTO Links VALUES (51, '1', 'ACTIVITY_INJECTION', '10;130;80;20', '', 'Blank', '<activity><type>dropdown</type><items>cat,dog</items></activity>', 0),"
                + " (52, '1', 'ACTIVITY_INJECTION', '10;160;80;20', '', 'Word', '<activity><type>input</type></activity>', 0),"
                + " (53, '1', 'VIDEO', '130;10;80;60', 'video/clip.mp4', 'Inline', '<video><inline>true</inline></video>', 0)");
        db.close();
        // Student review is enabled before the reader opens; the toolbar's review action is used
        // below.
        UserController.getInstance(RuntimeEnvironment.getApplication()).getUserSettings().setIsStudentReviewEnabled(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();
        DatabaseManager data = DBController.getInstance(reader).getManager();
        LinkDropDownViewer blank = null;
        for (int i = 0; i < overlay(reader, 0).getChildCount(); i++) {
            if (overlay(reader, 0).getChildAt(i) instanceof LinkDropDownViewer) {
                blank = (LinkDropDownViewer) overlay(reader, 0).getChildAt(i);
            }
        }
        Spinner choices = blank.findViewById(R.id.spinner);
        // Two items give three entries, so the first entry is extra and "dog" sits at position 2.
        assertEquals(3, choices.getCount());
        // The user picks "dog".
        choices.getOnItemSelectedListener().onItemSelected(choices, new View(reader), 2, 2);
        // Calling the listener directly acts as the user's pick. The answer is stored at once, as
        // element 0 of getFibData.
        assertEquals("dog", data.getFibData(TestBook.USER_ID, TestBook.BOOK_ID, 51)[0]);

        // The student submits the answers from the toolbar.
        ControlledViewPager pager = reader.findViewById(R.id.pager);
        // The page is tapped before each toolbar action. After the confirmation's positive button
        // and idle, element 1 of the stored answer reads "1".
        ReaderPagesTest.tap(pager.findViewFromObject(0));
        shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_review).getActionView().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBook.idle();
        assertEquals("1", data.getFibData(TestBook.USER_ID, TestBook.BOOK_ID, 51)[1]);

        // Clearing removes them; the page's blank is empty again.
        ReaderPagesTest.tap(pager.findViewFromObject(0));
        shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_clear).getActionView().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBook.idle();
        // Clearing deletes the stored answer, so getFibData returns null for link 51.
        assertNull(data.getFibData(TestBook.USER_ID, TestBook.BOOK_ID, 51));
        // Each refresh placed the links again in place of the old ones: each stands once.
        int dropDowns = 0, typed = 0, players = 0;
        for (int i = 0; i < overlay(reader, 0).getChildCount(); i++) {
            View child = overlay(reader, 0).getChildAt(i);
            dropDowns += child instanceof LinkDropDownViewer ? 1 : 0;
            typed += child instanceof LinkFIBView ? 1 : 0;
            players += child instanceof InlineVideoPlayer ? 1 : 0;
        }
        // The three counts are joined into one string, so a failure shows all of them at once;
        // each kind must appear exactly once.
        assertEquals("1 1 1", dropDowns + " " + typed + " " + players);
        TestBook.close(controller);
    }

    @Test
    public void teacherReviewOpensTheAssessmentBar() throws Exception {
        TestBook.create(true);
        UserController.getInstance(RuntimeEnvironment.getApplication()).getUserSettings().setIsStudentReviewEnabled(true);
        // With the instructor role set before opening, the same review action shows the assessment
        // bar.
        UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().setRoleName("INSTRUCTOR");
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open(TestBook.BOOK_ID, false);
        KitabooEnterpriseReader reader = controller.get();
        ReaderPagesTest.tap(((ControlledViewPager) reader.findViewById(R.id.pager)).findViewFromObject(0));
        shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_review).getActionView().performClick();
        TeacherAssessmentFragment bar = reader.findViewById(R.id.topTeacherContainer);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Its close button ends the review.
        ((ViewGroup) bar).getChildAt(1).performClick();
        // Closing the bar hides it and also clears the teacher-active flag in the shared book
        // data.
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(GlobalDataManager.getInstance().getLocalBookData().getIsTeacherActive());
        UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().setRoleName("LEARNER");
        TestBook.close(controller);
    }

    @Test
    public void typedBlanksKeepTheirAnswers() throws Exception {
        File folder = TestBook.create(true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        db.execSQL("INSERT INTO Links VALUES (61, '1', 'ACTIVITY_INJECTION', '10;130;80;20', '', 'Word', '<activity><type>input</type></activity>', 0),"
                + " (62, '1', 'ACTIVITY_INJECTION', '10;160;80;40', '', 'Essay', '<activity><type>edit</type></activity>', 0)");
        db.close();
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();
        DatabaseManager data = DBController.getInstance(reader).getManager();
        LinkFIBView word = null;
        LinkEditFIBView essay = null;
        for (int i = 0; i < overlay(reader, 0).getChildCount(); i++) {
            View child = overlay(reader, 0).getChildAt(i);
            // LinkEditFIBView is checked first, so the essay box is not taken for the one-line
            // blank should it also be a LinkFIBView.
            if (child instanceof LinkEditFIBView) {
                essay = (LinkEditFIBView) child;
            } else if (child instanceof LinkFIBView) {
                word = (LinkFIBView) child;
            }
        }
        // Setting the text stores the answer at once; no save action is involved.
        word.setText("cat");
        essay.setText("a cat sat");
        assertEquals("cat", data.getFibData(TestBook.USER_ID, TestBook.BOOK_ID, 61)[0]);
        assertEquals("a cat sat", data.getFibData(TestBook.USER_ID, TestBook.BOOK_ID, 62)[0]);
        // Emptying a blank removes its answer.
        word.setText("");
        // getFibData then returns null, not an empty answer.
        assertNull(data.getFibData(TestBook.USER_ID, TestBook.BOOK_ID, 61));
        TestBook.close(controller);

        // The kept answer is in its blank when the book opens again, locked once submitted.
        data.updateIsSubmitted(1, TestBook.USER_ID, TestBook.BOOK_ID, "2026-12-17 10:00:00");
        // Before this reopen, updateIsSubmitted marked the stored answers as submitted directly in
        // the database, without the review action. Only the essay is looked for, because the word
        // blank was emptied above.
        controller = TestBook.open();
        LinkEditFIBView shown = null;
        for (int i = 0; i < overlay(controller.get(), 0).getChildCount(); i++) {
            if (overlay(controller.get(), 0).getChildAt(i) instanceof LinkEditFIBView) {
                shown = (LinkEditFIBView) overlay(controller.get(), 0).getChildAt(i);
            }
        }
        assertEquals("a cat sat", shown.getText().toString());
        assertFalse(shown.isEnabled());
        TestBook.close(controller);
    }
}
