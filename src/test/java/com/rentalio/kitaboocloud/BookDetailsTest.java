/*
 * Tests the book details screen, which gets its book from the GlobalDataManager singleton instead
 * of from an intent. Reading a downloaded book ends the screen with a result for the shelf, and
 * reading a book that is not downloaded opens the online reader in a web view. The screen still
 * shows when no book is selected, and the shelf button records the camera path.
 */
package com.rentalio.kitaboocloud;

import static com.rentalio.kitaboocloud.ShelfTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.constants.ServiceConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {

    /**
     * Only id, title, author and the downloaded flag are set, and the book is stored in
     * GlobalDataManager before the activity is built so that setup finds it there.
     */
    private BookDetailsActivity open(long bookId, boolean downloaded) {
        UserBookVO book = new UserBookVO();
        book.setBookID(bookId);
        book.setBookTitle("The River Atlas");
        book.setAuthorName("Mara Lind");
        book.setBookDownloaded(downloaded);
        GlobalDataManager.getInstance().setCurrentSelectedBookVo(book);
        return Robolectric.buildActivity(BookDetailsActivity.class).setup().get();
    }

    @Test
    public void readingADownloadedBookGoesBackToTheShelfWithIt() {
        BookDetailsActivity details = open(501, true);
        assertEquals("The River Atlas", ((TextView) details.findViewById(R.id.book_title)).getText().toString());
        details.findViewById(R.id.read_button).performClick();
        // A downloaded book is not opened here. The screen finishes with RESULT_OK and result
        // finishActivity, and leaves the book id and the thumb-click flag in GlobalDataManager for
        // the shelf.
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("finishActivity", shadowOf(details).getResultIntent().getStringExtra("result"));
        assertEquals(501, GlobalDataManager.getInstance().getCurrentSelectedBookId());
        assertTrue(GlobalDataManager.getInstance().isFromBookThumbClick());
    }

    @Test
    public void aBookNotDownloadedIsReadOnlineAtItsLastPage() throws Exception {
        UserVO user = signIn();
        // The template takes token, book id and page by position. With no saved position the page
        // slot gets 0, so book 502 gives ...&bookID=502&page=0.
        ServiceConstants.SERVICE_ONLINE_READER = ServiceConstants.SERVICE_SERVER_ROOT + "reader/index.html#/bookshelf?usertoken=%1$s&bookID=%2$s&page=%3$s";
        BookDetailsActivity details = open(502, false);
        details.findViewById(R.id.read_button).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(LinkWebViewPlayer.class.getName(), web.getComponent().getClassName());
        assertEquals(ServiceConstants.SERVICE_SERVER_ROOT + "reader/index.html#/bookshelf?usertoken=" + user.getToken() + "&bookID=502&page=0",
                web.getStringExtra("path"));
    }

    @Test
    public void startWithoutASelectedBookShowsTheScreen() {
        // A null selected book must not stop the screen, and the read label still shows Read
        // online.
        GlobalDataManager.getInstance().setCurrentSelectedBookVo(null);
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class).setup().get();
        assertEquals("Read online", ((TextView) details.findViewById(R.id.text_read)).getText().toString());
    }

    @Test
    public void viewInBookshelfReturnsThroughTheCameraPath() {
        BookDetailsActivity details = open(503, false);
        // The shelf button returns RESULT_OK and records the camera path both in GlobalDataManager
        // and under firstlaunch in the launchedthroughCamera preferences.
        details.findViewById(R.id.back_shelf).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(GlobalDataManager.getInstance().ismIsThroughCamera());
        assertTrue(details.getSharedPreferences("launchedthroughCamera", 0).getBoolean("firstlaunch", false));
    }
}
