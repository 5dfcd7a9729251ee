package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.devsmart.android.ui.HorizontalListView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubs.DistributionServer;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Sign-in against the server stand-in, and waiting for the app's background work. */
final class ShelfTestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Signs the stand-in's reader in, as SignFragment does (user kept in UserController and the
     * database), on a device without downloaded books.
     */
    static UserVO signIn() throws Exception {
        // Each sign-in starts with no downloaded books, which is what the strip counts and the
        // file checks in the tests expect.
        FileUtils.deleteQuietly(new File(Constants.ALLBOOKROOTPATH));
        // Starts the server and points every later service call at it.
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
        // A one-element array lets the listener callback store its result. It ends up holding
        // either the response or the exception.
        final Object[] reply = new Object[1];
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader@example.com", "reader123", new IServiceResponseListener() {
            @Override public void requestCompleted(IServiceResponse response) { reply[0] = response; }
            @Override public void requestErrorOccured(ServiceException exception) { reply[0] = exception; }
        });
        await(() -> reply[0] != null);
        // Assumes the login succeeded. If an exception arrived instead, the cast fails the test.
        UserVO user = ((LoginResponse) reply[0]).getUserVoFromResponse();
        UserController.getInstance(context()).fillUserVOFromResponse(user);
        DBController.getInstance(context()).getManager().insertUser(user);
        return user;
    }

    /** Puts a book on the device as downloaded: its files in the book folder and its category mapping. */
    static void placeDownloaded(long bookId) throws Exception {
        FileUtils.copyDirectory(new File("stubs/server/data/books/" + bookId), new File(Constants.ALLBOOKROOTPATH + bookId));
        // Needs a signed-in user in UserController, so signIn must come first.
        long userId = UserController.getInstance(context()).getUserVO().getUserID();
        // Maps the book into the user's default category so the shelf lists it there.
        long category = DBController.getInstance(context()).getManager().getDefaultCategoryID(Constants.DEFAULT_BOOK_CATEGORY, userId);
        DBController.getInstance(context()).getManager().insertCategoryBookMapping(category, bookId);
    }

    /** Opens the shelf and waits until its strip shows the given number of books to download. */
    static KitabooActivity openShelf(int booksToDownload) throws Exception {
        KitabooActivity shelf = Robolectric.buildActivity(KitabooActivity.class).setup().get();
        HorizontalListView strip = shelf.findViewById(R.id.downloadbooklayout);
        await(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == booksToDownload);
        return shelf;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times. Each round runs the tasks queued on the main looper, then sleeps
        // 10 ms, so the wait lasts about 5 seconds at most.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle and an assertion, so a wait that times out fails the test instead of
        // returning quietly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
