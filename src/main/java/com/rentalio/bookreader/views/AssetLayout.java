/*
 * Lays out a book page's asset child views and draws highlights, pen strokes and the read-aloud
 * marker over them, all at one zoom factor. Each child's box comes from getChildrenRect. onMeasure
 * measures children at their scaled size, then onLayout places them from that measured size and
 * scaled page coordinates, and hands the zoom to IAssetView children. Touches go either to the pen
 * tool manager or to a gesture detector and the highlight manager, depending on the player mode
 * held in the GlobalDataManager singleton. setPenToolManager and setHighlightManager must run
 * before setScale, touches or drawing, since those use both managers without null checks.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.interfaces.RefreshListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.view.highlight.HighLightSticks;
import com.rentalio.bookreader.view.highlight.HighlightManager;
import com.rentalio.bookreader.view.highlight.StickyNoteButton;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.bookreader.views.pentool.PenToolManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.interfaces.IDrawableVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;

import java.util.ArrayList;

public class AssetLayout extends RelativeLayout implements IDestroyable, RefreshListener
{
    private HighlightManager                _highlightManager;
    private PenToolManager                  _penToolManager;
    /**
     * Page zoom factor; 1.0 means unzoomed page coordinates. It scales every child position and,
     * for zoomable or flexible assets, their sizes too.
     */
    private float                           _scale         = 1.0f;
    private GestureDetectorCompat           _mGestureDetector;
    private Context                         _mContext;
    private Object                          _mProtractorQuickAction;
    private PointF                          _currentPoint;
    private Paint                           audioRectPaint;

    /**
     * Holds the last GlossaryView placed by getChildrenRect.
     */
    private GlossaryView                    gView;

    private PopupWindow                     mSignOutShowPopup;

    private float                           mScale;

    PopupWindow                             popup          = new PopupWindow();


    public AssetLayout(Context context) {
        super(context);
        _mContext = context;
        initViews();
    }

    public AssetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AssetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The manager is bound to this view and started right away, so pen input can be drawn before
     * any touch arrives.
     */
    public void setPenToolManager(PenToolManager toolManager)
    {
        _penToolManager = toolManager;
        _penToolManager.setView(this);
        _penToolManager.start();
    }

    /**
     * Registers this layout for refresh callbacks and as the view of the current local book data,
     * so refresh and invalidation can reach it from outside.
     */
    private void initViews()
    {
        _mGestureDetector = new GestureDetectorCompat(getContext(), new MyGestureListener());
        audioRectPaint = new Paint( Paint.ANTI_ALIAS_FLAG);
        audioRectPaint.setColor(getContext().getResources().getColor(R.color.audio_sync_background_color));
        GlobalDataManager.getInstance().addRefreshListeners(this);
        GlobalDataManager.getInstance().getLocalBookData().setView(this);
        // With splitting off, all pointers of a multi-touch gesture go to the child that received
        // the first pointer.
        setMotionEventSplittingEnabled(false);
    }

    /**
     * The view is added at its unscaled size; scaling is applied later, in onMeasure and onLayout.
     */
    public void addChildAccordingToScale(View view)
    {
        addView(view);
    }

    /**
     * Takes the full size from both specs, then measures each child at the scaled size from
     * getChildrenRect. For example, at zoom 2 a zoomable child with params 100x50 is measured at
     * 200x100 while its params stay 100x50.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        int W = MeasureSpec.getSize(widthMeasureSpec);
        int H = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(W, H);

        for (int i = 0; i < getChildCount(); i++)
        {
            Rect childrect = getChildrenRect(getChildAt(i), true);

            // The scaled size is written into the layout params so measureChild measures the
            // child at that exact size, and the unscaled size is restored afterwards.
            int baseWidth = getChildAt(i).getLayoutParams().width;
            int baseHeight = getChildAt(i).getLayoutParams().height;
            getChildAt(i).getLayoutParams().width = childrect.width();
            getChildAt(i).getLayoutParams().height = childrect.height();

            measureChild(getChildAt(i), W, H);
            getChildAt(i).getLayoutParams().width = baseWidth;
            getChildAt(i).getLayoutParams().height = baseHeight;
        }
    }

    /**
     * Both managers get the new zoom so highlight and pen geometry scale with the children.
     */
    public void setScale(float scale)
    {
        _scale = scale;
        _penToolManager.setScale(_scale);
        getHighlightManager().setScale(_scale);
    }

    public float getCurrZoom()
    {
        return _scale;
    }

    /**
     * Must follow onMeasure, because getChildrenRect with beforeMeasure false reads the measured
     * sizes that onMeasure produced.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            Rect childrect = getChildrenRect(getChildAt(i), false);

            getChildAt(i).layout(childrect.left, childrect.top,
                    childrect.right, childrect.bottom);

            // Pass the current zoom on to asset views
            IAssetView iview = null;
            // Children that are not IAssetView throw ClassCastException here, which is caught, so
            // only asset views get the zoom.
            try
            {
                iview = (IAssetView) getChildAt(i);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (iview != null)
            {
                iview.setZoomScale(_scale);
            }
        }

    }

    /**
     * Computes a child's box in scaled layout coordinates. The position always uses _scale, but
     * the size uses currentZoom, which falls back to 1 for asset views that are neither zoomable
     * nor flexible. Example at _scale 2: a fixed asset at data x 50 and width 100 gets left 100
     * and right 200.
     */
    private Rect getChildrenRect(View childView, boolean beforeMeasure)
    {
        IAssetView iAssetView = null;
        IDrawableVO data = null;
        float currentZoom = _scale;

        try
        {
            iAssetView = (IAssetView) childView;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (iAssetView != null)
        {
            data = iAssetView.getData();
            if (!iAssetView.isZoomable() && !data.isFlexible())
            {
                currentZoom = 1;
            }
        }

        int viewWidth = 0;
        int viewHeight = 0;
        LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
        // Before measuring, the size comes from the layout params times the zoom; during layout it
        // is the already measured size, so the zoom is not applied twice.
        if (beforeMeasure)
        {
            viewWidth = (int) (layoutParams.width * currentZoom);
            viewHeight = (int) (layoutParams.height * currentZoom);
        }
        else
        {
            viewWidth = childView.getMeasuredWidth();
            viewHeight = childView.getMeasuredHeight();
        }

        int newLeft = 0;
        int newTop = 0;
        int newRight = 0;
        int newBottom = 0;

        // Asset views take their position from their data's page coordinates; other views use
        // their layout margins as page coordinates.
        if (data != null)
        {
            newLeft = (int) (data.getX() * _scale);
            newTop = (int) (data.getY() * _scale);
        }
        else
        {
            newLeft = (int) (layoutParams.leftMargin * _scale);
            newTop = (int) (layoutParams.topMargin * _scale);
        }

        // Sticky note buttons are vertically centred on the highlight's y. A highlight with text
        // also pins the button to the left edge.
        if (childView.getClass().equals(StickyNoteButton.class))
        {
            if(!((HighlightVO)data).getHighlightedData().equalsIgnoreCase(""))
                newLeft = 0;

            newTop = (int) (data.getY() * _scale) - viewHeight/2 ;
            newRight = newLeft + viewWidth;
            newBottom = newTop + viewHeight;
        }
        else if (childView.getClass().equals(InlineVideoPlayer.class))
        {
            // The width and height come from the third and fourth ';'-separated fields of the link
            // box, not from the measured size. For example, fields 300 and 150 at zoom 2 give a
            // 600x300 player at the scaled position.
            String[] arrdim = (((LinkVO) data)).getBox().split(";");
            int width = (int) Float.parseFloat(arrdim[2]);
            int height = (int) Float.parseFloat(arrdim[3]);
            newRight = (int) (newLeft + width * currentZoom);
            newBottom = (int) (newTop + height * currentZoom);
        }
        else if (childView.getClass().equals(HighLightSticks.class))
        {
            // Highlight sticks supply their own position and size, already in layout coordinates,
            // so neither the scale nor the data is applied.
            newLeft = ((HighLightSticks) childView).getStickX();
            newTop = ((HighLightSticks) childView).getStickY();
            newRight = newLeft + ((HighLightSticks) childView).getStickWidth();
            newBottom = newTop + ((HighLightSticks) childView).getStickHeight();
        }
        else if (childView.getClass().equals(LinkDropDownViewer.class))
        {
            String[] arrdim = (((LinkVO) data).getBox()).split(";");
            int width = (int) Float.parseFloat(arrdim[2]);
            int height = (int) Float.parseFloat(arrdim[3]);
            newRight = (int) (newLeft + width * currentZoom);
            newBottom = (int) (newTop + height * currentZoom);
        }
        else if (childView.getClass().equals(LinkFIBView.class))
        {

            String[] arrdim = (((LinkVO) data).getBox()).split(";");
            int width = (int) Float.parseFloat(arrdim[2]);
            int height = (int) Float.parseFloat(arrdim[3]);
            newRight = (int) (newLeft + width * currentZoom);
            newBottom = (int) (newTop + height * currentZoom);

        }
        else if (childView.getClass().equals(LinkEditFIBView.class))
        {

            String[] arrdim = (((LinkVO) data).getBox()).split(";");
            int width = (int) Float.parseFloat(arrdim[2]);
            int height = (int) Float.parseFloat(arrdim[3]);
            newRight = (int) (newLeft + width * currentZoom);
            newBottom = (int) (newTop + height * currentZoom);

        }
        else if (childView.getClass().equals(YoutubeCustomView.class))
        {

            String[] arrdim = (((LinkVO) data).getBox()).split(";");
            int width = (int) Float.parseFloat(arrdim[2]);
            int height = (int) Float.parseFloat(arrdim[3]);
            newRight = (int) (newLeft + width * currentZoom);
            newBottom = (int) (newTop + height * currentZoom);
        }
        else if (childView.getClass().equals(GlossaryView.class))
        {
            String[] arrdim = (((LinkVO) data).getBox()).split(";");
            int width = (int) Float.parseFloat(arrdim[2]);
            int height = (int) Float.parseFloat(arrdim[3]);

            // Shift right by 1 and add 2 to the height, scaled by the zoom.
            newLeft = (int) (newLeft + 1 * currentZoom);
            newRight = (int) (newLeft + width * currentZoom);
            newBottom = (int) (newTop + (height + 2) * currentZoom);
            // Glossary views are moved 1 unit right and made 2 units taller, both scaled by the
            // zoom. With zoom 2 and a box height of 20, the view is 44 pixels tall.
            gView = (GlossaryView) childView;
        }
        else if (childView.getClass().equals(LinkView.class) && data.isFlexible())
        {
            String[] arrdim = (((LinkVO) data).getBox()).split(";");
            int width = (int) Float.parseFloat(arrdim[2]);
            int height = (int) Float.parseFloat(arrdim[3]);
            newRight = (int) (newLeft + width * currentZoom);
            newBottom = (int) (newTop + height * currentZoom);
        }
        else
        {
            // Any other view keeps its measured or scaled size at the computed position.
            newRight = newLeft + viewWidth;
            newBottom = newTop + viewHeight;
        }

        return new Rect(newLeft, newTop, newRight, newBottom);
    }

    /**
     * In PEN_ENABLE mode, pen colour and size are reloaded from the global data on every event
     * before the event is forwarded. So a change made elsewhere applies to the next stroke.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        boolean super_result = true;

        Utils.hideKeyboard(getContext());

        if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE)
        {
            _penToolManager.setColor(GlobalDataManager.getInstance().getPenColor());
            // The resource flag picks between the saved pen size and the medium preset.
            if (getResources().getBoolean(R.bool.pen_tool_initialy_at_start_position))
                _penToolManager.setSize(GlobalDataManager.getInstance().getPenSize());
            else
                _penToolManager.setSize(GlobalDataManager.getInstance().getMediumPenSize());
            _penToolManager.start();
            _penToolManager.onTouchEvent(event);
        }

        else if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_DISABLE)
        {

            _penToolManager.stop();

        }
        else
        {

            _penToolManager.stop();
            GlobalDataManager.getInstance().getLocalBookData().closePopUp();
            _mGestureDetector.onTouchEvent(event);
            getHighlightManager().onTouchEvent(event);
            // The framework's default touch handling runs only in default mode. Otherwise the
            // event counts as consumed, so this view keeps getting the rest of the gesture.
            if(GlobalDataManager.getInstance().isInDefaultMode())
                super_result = super.onTouchEvent(event);
        }

        return super_result;
    }

    /**
     * Returns the view's bounds in screen coordinates, or null when the view is null or
     * getLocationOnScreen throws NullPointerException.
     */
    public static android.graphics.Rect locateView(View v)
    {
        android.graphics.Rect loc = null;
        int[] location = new int[2];

        if (v != null)
        {
            try {
                v.getLocationOnScreen(location);
            }catch (NullPointerException e)
            {
                return loc;
            }
            loc = new android.graphics.Rect();
            loc.left = location[0];
            loc.top = location[1];
            loc.right = loc.left + v.getWidth();
            loc.bottom = loc.top + v.getHeight();
        }

        return loc;
    }

    /**
     * Drawing order sets the stacking: highlights first, pen strokes over them, then the
     * read-aloud marker on top.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);

        getHighlightManager().drawHighlight(canvas);
        _penToolManager.onDrawView(canvas);
        drawAudioSync(canvas);
    }

    /**
     * The global audio-sync pair holds a page id and a rect in unscaled page coordinates. The
     * marker is drawn only when the rect is non-empty and belongs to the highlight manager's page.
     * The paint colour is reset here every time, replacing the colour set in initViews.
     */
    private void drawAudioSync(Canvas canvas)
    {
        if(GlobalDataManager.getInstance().getCurrAudioSyncRect() != null)
        {
            long audioPageId = GlobalDataManager.getInstance().getCurrAudioSyncRect().first;
            RectF audioRectF = GlobalDataManager.getInstance().getCurrAudioSyncRect().second;
            audioRectPaint.setColor(getContext().getResources().getColor(R.color.highlight_read_aloud_color));
            audioRectPaint.setAlpha(100);
            if(audioRectF!=null&& audioRectF.width()>0&&audioPageId==_highlightManager.getPageVO().getPageID()) {

                if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {

                    // Example at scale 1.5: rect (10,20,110,40) becomes (15,30,165,60), drawn at
                    // alpha 100 of 255.
                    RectF rectTemp = new RectF(audioRectF.left * _scale,
                            audioRectF.top * _scale, audioRectF.right * _scale,
                            audioRectF.bottom * _scale);
                    canvas.drawRect(rectTemp, audioRectPaint);
                }

                else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {
                    audioRectPaint.setStrokeWidth(getResources().getInteger(R.integer.highlight_underline_size));
                    // Underline mode draws one line along the rect's bottom edge, with the stroke
                    // width taken from resources.
                    canvas.drawLine(audioRectF.left * _scale,
                            audioRectF.bottom * _scale, audioRectF.right * _scale,
                            audioRectF.bottom * _scale, audioRectPaint);
                }
            }
        }
    }

    /**
     * The manager is bound to this view and initialised before it handles any touch or draw.
     */
    public void setHighlightManager(HighlightManager highlightManager)
    {
        _highlightManager = highlightManager;
        _highlightManager.setView(this);
        _highlightManager.initManager();
    }

    /**
     * Highlighting starts only outside pen mode and only when the user's settings allow
     * highlights, and the toolbar is closed first. The protractor lookup below runs on every long
     * press.
     */
    public void onLongPress(MotionEvent e)
    {

        if(GlobalDataManager.getInstance().getCurrMode()!=GlobalDataManager.PlayerState.PEN_ENABLE&&UserController.getInstance(getContext()).getUserSettings().getIsHighlightEnabled())
        {
            if(GlobalDataManager.getInstance().getLocalBookData()!=null)
                GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
            getHighlightManager().onLongPressOverride(e);
        }
        // Loads the protractor marks saved for the current user, folio and book. If any exist, the
        // global protractor-available flag is set; it is never cleared here.
        ArrayList<PentoolVO> pointsAl = DBController.getInstance(getContext()).getManager().getProtractorOnPage(UserController.getInstance(getContext()).getUserVO().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID(), GlobalDataManager.getInstance().getLocalBookData().getBookID());
        if (pointsAl != null && pointsAl.size() > 0)
        {
            GlobalDataManager.getInstance().setmProtractorAvailable(true);
        }
    }

    /**
     * Deletes only records whose mode is "D", in any letter case; other modes are ignored.
     */
    public void deletePenMarkFromDB(PentoolVO pointsAl, long userid)
    {
        if (pointsAl.getMode().equalsIgnoreCase("D"))
        {
            DBController.getInstance(getContext()).getManager().deletePenMarkers(pointsAl, userid);
        }
    }

    public HighlightManager getHighlightManager()
    {
        return _highlightManager;
    }

    /**
     * Turns raw touches from onTouchEvent into scroll and single-tap calls on the highlight
     * manager.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onDown(MotionEvent event)
        {
            Log.d(DEBUG_TAG, "onDown: " + event.toString());
            // Returning true on down lets the detector track the gesture, so scroll and
            // confirmed-tap callbacks can follow.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {

            // e1 can be null when the down event was not seen, so the scroll is forwarded only
            // when it is present.
            if (e1 != null)
            {
                Log.d(DEBUG_TAG, "onScroll: " + e1.toString() + "-------" + e2.toString());
                getHighlightManager().onScroll(e1, e2, distanceX, distanceY);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            if (e != null)
            {
                Log.d(DEBUG_TAG, "onSingleTapConfirmed: " + e.toString());
            }

            // A confirmed tap comes after the double-tap timeout, so it may arrive once the
            // manager has already been cleared by destroy.
            if (_highlightManager != null)
            {
                getHighlightManager().onSingleTapUp(e);
            }
            return true;
        }

    }

    /**
     * Unregisters from refresh callbacks and releases both managers. After this, setScale, touch
     * and draw need new managers set.
     */
    @Override public void destroy()
    {
        GlobalDataManager.getInstance().removeRefreshListeners(this);
        if (_penToolManager != null)
        {
            _penToolManager.destroy();
            _penToolManager = null;
        }

        if (_highlightManager != null)
        {
            _highlightManager.destroy();
            _highlightManager = null;
        }
    }

    /**
     * postInvalidate can be called from any thread, so refresh callbacks need not run on the UI
     * thread.
     */
    @Override
    public void refresh()
    {
        postInvalidate();
    }

    // Highlight Drag Event
    @Override
    public boolean onDragEvent(DragEvent event)
    {
        // Every drag event goes to the highlight manager; returning true keeps this view receiving
        // the rest of the drag.
        _highlightManager.onDragStart(event);
        return true;
    }

}
