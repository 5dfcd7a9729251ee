/*
 * Robolectric tests of PageResourcesActivity. The activity is opened with a "picture" extra that
 * points at a page image in the server data. Before opening it, openPicture signs the reader in
 * and records video book 503 for that user in the app database. It then waits until both the book
 * thumbnail strip and the page pager have adapters. Tests lay out the page's video list themselves
 * and tap a play button. They then check either the bottom sheet fragment tagged "video" or, on
 * xlarge-land screens, the page's own inline fragment_container. The checks cover streamed URLs
 * carrying the user's token, local files of a downloaded book, a failed stream request, and
 * switching books.
 */
package com.rentalio.kitaboocloud;

import static com.rentalio.kitaboocloud.ShelfTestSupport.await;
import static com.rentalio.kitaboocloud.ShelfTestSupport.context;
import static com.rentalio.kitaboocloud.ShelfTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.VideoPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.stubs.DistributionServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PageResourcesTest {

    /**
     * Set either by openPicture or directly by tests that must place book files before the
     * activity opens. openPicture(picture, false) relies on it already being set. Its token is
     * part of the expected stream URLs.
     */
    private UserVO user;

    /** The user's video book 503, known to the app database, and the resources of the pictured page. */
    private PageResourcesActivity openPicture(String picture) throws Exception {
        return openPicture(picture, true);
    }

    /**
     * Passing false lets a test sign in and put book files on the device first. signIn deletes the
     * whole book root, so signing in after downloadVideoBook would remove those files.
     */
    private PageResourcesActivity openPicture(String picture, boolean signIn) throws Exception {
        if (signIn) {
            user = signIn();
        }
        UserBookVO book = new UserBookVO();
        book.setBookID(503);
        book.setBookTitle("Volcano Lessons");
        book.setBookISBN("9780000000503");
        book.setBookType(EBookType.VIDEO);
        DBController.getInstance(context()).getManager().insertBook(book, user.getUserID());
        // The path is relative to the test's working directory, where the stub server data lives.
        Intent intent = new Intent(context(), PageResourcesActivity.class).putExtra("picture", "stubs/server/data/pages/" + picture);
        PageResourcesActivity host = Robolectric.buildActivity(PageResourcesActivity.class, intent).setup().get();
        RecyclerView thumbs = host.findViewById(R.id.book_thumb_list);
        // The recognised books and pages arrive through background work, so both adapters are
        // polled for instead of read right after setup.
        await(() -> thumbs.getAdapter() != null && ((ViewPager) host.findViewById(R.id.page_pager)).getAdapter() != null);
        return host;
    }

    private static RecyclerView videoList(PageResourcesActivity host) {
        // Takes the first fragment in the manager as the page shown in the pager.
        Fragment page = host.getSupportFragmentManager().getFragments().get(0);
        return page.getView().findViewById(R.id.video_resource);
    }

    @Test
    public void recognisedPageShowsItsVideosAndPlaysOneStreamedFromTheServer() throws Exception {
        PageResourcesActivity host = openPicture("503-1.png");
        RecyclerView videos = videoList(host);
        // Page 503-1 lists two videos.
        assertEquals(2, videos.getAdapter().getItemCount());
        // A RecyclerView creates no child rows until it is measured and laid out. 480 by 800 gives
        // room for both rows, so getChildAt(1) exists.
        videos.measure(0, 0);
        videos.layout(0, 0, 480, 800);
        // Tapping the second video (index 1) should open the sheet with its pager at item 1.
        videos.getChildAt(1).findViewById(R.id.playbutton).performClick();
        await(() -> host.getSupportFragmentManager().findFragmentByTag("video") != null);
        assertEquals(View.GONE, host.findViewById(R.id.book_thumb_list).getVisibility());
        View sheet = host.getSupportFragmentManager().findFragmentByTag("video").getView();
        ViewPager pager = sheet.findViewById(R.id.vide_pager);
        assertEquals(1, pager.getCurrentItem());
        // The dots row has one dot per video, two here.
        assertEquals(2, ((LinearLayout) sheet.findViewById(R.id.layoutDots)).getChildCount());
        Set<String> played = new HashSet<>();
        // Both pages of a two-item pager are children, so every player gets its play button
        // tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.playbutton).performClick();
        }
        // The set is rebuilt on each poll. A null URI means a player has not been given its stream
        // yet.
        await(() -> {
            played.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                played.add(shadowOf((VideoPlayer) pager.getChildAt(i).findViewById(R.id.videoview)).getVideoURIString());
            }
            return !played.contains(null);
        });
        // Expected URL: server root, then "assets/503/video/", then the file name, then
        // "?usertoken=" and the signed-in user's token. For example,
        // "…assets/503/video/lesson1.mp4?usertoken=" followed by the token.
        String assets = ServiceConstants.SERVICE_SERVER_ROOT + "assets/503/video/";
        assertEquals(new HashSet<>(Arrays.asList(assets + "lesson1.mp4?usertoken=" + user.getToken(), assets + "lesson2.mp4?usertoken=" + user.getToken())), played);
    }

    /** The strip of recognised books, laid out. */
    private static RecyclerView strip(PageResourcesActivity host) {
        RecyclerView thumbs = host.findViewById(R.id.book_thumb_list);
        // Lays out the strip so its book rows exist. A height of 200 is enough for the row tests
        // tap.
        thumbs.measure(0, 0);
        thumbs.layout(0, 0, 480, 200);
        return thumbs;
    }

    @Test
    public void readBarOfABookNotDownloadedOpensItOnline() throws Exception {
        PageResourcesActivity host = openPicture("503-2.png");
        // Book 503 has no files on the device, because signIn cleared the book root. The read bar
        // is expected to start LinkWebViewPlayer instead of a local reader.
        strip(host).getChildAt(0).findViewById(R.id.read_layout).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(LinkWebViewPlayer.class.getName(), web.getComponent().getClassName());
        // The selected book id is compared as a long, so the literal is 503L.
        assertEquals(503L, GlobalDataManager.getInstance().getCurrentSelectedBookId());
    }

    /** Book 503 downloaded: its files and a links database whose page has the video "video/lesson1.mp4". */
    private void downloadVideoBook(String folio) throws Exception {
        // Must run after signIn, which deletes everything under ALLBOOKROOTPATH.
        File folder = new File(Constants.ALLBOOKROOTPATH + "503");
        FileUtils.copyDirectory(new File("stubs/server/data/books/503"), folder);
        new File(folder, "assets/xml-bin").mkdirs();
        SQLiteDatabase links = SQLiteDatabase.openOrCreateDatabase(new File(folder, "assets/xml-bin/xml.sqlite"), null);
        // Only the Links table is built, with one VIDEO row.
        links.execSQL("CREATE TABLE Links (LinkID INTEGER, FolioID TEXT, Type TEXT, Box TEXT, Url TEXT, Tooltip TEXT, Properties TEXT, TeacherExclusive INTEGER)");
        // The folio parameter ties the link to a page, for example "1" for picture 503-1.png. A
        // different folio puts the same link on a different page.
        links.execSQL("INSERT INTO Links VALUES (1, ?, 'VIDEO', '0;0;10;10', 'video/lesson1.mp4', '', '', 0)", new Object[]{folio});
        links.close();
        // Gives GlobalDataManager fresh local book data.
        GlobalDataManager.getInstance().setLocalBookData(new LocalBookVO());
    }

    /** Taps the first video of the page, then the play button of the first player of the bottom sheet. */
    private VideoPlayer playFirstVideo(PageResourcesActivity host) throws Exception {
        RecyclerView videos = videoList(host);
        videos.measure(0, 0);
        videos.layout(0, 0, 480, 800);
        // Opens the first video of the page, so the sheet's pager starts at item 0.
        videos.getChildAt(0).findViewById(R.id.playbutton).performClick();
        await(() -> host.getSupportFragmentManager().findFragmentByTag("video") != null);
        ViewPager pager = host.getSupportFragmentManager().findFragmentByTag("video").getView().findViewById(R.id.vide_pager);
        pager.getChildAt(0).findViewById(R.id.playbutton).performClick();
        // Runs the work the play tap posted to the main looper before the player is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return pager.getChildAt(0).findViewById(R.id.videoview);
    }

    @Test
    public void failedStreamRequestShowsThePlayButtonAgainWithAMessage() throws Exception {
        PageResourcesActivity host = openPicture("503-1.png");
        // After this the server refuses the current token, so the stream request fails.
        DistributionServer.expireTokens();
        playFirstVideo(host);
        // The first page of the sheet's pager, which holds the player whose play button was
        // tapped.
        View player = ((ViewPager) host.getSupportFragmentManager().findFragmentByTag("video").getView().findViewById(R.id.vide_pager)).getChildAt(0);
        // The player's own autoplay asked for the stream too, so its failure may come in first.
        await(() -> player.findViewById(R.id.playbutton).getVisibility() == View.VISIBLE);
        // The message is read from the TextView with id text inside the latest toast's view.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(host.getString(R.string.SERVICE_Failed), text.getText().toString());
        // Once the failure is handled, the progress bar is hidden and the play button is visible
        // again.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void downloadedBookPlaysItsOwnVideoFile() throws Exception {
        user = signIn();
        // Folio "1" places the link on page 503-1, which this test opens.
        downloadVideoBook("1");
        VideoPlayer video = playFirstVideo(openPicture("503-1.png", false));
        await(() -> shadowOf(video).getVideoURIString() != null);
        // The link's Url "video/lesson1.mp4" is expected to play as an absolute path under the
        // downloaded book's folder "503".
        assertEquals(new File(Constants.ALLBOOKROOTPATH + "503/video/lesson1.mp4").getAbsolutePath(), shadowOf(video).getVideoURIString());
    }

    @Test
    public void videoUrlWithoutVideoFolderIsNotPlayedFromTheDownloadedBook() throws Exception {
        user = signIn();
        // The links row is placed on folio "3" for page 503-3.
        downloadVideoBook("3");
        VideoPlayer video = playFirstVideo(openPicture("503-3.png", false));
        // Checked right after playFirstVideo has idled the main looper. No URI means the player
        // was not given a local file.
        assertNull(shadowOf(video).getVideoURIString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onTabletsTheVideoPlaysInTheInlinePagerThatTheToggleCloses() throws Exception {
        PageResourcesActivity host = openPicture("503-1.png");
        RecyclerView videos = videoList(host);
        videos.measure(0, 0);
        // 800 by 600 matches the landscape tablet layout that the xlarge-land qualifier selects.
        videos.layout(0, 0, 800, 600);
        videos.getChildAt(1).findViewById(R.id.playbutton).performClick();
        View page = host.getSupportFragmentManager().getFragments().get(0).getView();
        // On tablets the tapped video opens in the page's inline container instead of a bottom
        // sheet fragment.
        FrameLayout inline = page.findViewById(R.id.fragment_container);
        assertEquals(View.VISIBLE, inline.getVisibility());
        assertEquals(1, ((ViewPager) inline.findViewById(R.id.vide_pager)).getCurrentItem());
        assertEquals(2, ((LinearLayout) inline.findViewById(R.id.layoutDots)).getChildCount());
        // The toggle hides the inline pager and shows the video list again.
        page.findViewById(R.id.video_list_expand).performClick();
        assertEquals(View.GONE, inline.getVisibility());
        assertEquals(View.VISIBLE, videos.getVisibility());
    }

    @Test
    public void switchingBooksThenSwipingShowsTheSecondBooksPages() throws Exception {
        // The picture two-books.png is recognised as two books, so the strip shows two thumbnails.
        PageResourcesActivity host = openPicture("two-books.png");
        RecyclerView thumbs = strip(host);
        // Taps the second thumbnail and then the first, then swipes the page pager to item 1.
        // After that the current folio has to be "5".
        thumbs.getChildAt(1).findViewById(R.id.image_thumb).performClick();
        thumbs.getChildAt(0).findViewById(R.id.image_thumb).performClick();
        ((ViewPager) host.findViewById(R.id.page_pager)).setCurrentItem(1);
        assertEquals("5", GlobalDataManager.getInstance().getCurrentPageFolioId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onTabletsATapPlaysTheVideoOfThePageShown() throws Exception {
        PageResourcesActivity host = openPicture("two-books.png");
        // The page pager keeps the neighbouring page's fragment as well, so fragments 0 and 1 both
        // have views.
        View page4 = host.getSupportFragmentManager().getFragments().get(0).getView();
        View page5 = host.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView videos = page4.findViewById(R.id.video_resource);
        videos.measure(0, 0);
        videos.layout(0, 0, 800, 600);
        videos.getChildAt(0).findViewById(R.id.playbutton).performClick();
        assertEquals(View.VISIBLE, page4.findViewById(R.id.fragment_container).getVisibility());
        // Only the page whose list was tapped shows its inline container.
        assertEquals(View.GONE, page5.findViewById(R.id.fragment_container).getVisibility());
    }
}
