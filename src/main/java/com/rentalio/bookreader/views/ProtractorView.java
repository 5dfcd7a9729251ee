/*
 * WebView-based protractor whose page reports drawn paths through a JavaScript bridge, which are
 * parsed into a PentoolVO.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.rentalio.bookreader.interfaces.ProtractorData;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WebView-based protractor. The page reports drawn paths through ProtectorCallbackJS, which hands
 * them to the listener set with setJSCallBack and turns them into the PentoolVO held in pathObj.
 */
public class ProtractorView extends WebView {

    /**
     * Replaced on every successful report from the page; it holds the latest parsed path.
     */
    PentoolVO pathObj;

    public ProtractorView(Context context) {
        super(context);
        loadProtator();
    }

    public ProtractorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadProtator();
    }

    /**
     * The base over-scroll handling is never called, so this path does not scroll the view.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
    {
        return false;
    }

    private void loadProtator() {
    }



    // Send Data Callback
    public class ProtectorCallbackJS {
        /**
         * Listener told of each raw report from the page; it is null until setJSCallBack is
         * called.
         */
        private ProtractorData mJSCalBack;

        public void setJSCallBack(ProtractorData ProtectorJSCallBack) {
            this.mJSCalBack = ProtectorJSCallBack;
        }

        @JavascriptInterface
        public void getProtractorData(String data)
        {
            // The listener gets the raw string before parsing, so it is told even if parsing fails
            // below.
            if (mJSCalBack != null)
            {
                mJSCalBack.ProtractorPoints(data);
            }
            try
            {
                String Points = Utils.unescapeString(data);
                pathObj = new PentoolVO();
                JSONObject metadatatmp = new JSONObject(Points);
                pathObj.setDateTime((Utils.getDateTime()));
                // New paths are saved with mode "N", which AssetLayout.deletePenMarkFromDB leaves
                // untouched, since it deletes only "D".
                pathObj.setMode("N");
                pathObj.setFolioID(GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID());
                // The PathPoints field is itself a string holding a JSON array of strokes, so it
                // is parsed a second time.
                pathObj.setPointarray(getpoints(new JSONArray(metadatatmp.getString("PathPoints"))));
                // Bridge methods run off the UI thread, hence postInvalidate, and the page is
                // cleared on the UI thread.
                postInvalidate();
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("about:blank");
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flattens an array of strokes, each an array of {x,y} objects, into one list in order. For
     * example, [[{x:1,y:2},{x:3,y:4}],[{x:5,y:6}]] yields three points.
     */
    public ArrayList<Point> getpoints(JSONArray pointjson) {
        ArrayList<Point> listofpoints = new ArrayList<Point>();
        try {

            for (int i = 0; i < pointjson.length(); i++) {
                for (int j = 0; j < pointjson.getJSONArray(i).length(); j++) {
                    Point point = new Point();
                    point.set(pointjson.getJSONArray(i).getJSONObject(j).getInt("x"), pointjson.getJSONArray(i).getJSONObject(j).getInt("y"));
                    listofpoints.add(point);
                }
            }
        } catch (Exception e) {

        }
        // If an entry cannot be read, the points collected before it are returned.
        return listofpoints;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the book popup and then still goes to the WebView's own key handling.
            GlobalDataManager.getInstance().getLocalBookData().closePopUp();
        }
        return super.onKeyDown(keyCode, event);
    }
}
