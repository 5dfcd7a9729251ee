package com.rentalio.bookreader;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.bookreader.abstracts.BaseBookReader;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.bookreader.views.SideBarNavigationView;
import com.rentalio.bookreader.views.bookmark.BookMarkManagerView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.pentool.PenToolHolder;
import com.rentalio.bookreader.views.teacherassesment.TeacherAssessmentFragment;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reader activity that passes the views from activity_kitaboo to BaseBookReader and forwards
 * drawer, pen tool and teacher bar requests to those views.
 */
public class KitabooBookReader extends BaseBookReader {

    SideBarNavigationView mSideBar;
    PenToolHolder _penHolder;
    TeacherAssessmentFragment _teacherHolder;
    private TextView _tvPowerby;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted with a 10 ms delay on the content view, so the reset runs after this
        // configuration change has been handled rather than during it.
        findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                mSideBar.resetContentBar();
            }
        }, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the first layout already uses a fullscreen window.
        // ADJUST_NOTHING stops the soft keyboard from resizing or panning the reader.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        setContentView(R.layout.activity_kitaboo);

        FrameLayout mTopLevelLayout = (FrameLayout) findViewById(R.id.topLevelLayout);

        mSideBar = (SideBarNavigationView) findViewById(R.id.left_drawer);
        mSideBar.resetContentBar();

        _penHolder = (PenToolHolder) findViewById(R.id.topPentoolContainer);
        _teacherHolder = (TeacherAssessmentFragment) findViewById(R.id.topTeacherContainer);

        BookMarkManagerView _leftbookmarkview = (BookMarkManagerView) findViewById(R.id.topLeftBookMark);
        BookMarkManagerView _rightbookmarkview = (BookMarkManagerView) findViewById(R.id.topRightBookMark);
        _tvPowerby = (TextView) findViewById(R.id.player_tv_powered_by_id);

        ImageView _maskImage = (ImageView) findViewById(R.id.maskImage);
        FrameLayout _maskFrame = (FrameLayout) findViewById(R.id.maskFrame);
        LinearLayout _maskFrameTwoPage = (LinearLayout) findViewById(R.id.maskFrameTwoPage);

        ControlledViewPager mViewPager = (ControlledViewPager) findViewById(R.id.pager);
        // Every view passed here must already be looked up, because the base player takes them all
        // at this point.
        super.initKitabooPlayer(savedInstanceState, mViewPager, mTopLevelLayout, _maskImage, _leftbookmarkview, _rightbookmarkview, _maskFrame, _maskFrameTwoPage);
    }

    @Override
    public ImageView getBitmapLogo() {
        return (ImageView) findViewById(R.id.player_image_view_client_logo__id);
    }

    @Override
    public void setUpIconFonts() {
        // _tvPowerby is assigned in onCreate. Color.parseColor throws IllegalArgumentException if
        // the stored setting is not a colour string it accepts, such as "#RRGGBB".
        _tvPowerby.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().getBookShelfPoweredByKitaboo()));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes whichever of the content tab and main bar is open, then destroys the side bar.
        if (mSideBar != null && mSideBar.getIsContentOpen())
            mSideBar.closeContentTab();

        if (mSideBar != null && mSideBar.getIsMainBarOpen())
            mSideBar.closeMainBar();

        mSideBar.destroy();
    }

    @Override
    public void onPageChanged(int previousPageID, int pageID, boolean changedByUser) {
        super.onPageChanged(previousPageID, pageID, changedByUser);
        // Stores the current page as the previous page for the next call.
        GlobalDataManager.getInstance().getLocalBookData().setPreviousPageID(pageID);
        // Any open content tab is closed on every page change, whether or not the user caused it.
        mSideBar.closeContentTab();
    }

    @Override
    public void openMainbar() {
        // Side bar exceptions are swallowed here and in the three methods below, so callers never
        // see a failure.
        try {
            mSideBar.openMainBar();
        } catch (Exception e) {
        }
    }

    @Override
    public void closeMainbar() {
        try {
            mSideBar.closeMainBar();
        } catch (Exception e) {
        }
    }

    @Override
    public void openContentTab() {
        try {
            mSideBar.openContentTab(null);
        } catch (Exception e) {
        }
    }

    @Override
    public void closeContentTab() {
        try {
            mSideBar.closeContentTab();
        } catch (Exception e) {
        }
    }

    @Override
    public void openPentoolbar() {
        _penHolder.openPentoolBar();
    }

    @Override
    public void closePentoolbar() {
        _penHolder.closePentoolBar();
    }

    @Override
    public void openTeacherAssesmentbar() {
        _teacherHolder.open();
    }

    @Override
    public void closeTeacherAssesmentbar() {
        _teacherHolder.close();
    }

    @Override
    public void setSearchData(final String data) {
        // The main bar is opened on the UI thread first. The search data is set 500 ms later,
        // after the bar has started opening.
        mSideBar.post(new Runnable() {
            @Override
            public void run() {
                mSideBar.openMainBar();
                mSideBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSideBar.setSearchData(data);
                    }
                }, 500);
            }
        });


    }

    @Override
    public void setReadAloudEndListener(boolean state) {

    }

    @Override
    public void setShareCount() {
        mSideBar.updateNoteNotification();
    }

    @Override
    public void onPageLoadInit() {

    }

    @Override
    public void onPageLoadStart() {

    }

    @Override
    public void onPageLoadComplete() {

    }

    @Override
    public void setDrawerVisibility(boolean mode) {
        // false uses GONE, so the hidden drawer takes no layout space.
        if (mode) mSideBar.setVisibility(View.VISIBLE);
        else mSideBar.setVisibility(View.GONE);
    }

    @Override
    public void pagePopulationCompleted(int totalPages) {

    }

    @Override
    public void openProtractorbar() {

    }

    @Override
    public void closeProtractorbar() {

    }

    @Override
    public void ProtractorPoints(String data) {
        try {
            // The incoming text is escaped. After unescaping it must be a JSON object whose
            // "PathPoints" string is itself a JSON array of points.
            String Points = Utils.unescapeString(data);
            PentoolVO vo = new PentoolVO();
            JSONObject metadatatmp = new JSONObject(Points);
            vo.setDateTime(Utils.getDateTime());
            vo.setMode("N");
            vo.setFolioID(GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID());
            vo.setPointarray(getpoints(new JSONArray(metadatatmp.getString("PathPoints"))));
            vo.setmPentool(false);
            // The path is kept in GlobalDataManager and saved for the current user and book. The
            // protractor bar is marked closed before the save.
            GlobalDataManager.getInstance().setProtractorPathVO(vo);
            GlobalDataManager.getInstance().getLocalBookData().setProtractorBarOpen(false);
            DBController.getInstance(this).getManager().addPenMarkers(vo, UserController.getInstance(this).getUserVO().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID());
            protractor_dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dissmissProtractorDialog() {
        // The dialog may not exist yet, so it is dismissed only when present.
        if (protractor_dialog != null) {
            protractor_dialog.dismiss();
        }
    }

    @Override
    public void onLayoutSizeIncrease() {
    }

    @Override
    public void onLayoutSizeDecrease() {

    }

    @Override
    public void onMPOClose() {

    }

    @Override
    public void onPrevNextCall(String value) {

    }

    @Override
    public void onMPOViewClicked(LinkVO linkVO, LinkView linkView) {

    }

    @Override
    public void onJumpToPage(String pageno) {

    }
}
