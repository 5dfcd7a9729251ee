/*
 * Tests the shelf's book downloads against the local server through the ShelfTestSupport helpers.
 * It covers resuming a partial zip or tar package, extracting it, the no-space alert, dropping a
 * package that will not extract, and opening downloaded books in the reader for their type. Free
 * space is faked with ShadowStatFs on the external storage directory, and each download starts
 * with a click on an item of the horizontal strip. Downloads finish in the background, so checks
 * poll with await until files appear and the book's state is back at NOT_STARTED.
 */
package com.rentalio.kitaboocloud;

import static com.rentalio.kitaboocloud.ShelfTestSupport.await;
import static com.rentalio.kitaboocloud.ShelfTestSupport.openShelf;
import static com.rentalio.kitaboocloud.ShelfTestSupport.placeDownloaded;
import static com.rentalio.kitaboocloud.ShelfTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import com.devsmart.android.ui.HorizontalListView;
import com.rentalio.bookreader.KitabooBookReader;
import com.rentalio.bookreader.KitabooEnterpriseReader;
import com.rentalio.bookreader.views.audiobook.AudioVideoBookActivity;
import com.rentalio.epubreader.InitBook;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.constants.ServiceConstants;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void forgetTheLastAlert() {
        // DialogUtils.alertDialog is static, so it is cleared to keep an alert from an earlier
        // test out of this one.
        DialogUtils.alertDialog = null;
    }

    private static void roomOnDevice(int blocks) {
        // Registers a block count of 100000 with the given number as both free and available
        // blocks; 0 means no room at all.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, blocks, blocks);
    }

    private static IBook tapStripBook(KitabooActivity shelf, int position) {
        // Clicks through performItemClick with a view the adapter builds fresh and the book id as
        // row id. It returns the adapter's item so its state can be followed.
        HorizontalListView strip = shelf.findViewById(R.id.downloadbooklayout);
        IBook book = (IBook) strip.getAdapter().getItem(position);
        strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, book.getBookID());
        return book;
    }

    /**
     * Signs in and opens the shelf with the first half of the package left by an earlier, interrupted download: the
     * rest is asked with a Range.
     */
    private static KitabooActivity openShelfWithHalfOf(String packName) throws Exception {
        signIn();
        roomOnDevice(100000);
        byte[] pack = IOUtils.toByteArray(new URL(ServiceConstants.SERVICE_SERVER_ROOT + "books/" + packName));
        // Keeps the first half of the server's package, rounded down by integer division; a
        // 1001-byte package, for example, leaves 500 bytes.
        FileUtils.writeByteArrayToFile(new File(Constants.ALLBOOKROOTPATH + packName), Arrays.copyOf(pack, pack.length / 2));
        return openShelf(3);
    }

    @Test
    public void downloadResumesExtractsAndTheRefusedLicenceReturnsTheBookToTheStrip() throws Exception {
        KitabooActivity shelf = openShelfWithHalfOf("501.zip");
        IBook book = tapStripBook(shelf, 0);
        // Right after the tap, the book waits in the queue.
        assertEquals(BookState.IN_QUEUE, book.getCurrentState());
        File container = new File(Constants.ALLBOOKROOTPATH + "501/META-INF/container.xml");
        // The download is complete once container.xml exists and the book is back at NOT_STARTED.
        // The byte comparison then shows that the resumed half joined the stored half correctly.
        await(() -> container.exists() && book.getCurrentState() == BookState.NOT_STARTED);
        assertArrayEquals(FileUtils.readFileToByteArray(new File("stubs/server/data/books/501/META-INF/container.xml")), FileUtils.readFileToByteArray(container));
        // The book stays not downloaded, and the strip still lists all 3 books.
        assertFalse(book.isBookDownloaded());
        assertEquals(3, ((HorizontalListView) shelf.findViewById(R.id.downloadbooklayout)).getAdapter().getCount());
        // The first posted notification's content intent opens the shelf activity.
        NotificationManager notifications = (NotificationManager) shelf.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(KitabooActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void tarPackageExtractsAndTheRefusedLicenceReturnsTheBookToTheStrip() throws Exception {
        signIn();
        roomOnDevice(100000);
        // The books' folder, as the shelf's cover cache leaves it on a device (the stand-in's books have no covers).
        new File(Constants.ALLBOOKROOTPATH).mkdirs();
        KitabooActivity shelf = openShelf(3);
        // Strip position 1 is book 502, whose package is extracted into the assets/pdf path
        // checked below.
        IBook book = tapStripBook(shelf, 1);
        File pdf = new File(Constants.ALLBOOKROOTPATH + "502/assets/pdf/chapter0/ebook.pdf");
        await(() -> pdf.exists() && book.getCurrentState() == BookState.NOT_STARTED);
        assertArrayEquals(FileUtils.readFileToByteArray(new File("stubs/server/data/books/502/assets/pdf/chapter0/ebook.pdf")), FileUtils.readFileToByteArray(pdf));
        assertFalse(book.isBookDownloaded());
        assertEquals(3, ((HorizontalListView) shelf.findViewById(R.id.downloadbooklayout)).getAdapter().getCount());
    }

    @Test
    public void downloadInterruptedExactlyHalfwayResumesToTheWholeBook() throws Exception {
        // A tar package's length is a whole number of blocks, so half of it is left to fetch.
        KitabooActivity shelf = openShelfWithHalfOf("502.tar");
        // The pdf must match the server's copy byte for byte after the second half is fetched.
        IBook book = tapStripBook(shelf, 1);
        File pdf = new File(Constants.ALLBOOKROOTPATH + "502/assets/pdf/chapter0/ebook.pdf");
        await(() -> pdf.exists() && book.getCurrentState() == BookState.NOT_STARTED);
        assertArrayEquals(FileUtils.readFileToByteArray(new File("stubs/server/data/books/502/assets/pdf/chapter0/ebook.pdf")), FileUtils.readFileToByteArray(pdf));
    }

    @Test
    public void downloadWithoutRoomShowsTheNoSpaceAlert() throws Exception {
        signIn();
        roomOnDevice(0);
        KitabooActivity shelf = openShelf(3);
        // With zero free blocks the no-space alert shows, and no 502 folder is created.
        tapStripBook(shelf, 1);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shelf.getString(R.string.alert_no_space_left_msg), shadowOf(alert).getMessage().toString());
        assertFalse(new File(Constants.ALLBOOKROOTPATH + "502").exists());
    }

    @Test
    public void brokenPackageIsDroppedAndTheBookReturnsToNotStarted() throws Exception {
        signIn();
        roomOnDevice(100000);
        // A package of the full length that is no archive: nothing is left to fetch, its extraction fails.
        byte[] pack = IOUtils.toByteArray(new URL(ServiceConstants.SERVICE_SERVER_ROOT + "books/501.zip"));
        File zip = new File(Constants.ALLBOOKROOTPATH + "501.zip");
        // All zeros at the package's full length, so no Range request is needed and the extraction
        // fails.
        FileUtils.writeByteArrayToFile(zip, new byte[pack.length]);
        KitabooActivity shelf = openShelf(3);
        IBook book = tapStripBook(shelf, 0);
        // The wait lasts until the broken file is deleted and the book is back at NOT_STARTED,
        // with no extracted folder left behind.
        await(() -> !zip.exists() && book.getCurrentState() == BookState.NOT_STARTED);
        assertFalse(new File(Constants.ALLBOOKROOTPATH + "501").exists());
        assertFalse(book.isBookDownloaded());
    }

    @Test
    public void downloadedBooksOpenInTheReaderOfTheirType() throws Exception {
        signIn();
        placeDownloaded(501);
        placeDownloaded(502);
        placeDownloaded(503);
        KitabooActivity shelf = openShelf(0);
        // Each reader started must be one that the manifest declares.
        shadowOf(shelf.getApplication()).checkActivities(true);
        ExpandableListView list = shelf.findViewById(R.id.downloadedList);
        for (int i = 0; i < 3; i++) {
            // Each click on a child row of group 0 starts that book's reader, and each row view is
            // built fresh by the adapter.
            list.getExpandableListAdapter().getChildView(0, i, false, null, list).performClick();
        }
        // The last started first.
        // getNextStartedActivity gives the last one started first.
        Intent video = shadowOf(shelf).getNextStartedActivity();
        assertEquals(AudioVideoBookActivity.class.getName(), video.getComponent().getClassName());
        // The lookup's default is true, so the false read back was set by the shelf.
        assertFalse(video.getBooleanExtra("isAudio", true));
        assertTrue(video.getStringArrayExtra("mediaUrls")[0].endsWith("503/video/lesson1.mp4"));
        Intent fixedLayout = shadowOf(shelf).getNextStartedActivity();
        assertEquals(KitabooEnterpriseReader.class.getName(), fixedLayout.getComponent().getClassName());
        assertEquals(502L, fixedLayout.getLongExtra("bookid", 0));
        assertEquals("9780000000502", fixedLayout.getStringExtra("isbn"));
        assertEquals("2.1", fixedLayout.getStringExtra("bookversion"));
        // The reader opens the book: its three pages.
        ActivityController<KitabooEnterpriseReader> reader = Robolectric.buildActivity(KitabooEnterpriseReader.class, fixedLayout).setup();
        assertEquals(3, ((ViewPager) reader.get().findViewById(R.id.pager)).getAdapter().getCount());
        reader.pause().stop().destroy();
        // An EPUB book goes to InitBook with its book id, type EPUB and the signed-in user's id.
        Intent epub = shadowOf(shelf).getNextStartedActivity();
        assertEquals(InitBook.class.getName(), epub.getComponent().getClassName());
        assertEquals(501L, epub.getLongExtra("bookid", 0));
        assertEquals("EPUB", epub.getStringExtra("booktype"));
        assertEquals(1001L, epub.getLongExtra("id", 0));
        // With the phone's player type the fixed-layout book opens in the side-bar reader.
        Utils.insertSharedPrefernceStringValues(shelf, "myPrefs", Constants.PLAYER_TYPE, "MOBILE");
        // The player type is read when the row is clicked, so the same row now starts a different
        // reader class than before.
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).performClick();
        assertEquals(KitabooBookReader.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
    }
}
