/*
 * Shows the book held as the current selection in GlobalDataManager: its thumbnail, title, author
 * and description, plus a download overlay. Taps either go back to the caller or open an online
 * web reader. onCreate locks orientation by device type, inflates the layout and reads the
 * selected book. It then finds the views, wires the listeners, fills the data and applies the
 * typeface, in that order, because each later step uses the views that inItView found. Most taps
 * store the chosen book id and a flag in GlobalDataManager, then finish with RESULT_OK and a
 * "finishActivity" extra, leaving the caller to act on that shared state. Only the read button on
 * a book that is not downloaded stays here and launches LinkWebViewPlayer, with a URL built from
 * the user token, the book id and the last visited page.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.services.constants.ServiceConstants;

/**
 * This activity listens to its own views, and onClick tells them apart by reference comparison.
 */
public class BookDetailsActivity extends Activity implements View.OnClickListener {

    private TextView mTextBack;
    private TextView mTextClose;
    private TextView mBookTitle;
    private TextView mBookAuthor;
    private TextView mBookDescription;
    private ImageView mBookThumbImage;
    private LinearLayout mReadButton;
    private TextView mTextRead;
    private Button mButtonViewInBookShelf;
    /**
     * Snapshot of the selected book, refreshed in onResume. setData and setTypeFace skip or fall
     * back when it is null, while onClick reads it directly.
     */
    private UserBookVO mBookVo;
    private LrImageLoader mImageLoader;
    /**
     * Shown together with mTextDownload while the book is not downloaded.
     */
    private FrameLayout mMaskLayout;
    private TextView mTextDownload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones get portrait and every other device gets landscape.
        if (Utils.isMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.book_details_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must be read before setData and setTypeFace, because both branch on it.
        mBookVo = GlobalDataManager.getInstance().getCurrentSelectedBookVo();
        // Must run before the next three calls, since they all use the views it assigns.
        inItView();
        setListeners();
        setData();
        setTypeFace();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read so that the next click acts on a selection changed while paused. The views
        // filled in onCreate are not refreshed.
        mBookVo = GlobalDataManager.getInstance().getCurrentSelectedBookVo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Back uses the default back handling, so it finishes without calling setResult. Close
        // goes through finishCurrentActivity and returns RESULT_OK.
        if (v == mTextBack) {
            onBackPressed();
        } else if (v == mTextClose) {
            finishCurrentActivity();
        } else if (v == mReadButton) {
            // A downloaded book hands its id back to the caller through GlobalDataManager, with
            // the thumb-click flag set, and closes. Any other book opens the online reader here.
            if (mBookVo.isBookDownloaded()) {
                // open offline player
                GlobalDataManager.getInstance().setCurrentSelectedBookId(mBookVo.getBookID());
                GlobalDataManager.getInstance().setIsFromBookThumbClick(true);
                finishCurrentActivity();

            } else {
                //open online player
                GlobalDataManager.getInstance().setFromAR(true);
                // Looks up the last visited page for this user and book, with both ids narrowed to
                // int. The result fills the page slot of the reader URL.
                int page = DBController.getInstance(this).getManager().getLastVisitedPageID((int) UserController.getInstance(this).getUserVO().getUserID(), (int) mBookVo.getBookID());
                // The format arguments fill the template in this order: user token, book id, page.
                String path = String.format(ServiceConstants.SERVICE_ONLINE_READER, UserController.getInstance(this).getUserVO().getToken(), mBookVo.getBookID(), page);
                Intent webViewLink = new Intent(this, LinkWebViewPlayer.class);
                Bundle b = new Bundle();
                // Extras passed to LinkWebViewPlayer: orientation not locked, and the reader URL
                // under "path".
                b.putBoolean("isOriantationLocked", false);
                b.putString("path", path);
                webViewLink.putExtras(b);
                // This activity is not finished, so it stays open beneath the reader.
                webViewLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(webViewLink);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } else if (v == mButtonViewInBookShelf) {

            // Marks the return as coming through the camera, stores "firstlaunch" in the
            // "launchedthroughCamera" preferences, and then closes. The caller therefore gets both
            // the in-memory flag and the stored one.
            GlobalDataManager.getInstance().setmIsThroughCamera(true);
            GlobalDataManager.getInstance().setCurrentSelectedBookId(mBookVo.getBookID());
            SharedPreferences settings = getSharedPreferences("launchedthroughCamera", 0);
            settings.edit().putBoolean("firstlaunch", true).apply();
            finishCurrentActivity();
        }else if (v == mBookThumbImage)
        {
            // A thumbnail tap does the same hand-back as reading a downloaded book.
            GlobalDataManager.getInstance().setCurrentSelectedBookId(mBookVo.getBookID());
            GlobalDataManager.getInstance().setIsFromBookThumbClick(true);
            finishCurrentActivity();
        }
    }

    /**
     * Applies the AR font and sets each label's text from PlayerUIConstants, and setAllCaps(false)
     * keeps that text as given. The read label says offline for a downloaded book and online
     * otherwise, including when no book is selected.
     */
    private void setTypeFace() {
        Typeface typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_font_updated_for_ar));
        mTextDownload.setTypeface(typeFace);
        mTextDownload.setAllCaps(false);
        mTextDownload.setText(PlayerUIConstants.AR_Text_Download);

        mTextBack.setTypeface(typeFace);
        mTextBack.setAllCaps(false);
        mTextBack.setText(PlayerUIConstants.AR_Back_Text);

        mTextClose.setTypeface(typeFace);
        mTextClose.setAllCaps(false);
        mTextClose.setText(PlayerUIConstants.AR_Text_Close);

        mTextRead.setAllCaps(false);
        if (mBookVo != null && mBookVo.isBookDownloaded()) {
            mTextRead.setText(PlayerUIConstants.AR_Text_Book_Open_Offline);
        } else {
            mTextRead.setText(PlayerUIConstants.AR_Text_Book_Open_Online);

        }
        mTextRead.setTypeface(typeFace);
    }

    /**
     * With no selected book the views keep their inflated content. The thumbnail is loaded by book
     * id and URI, with a placeholder shown until it arrives.
     */
    private void setData() {
        if (mBookVo != null) {
            mImageLoader.display(mBookVo.getBookID(), mBookVo.getThumbURI(), mBookThumbImage, R.drawable.placeholder);
            mBookTitle.setText(mBookVo.getBookTitle());
            // The author line is the localized label, a space, then the name.
            mBookAuthor.setText(getResources().getString(R.string.author_name) + " " + mBookVo.getAuthorName());
            mBookDescription.setText(mBookVo.getDescription());

            // A downloaded book hides the overlay and download text, and any other book shows
            // them.
            if (mBookVo.isBookDownloaded()) {
                mMaskLayout.setVisibility(View.INVISIBLE);
                mTextDownload.setVisibility(View.INVISIBLE);
            }else
            {
                mMaskLayout.setVisibility(View.VISIBLE);
                mTextDownload.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every path that closes this screen except back ends here, returning RESULT_OK with "result"
     * set to "finishActivity".
     */
    private void finishCurrentActivity() {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("result", "finishActivity");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void setListeners() {
        mTextBack.setOnClickListener(this);
        mTextClose.setOnClickListener(this);
        mReadButton.setOnClickListener(this);
        mButtonViewInBookShelf.setOnClickListener(this);
        mBookThumbImage.setOnClickListener(this);
    }

    private void inItView() {
        mTextBack = findViewById(R.id.back_btn);
        mTextClose = findViewById(R.id.close_activity);
        mBookTitle = findViewById(R.id.book_title);
        mBookAuthor = findViewById(R.id.author_name);
        mBookDescription = findViewById(R.id.book_description);
        mBookThumbImage = findViewById(R.id.book_image);
        mReadButton = findViewById(R.id.read_button);
        mButtonViewInBookShelf = findViewById(R.id.back_shelf);
        mMaskLayout = findViewById(R.id.maskOverlay);
        mTextDownload = findViewById(R.id.bookUpdateTV);
        mTextRead = findViewById(R.id.text_read);
        // setData depends on this loader being created alongside the views.
        mImageLoader = new LrImageLoader(this);
    }
}
