package com.rentalio.epubreader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.EpubWebView;
import com.handmark.pulltorefresh.library.OnPagination;
import com.handmark.pulltorefresh.library.extras.EpubPageEvent;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.ICallBacks.OnDialogOkActionListner;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.ActionLayout;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.interfaces.FetchSyncAdapterFinishListener;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.service.ServiceException;
import com.rentalio.epubreader.service.handler.FetchCollaborationMappingDataHandler;
import com.rentalio.epubreader.service.request.FetchCollaborationShareDataRequest;
import com.rentalio.epubreader.service.request.PageTrackingRequest;
import com.rentalio.epubreader.service.response.FetchCollaborationShareDataResponse;
import com.rentalio.epubreader.service.response.PageTrackingServiceResponse;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import java.util.ArrayList;
import java.util.Map;

public class PlayerActivity extends AppCompatActivity implements Constants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack,
                                                                 IStickyNoteListener, IStickyNoteShareSettingListener, EpubPageEvent,
                                                                 View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack,
                                                                 SearchView.OnQueryTextListener, OnPagination, DialogInterface.OnDismissListener {



    private PopupWindow     popupWindow;
    private int             mCurChapter = 0;

    static           boolean isSynching = false;

    private static FetchSyncAdapterFinishListener mSyncAdapterFinishListener;



    boolean isRequestSuccessful;
    String lastSyncedOn;
    public      String      mData;
    BookVO bookVO;
    UserVO userVO;


    /**
     * Performs blocking network I/O, so it must not run on the main thread. Any exception skips
     * the page-tracking upload as well, because that call sits inside the same try.
     */
    private void fetchUgcCollabMappingData() {
        FetchCollaborationShareDataRequest fetchCollabShareDataRequest = new FetchCollaborationShareDataRequest(getApplicationContext(), bookVO.getBookId(), userVO.getUserToken(), lastSyncedOn);
        try {

            fetchCollabShareDataRequest.getClient().execute(fetchCollabShareDataRequest.getRequestMethod());
            mData = fetchCollabShareDataRequest.getClient().getResponse();
            isRequestSuccessful = fetchCollabShareDataRequest.isRequestSuccessful(mData);
            if(isRequestSuccessful){
                fetchCollabShareDataRequest.fillData(mData);

               FetchCollaborationShareDataResponse responseObj =  (FetchCollaborationShareDataResponse)fetchCollabShareDataRequest.getData();
                FetchCollaborationMappingDataHandler fetchCabMappingDataHanlder = new FetchCollaborationMappingDataHandler(getApplicationContext());
                fetchCabMappingDataHanlder.handleResponseRsponse(bookVO.getBookId(), userVO.getUserID(), responseObj.getFetchCollaborationShareDataList());
            }
            // Runs whether or not the collaboration fetch succeeded. It overwrites mData and
            // isRequestSuccessful with the page-tracking result.
            savePageTrackingData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the current page-tracking data and then clears the local rows for this user and
     * book. The rows are cleared only when the server reports success, so a failed upload keeps
     * them for a later attempt.
     */
    public void savePageTrackingData() {
        PageTrackingRequest pageTrackingRequest = new PageTrackingRequest(this, bookVO, userVO, GlobalDataHolder.getInstance().getCurrentPageVO());
        try{
            // Skips the request entirely when there is no JSON body to send.
            if(pageTrackingRequest.getClient().getJSONString()!=null && pageTrackingRequest.getClient().getJSONString().length() > 0) {
                pageTrackingRequest.getClient().execute(pageTrackingRequest.getRequestMethod());
                mData = pageTrackingRequest.getClient().getResponse();
                isRequestSuccessful = pageTrackingRequest.isRequestSuccessful(mData);
                if (isRequestSuccessful) {
                    pageTrackingRequest.fillData(mData);
                    PageTrackingServiceResponse responseObj = (PageTrackingServiceResponse) pageTrackingRequest.getData();
                    if (responseObj != null && responseObj.isSuccess()) {
                        DatabaseManager.getInstance(getApplicationContext()).deletePageTrackingData(userVO.getUserID(), bookVO.getBookId());
                    }
                }else{
                    pageTrackingRequest.fillError(mData);
                    PageTrackingServiceResponse responseObj = (PageTrackingServiceResponse) pageTrackingRequest.getData();
                    ServiceException response = responseObj.getErrorMessage();
                    // Only the first entry returned by the map's iterator is checked. Error code
                    // 103 ends the session only when auto log-off is enabled. Every other code
                    // only shows a toast.
                    if(response!=null && !response.getInvalidFields().isEmpty()){
                        Map.Entry<String, Integer> entry = response.getInvalidFields().entrySet().iterator().next();
                        if(GlobalDataHolder.getInstance().getUserSettings().isAutoLogOffEnabled() && entry.getValue() == 103){
                            showSessionExpiredAlert(true);
                        }else {
                            showSessionExpiredAlert(false);
                        }

                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be called from a worker thread, so all UI work is posted to the main looper. When value
     * is true, it shows a blocking alert that logs the user out. When false, it shows only a
     * toast.
     */
    public void showSessionExpiredAlert(final boolean value) {
        if(value) {
            // Skips the alert while the activity is finishing, because a dialog cannot be attached
            // to a window that is going away.
            if (!isFinishing()) {
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        com.rentalio.epubreader.Utility.DialogUtils.showOKAlert(new View(PlayerActivity.this), 1, PlayerActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View v) {
                                // The user is logged out and the database is closed before the
                                // activity finishes, so the launcher starts with no active
                                // session.
                                DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserID());
                                DBController.getInstance(getBaseContext()).getManager().closeDatabase();

                                HighlightAsyncTask asyncTask = new HighlightAsyncTask(true);
                                // Uses the thread-pool executor so this task does not queue behind
                                // tasks on AsyncTask's default serial executor.
                                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        mCurChapter);
                                stopAudioVideo();
                                Utils.startLauncherActivity(getApplicationContext());
                                finish();
                            }
                        });
                    }
                });
            }
        }else{
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the application context, so the toast does not depend on this activity
                    // still being alive.
                    com.rentalio.epubreader.Utility.DialogUtils.displayToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            });
        }
    }

    public void showBookErrorAlert(){
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                com.rentalio.epubreader.Utility.DialogUtils.showOKAlert(mAssetLayout, 1, PlayerActivity.this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_book_error), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * dismissAllowingStateLoss is used because this also runs during configuration changes,
     * possibly after state has been saved. A plain dismiss would throw in that case.
     */
    public void dismissDialog() {
        if (mDialogForMydata != null && mDialogForMydata.isVisible()) {
            mDialogForMydata.dismissAllowingStateLoss();
        }
        if (mDialogForToc != null && mDialogForToc.isVisible()) {
            mDialogForToc.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // The popup is anchored to the old layout, so it is closed rather than left at a stale
        // position.
        if(popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();

        // The activity is not recreated on rotation, so the cached orientation and container size
        // must be refreshed here.
        GlobalDataHolder.getInstance().setScreenOrientation(Util.getDeviceOrientation(this));
        GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
        GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);
        unselectIcons();
        dismissDialog();
        ArrayList<String> tags  = new ArrayList<>();
        tags.add("toc");
        tags.add("mydata");
        // Removes the fragments tagged "toc" and "mydata" so they are rebuilt for the new size
        // when reopened.
        Util.removeFragements(this,false,tags);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i("Orienatation "," Height :"+webView.getMeasuredHeight()+" width :"+webView.getMeasuredWidth());
        if(newConfig.orientation==newConfig.ORIENTATION_LANDSCAPE) {
            // Posting defers the script until the web view has laid out at its new size.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                }
            });
        }

    }

    /**
     * If no sync is running, the listener is called at once. Otherwise it is kept in a static
     * field for later.
     */
    public static void setFinishListener(FetchSyncAdapterFinishListener syncAdapterFinishListener) {
        mSyncAdapterFinishListener = syncAdapterFinishListener;
        if (isSynching == false && mSyncAdapterFinishListener != null) {
            mSyncAdapterFinishListener.onFetchSyncFinished();
        }
    }

    public class FetchAndSaveUGCAsync extends AsyncTask<Boolean, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the user and book on the UI thread before the background work uses them.
            userVO = GlobalDataHolder.getInstance().getUserVO();
            bookVO = GlobalDataHolder.getInstance().getBookVO();
            isSynching = true;
        }

        @Override
        protected Void doInBackground(Boolean... params) {

                String lastSyncedDateTime = DatabaseManager.getInstance(getApplicationContext()).getLastSyncedDateTime(userVO.getUserID(), bookVO.getBookId());
                // A stored value of one character or less is ignored, and lastSyncedOn keeps its
                // previous value, which may be null.
                if (lastSyncedDateTime != null && lastSyncedDateTime.length() > 1) {
                    lastSyncedOn = lastSyncedDateTime;
                }

                fetchUGCService();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private boolean is10inchesDevice() {
       // The threshold is strict, so a book width of exactly 800 counts as the smaller device.
       if (EpubPageHelper.getObject().getmBookWidth() > 800) {
            return true;
        } else {
            return false;
        }
    }

    private EpubWebView webView;
    private JavaScriptExecutor engine;
    private Toolbar mTopBar;
    private int WEBCLICK_VALAUE;
    private ActionLayout mAssetLayout;
    private DialogFragment mDialogForMydata;
    private DialogFragment mDialogForToc;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == WEBCLICK_VALAUE) {
            if (mTopBar != null)
                mTopBar.setVisibility(View.INVISIBLE);
        }
    }


}
