/*
 * Drives the EPUB reader activity under Robolectric against books that EpubBook writes to disk. It
 * checks chapter moves, the reading position and display settings after a reopen, the four kinds
 * of link, and the error for a book with no container. Each test opens a reader through
 * EpubBook.open and polls the URL its WebView last loaded, because chapter loads complete later
 * than the calls that start them. Settings and position are checked across a full pause, stop and
 * destroy of one controller, followed by a fresh open.
 */
package com.rentalio.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.rentalio.epubreader.Utility.GlobalDataHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private File book;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so EpubBook.signedInOffline has set up its state before any book
        // is made or opened.
        EpubBook.signedInOffline();
    }

    /**
     * Unwraps the WebView held by the pull-to-refresh container. It gives null when the layout has
     * no view with that id, and it looks the view up twice: once for the check and once for the
     * cast.
     */
    private static WebView page(PlayerActivity reader) {
        return reader.findViewById(R.id.pull_refresh_webview2) == null ? null
                : ((com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2) reader.findViewById(R.id.pull_refresh_webview2)).getRefreshableView();
    }

    private static void waitForChapter(final PlayerActivity reader, final String chapter) throws Exception {
        // String.valueOf turns a URL that is still null into the text null, which never matches,
        // so the poll keeps going instead of throwing. A match needs the URL to end exactly in
        // /OEBPS/ plus the file, for example .../OEBPS/ch2.xhtml for ch2.xhtml.
        EpubBook.waitFor(() -> String.valueOf(shadowOf(page(reader)).getLastLoadedUrl()).endsWith("/OEBPS/" + chapter));
    }

    @Test
    public void opensBookMovesOnAndReopensWhereItWasLeft() throws Exception {
        // The flag is true here, while the last test passes false to get a book that InitBook
        // refuses.
        book = EpubBook.make(true);
        ActivityController<PlayerActivity> controller = EpubBook.open();
        PlayerActivity reader = controller.get();

        // The table of contents is read from the GlobalDataHolder singleton, and index 1 is the
        // second of its two entries.
        assertEquals(2, GlobalDataHolder.getInstance().getTableOfContents().size());
        assertEquals("Second Wind", GlobalDataHolder.getInstance().getTableOfContents().get(1).getTitle());
        waitForChapter(reader, "ch1.xhtml");

        // NextChapter only starts the move, so the wait confirms that the WebView really loaded
        // ch2.
        reader.NextChapter();
        waitForChapter(reader, "ch2.xhtml");
        // A last-visited page is recorded before the full teardown, and the reopened reader is
        // expected to start at ch2, not at the first chapter.
        reader.lastVisitedPageData("3");
        controller.pause().stop().destroy();

        PlayerActivity reopened = EpubBook.open().get();
        waitForChapter(reopened, "ch2.xhtml");
    }

    @Test
    public void nightModeAndFontSizeAreKeptAfterReopening() throws Exception {
        book = EpubBook.make(true);
        ActivityController<PlayerActivity> controller = EpubBook.open();
        PlayerActivity reader = controller.get();
        waitForChapter(reader, "ch1.xhtml");

        // Each confirmed tap toggles the toolbar: the first hides it (INVISIBLE) and the second
        // shows it again.
        reader.onTapConfirm();
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.toolbar).getVisibility());
        reader.onTapConfirm();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.toolbar).getVisibility());

        reader.findViewById(R.id.btnsetting).performClick();
        // The settings button shows a PopupWindow, and the application's shadow hands back the
        // latest one shown.
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(settings);
        ((SwitchCompat) settings.getContentView().findViewById(R.id.nightTogglemode)).setChecked(true);
        SeekBar font = settings.getContentView().findViewById(R.id.seekfontsize);
        font.setProgress(3);
        // setProgress by itself does not fire onStopTrackingTouch, so the listener is called
        // directly, as a finger lifted from the bar would call it.
        shadowOf(font).getOnSeekBarChangeListener().onStopTrackingTouch(font);
        controller.pause().stop().destroy();

        PlayerActivity reopened = EpubBook.open().get();
        waitForChapter(reopened, "ch1.xhtml");
        // onPageLoaded is called by hand on the reopened reader. The test then expects text zoom
        // 600 for font step 3 and the night background colour on the container.
        reopened.onPageLoaded();
        EpubBook.waitFor(() -> page(reopened).getSettings().getTextZoom() == 600);
        assertEquals(Color.parseColor("#131313"),
                ((ColorDrawable) reopened.findViewById(R.id.pull_refresh_webview2).getBackground()).getColor());
    }

    @Test
    public void linksOpenTheWebAnAnchorAnImageOrAWebPage() throws Exception {
        book = EpubBook.make(true);
        PlayerActivity reader = EpubBook.open().get();
        waitForChapter(reader, "ch1.xhtml");
        reader.onResourceClick(true);

        // true marks an external link, which starts an ACTION_VIEW intent carrying the URL as its
        // data.
        reader.onLinkClick(true, "https://example.org/map");
        Intent web = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/map", web.getDataString());

        reader.onLinkClick(false, "ch2.xhtml#top");
        // The wait needs the loaded URL to end in ch2.xhtml, so the chapter must be loaded without
        // the #top fragment in its URL.
        waitForChapter(reader, "ch2.xhtml");

        reader.onLinkClick(false, "pic.png");
        // An image link opens a dialog whose layout holds the linkImage view, rather than starting
        // an activity.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.linkImage));

        reader.onLinkClick(false, "notes.html");
        // Any other local page starts LinkWebViewPlayerepub and passes the relative path in the
        // path extra.
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkWebViewPlayerepub.class.getName(), page.getComponent().getClassName());
        assertEquals("notes.html", page.getStringExtra("path"));
    }

    @Test
    public void linkToAnAnchorOfAnotherChapterCountsThatChapterForNext() throws Exception {
        book = EpubBook.make(true);
        PlayerActivity reader = EpubBook.open().get();
        waitForChapter(reader, "ch1.xhtml");
        reader.NextChapter();
        waitForChapter(reader, "ch2.xhtml");
        reader.onResourceClick(true);

        // The anchor link must make ch1 the current chapter, so the NextChapter after it has to
        // load ch2 again.
        reader.onLinkClick(false, "ch1.xhtml#fig1");
        waitForChapter(reader, "ch1.xhtml");
        reader.NextChapter();
        waitForChapter(reader, "ch2.xhtml");
    }

    @Test
    public void bookWithoutContainerShowsTheErrorAndCloses() throws Exception {
        book = EpubBook.make(false);
        // The missing container is reported by InitBook in an AlertDialog; PlayerActivity is never
        // built here.
        final InitBook init = Robolectric.buildActivity(InitBook.class, EpubBook.initBookIntent()).setup().get();
        EpubBook.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button must finish InitBook, and the wait polls isFinishing through a method
        // reference.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        EpubBook.waitFor(init::isFinishing);
    }
}
