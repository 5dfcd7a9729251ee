/*
 * Robolectric tests of the bookshelf, KitabooActivity. A test signs in through ShelfTestSupport,
 * may place books 501 and 502 on the device, and opens the shelf. Opening waits until the strip of
 * books to download shows the expected count. The server offers three books, so the count is three
 * minus those already downloaded: two with 501 placed, one with 501 and 502. The checks read the
 * downloaded list's adapter, where groups are categories and children are books. They also check
 * persistence through DBController, search, deletion, sign-out, expired sessions, help and access
 * codes.
 */
package com.rentalio.kitaboocloud;

import static com.rentalio.kitaboocloud.ShelfTestSupport.await;
import static com.rentalio.kitaboocloud.ShelfTestSupport.context;
import static com.rentalio.kitaboocloud.ShelfTestSupport.placeDownloaded;
import static com.rentalio.kitaboocloud.ShelfTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.rentalio.bookreader.HelpActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.stubs.DistributionServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private KitabooActivity shelf;

    @Before
    public void forgetTheLastAlert() {
        // DialogUtils.alertDialog is static and outlives each test's activity. Clearing it makes
        // every test start without an alert left over from an earlier one.
        DialogUtils.alertDialog = null;
    }

    private void openShelf(int booksToDownload) throws Exception {
        shelf = ShelfTestSupport.openShelf(booksToDownload);
    }

    private ExpandableListAdapter categories() {
        return ((ExpandableListView) shelf.findViewById(R.id.downloadedList)).getExpandableListAdapter();
    }

    private void search(String text) {
        EditText box = shelf.findViewById(R.id.edtserachtext);
        box.setText(text);
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key, which starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void renameCategory(int position, String name) {
        // Builds a fresh group row from the adapter, with the list as parent, and types the new
        // name into its category_edit field. The tests then tap btndone to save.
        View group = categories().getGroupView(position, false, null, shelf.findViewById(R.id.downloadedList));
        ((EditText) group.findViewById(R.id.category_edit)).setText(name);
    }

    @Test
    public void shelfShowsTheSignedInUsersBooksInTheirCategories() throws Exception {
        signIn();
        placeDownloaded(501);
        openShelf(2);
        // Book 501 is the first child of the default category, which is the first group.
        assertEquals(Constants.DEFAULT_BOOK_CATEGORY, ((UserCategoryVO) categories().getGroup(0)).getCatagoryName());
        assertEquals("The River Atlas", ((UserBookVO) categories().getChild(0, 0)).getBookTitle());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.downloadContainer).getVisibility());
        assertEquals(Color.parseColor("#1F4E79"), ((ColorDrawable) shelf.findViewById(R.id.topContainer).getBackground()).getColor());
    }

    @Test
    public void signedOutShelfHidesTheUsersControls() {
        // Opened without calling signIn.
        shelf = Robolectric.buildActivity(KitabooActivity.class).setup().get();
        assertEquals(View.INVISIBLE, shelf.findViewById(R.id.btndownload).getVisibility());
        assertEquals(View.INVISIBLE, shelf.findViewById(R.id.imgserach).getVisibility());
        assertEquals(0, categories().getGroupCount());
    }

    /** The shelf of a user with the books 501 and 502 downloaded, searched for "fraction". */
    private void searchTwoBooksForFraction() throws Exception {
        signIn();
        placeDownloaded(501);
        placeDownloaded(502);
        openShelf(1);
        shelf.findViewById(R.id.imgserach).performClick();
        search("fraction");
    }

    @Test
    public void searchFindsBooksAndClearingItRestoresTheShelf() throws Exception {
        searchTwoBooksForFraction();
        // Only one of the two downloaded books matches "fraction".
        assertEquals(1, categories().getChildrenCount(0));
        assertEquals("Fractions Workbook", ((UserBookVO) categories().getChild(0, 0)).getBookTitle());
        // Acts as a tap on the search field's right drawable. This hides the field and brings back
        // both books.
        shelf.onClick(DrawableClickListener.DrawablePosition.RIGHT);
        assertEquals(View.GONE, shelf.findViewById(R.id.edtserachtext).getVisibility());
        assertEquals(2, categories().getChildrenCount(0));
        // A search by ISBN finds book 501.
        search("9780000000501");
        assertEquals("The River Atlas", ((UserBookVO) categories().getChild(0, 0)).getBookTitle());
    }

    @Test
    public void turningTheShelfAfterASearchShowsTheWholeCategoryAgain() throws Exception {
        searchTwoBooksForFraction();
        // A configuration change, even to the same configuration, rebuilds the list with the whole
        // category and not just the search result.
        shelf.onConfigurationChanged(shelf.getResources().getConfiguration());
        assertEquals(2, categories().getChildrenCount(0));
    }

    @Test
    public void searchWithoutResultShowsTheAlert() throws Exception {
        signIn();
        placeDownloaded(501);
        openShelf(2);
        shelf.findViewById(R.id.imgserach).performClick();
        search("volcano");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shelf.getString(R.string.alert_bookshelf_no_search_found_message), shadowOf(alert).getMessage().toString());
        // Tapping the neutral button and then idling the looper leaves the shelf showing its one
        // downloaded book.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, categories().getChildrenCount(0));
    }

    @Test
    public void categoriesAreAddedAndRenamed() throws Exception {
        UserVO user = signIn();
        openShelf(3);
        shelf.findViewById(R.id.imgedit).performClick();
        shelf.findViewById(R.id.btnaddcategory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_category_name)).setText("Science");
        dialog.findViewById(R.id.btn_category_add).performClick();
        // Two groups: the default category plus "Science".
        assertEquals(2, categories().getGroupCount());
        shelf.findViewById(R.id.imgedit).performClick();
        // Group 1 is the category just added.
        renameCategory(1, "Earth Science");
        shelf.findViewById(R.id.btndone).performClick();
        assertEquals("Earth Science", DBController.getInstance(context()).getManager().getCategories(user.getUserID()).get(1).getCatagoryName());
        assertEquals(View.GONE, shelf.findViewById(R.id.editlayout).getVisibility());
    }

    @Test
    public void duplicateCategoryNamesAreRefused() throws Exception {
        UserVO user = signIn();
        // "Science" is created before the shelf opens, and it is expected at index 0 of
        // getCategories.
        DBController.getInstance(context()).getManager().insertCategory("Science", user.getUserID());
        openShelf(3);
        shelf.findViewById(R.id.imgedit).performClick();
        renameCategory(0, "MY BOOKS");
        shelf.findViewById(R.id.btndone).performClick();
        // Renaming group 0 to "MY BOOKS" is refused with a single toast. Edit mode stays open and
        // the stored name stays "Science".
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.editlayout).getVisibility());
        assertEquals("Science", DBController.getInstance(context()).getManager().getCategories(user.getUserID()).get(0).getCatagoryName());
        shelf.findViewById(R.id.btnaddcategory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_category_name)).setText("SCIENCE");
        dialog.findViewById(R.id.btn_category_add).performClick();
        assertEquals(2, DBController.getInstance(context()).getManager().getCategories(user.getUserID()).size());
    }

    @Test
    public void deletedBookGoesBackToTheStripAndItsRefusedLicenceReleaseIsReported() throws Exception {
        signIn();
        placeDownloaded(501);
        openShelf(2);
        shelf.findViewById(R.id.imgedit).performClick();
        // Builds the row of book 501 with isLastChild true, then taps its delete control.
        View book = categories().getChildView(0, 0, true, null, shelf.findViewById(R.id.downloadedList));
        book.findViewById(R.id.book_delete).performClick();
        HorizontalListView strip = shelf.findViewById(R.id.downloadbooklayout);
        // Waits for 501 to return to the strip, bringing it back to all three server books, and
        // for the toast that reports the refused release.
        await(() -> strip.getAdapter().getCount() == 3 && ShadowToast.shownToastCount() > 0);
        assertFalse(new File(Constants.ALLBOOKROOTPATH + "501").exists());
        assertEquals(0, categories().getChildrenCount(0));
    }

    @Test
    public void signOutLogsTheUserOutAndOpensTheLoginScreen() throws Exception {
        UserVO user = signIn();
        openShelf(3);
        shelf.findViewById(R.id.btnLogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_signout).performClick();
        Intent next = shadowOf(shelf).getNextStartedActivity();
        assertEquals(NewLoginScreen.class.getName(), next.getComponent().getClassName());
        // The activity flags are checked by bit mask, since other flags may be set too.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertLoggedOut(user);
    }

    private void assertLoggedOut(UserVO user) {
        // The user row is read straight from the database, where is_logged_in has to be 0 after
        // logging out.
        Cursor cursor = DBController.getInstance(context()).getManager().getReadableDatabase()
                .rawQuery("SELECT is_logged_in FROM users WHERE user_id = ?", new String[]{"" + user.getUserID()});
        assertTrue(cursor.moveToFirst());
        assertEquals(0, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void expiredSessionRefreshesTheTokenAndLoadsTheBooks() throws Exception {
        UserVO user = signIn();
        String token = user.getToken();
        // After this the server no longer accepts the signed-in token. The shelf has to fetch a
        // new one before it can list the three books.
        DistributionServer.expireTokens();
        openShelf(3);
        assertNotEquals(token, UserController.getInstance(context()).getUserVO().getToken());
    }

    @Test
    public void expiredSessionWithAutoLogOffSignsOut() throws Exception {
        UserVO user = signIn();
        // With auto log-off enabled, an expired session ends in sign-out instead of a token
        // refresh.
        UserController.getInstance(context()).getUserSettings().setIsAutoLogOffEnabled(true);
        DistributionServer.expireTokens();
        shelf = Robolectric.buildActivity(KitabooActivity.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shelf.getString(R.string.alert_session_expired), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the work posted by the button click before checking which activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewLoginScreen.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        assertLoggedOut(user);
    }

    @Test
    public void helpAndAccessCodeOpenFromTheShelf() throws Exception {
        signIn();
        openShelf(3);
        shelf.findViewById(R.id.btnLogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_help).performClick();
        Intent help = shadowOf(shelf).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // HelpActivity receives a "from" extra set to true.
        assertTrue(help.getBooleanExtra("from", false));
        shelf.findViewById(R.id.btnaccesscode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_access_code)).setText("NO-SUCH-CODE");
        dialog.findViewById(R.id.btn_access_go).performClick();
        TextView error = dialog.findViewById(R.id.access_error);
        // The invalid-code message appears in the dialog only after the server replies, so it is
        // waited for.
        await(() -> shelf.getString(R.string.server_accesscode_invalid_msg).equals(error.getText().toString()));
    }
}
