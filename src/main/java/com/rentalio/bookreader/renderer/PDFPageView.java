/*
 * Draws one PDF page and lays its user marks over it. The constructor renders the page through
 * PDFCore at the largest scale that fits the given box, keeping the page's aspect ratio, and
 * stores that scale in GlobalDataManager. For a page whose ID is above zero, it loads the user's
 * highlights and pen marks into the page object, builds an AssetLayout overlay with a highlight
 * manager and a pen manager, and then places the page's links. loadLinks and releaseResources keep
 * GlobalDataManager's shared list of link views in step with the overlay's children.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.interfaces.ILinkViewer;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.bookreader.view.highlight.HighlightManager;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.bookreader.views.pentool.PenToolManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.database.datamodel.UserPageVO;

import java.util.ArrayList;

/**
 * One PDF page of a spread: the page drawn through PDFCore at the size that fits its place, and above it the
 * page's AssetLayout with its highlight and pen managers, on the page's highlights, notes and pen marks.
 */
public class PDFPageView extends FrameLayout {
    private final UserPageVO mPageVO;
    private final ImageView mPageImage;
    private Bitmap mBitmap;
    private final float mSourceScale;
    private AssetLayout mAssetLayout;

    /** Draws the page fitted into width x height. */
    public PDFPageView(Context context, UserPageVO pageVO, int width, int height) {
        super(context);
        mPageVO = pageVO;
        mPageImage = new ImageView(context);
        mPageImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mPageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The requested box is the size until a page is drawn, so a page that cannot be drawn
        // still takes its full place.
        setLayoutParams(new LayoutParams(width, height));
        PDFCore core = GlobalDataManager.getInstance().getPdfDoc();
        float scale = 1;
        // Page IDs count from 1 while PDFCore indexes from 0, hence the minus one. An ID of 0 or
        // less gets no bitmap and no overlay.
        if (core != null && pageVO.getPageID() > 0) {
            PointF size = core.getPageSize(pageVO.getPageID() - 1);
            // A zero or negative page size leaves the scale at 1 and the view without a bitmap.
            if (size.x > 0 && size.y > 0) {
                // Worked example: a 1000x1400 box and a 500x800 page give min(2.0, 1.75) = 1.75,
                // so the bitmap is 875x1400 and the page keeps its proportions.
                scale = Math.min(width / size.x, height / size.y);
                int w = (int) (size.x * scale), h = (int) (size.y * scale);
                // The patch starts at 0,0 and has the full bitmap size, so the whole page is drawn
                // in one piece.
                mBitmap = core.drawPage(pageVO.getPageID() - 1, w, h, 0, 0, w, h, scale);
                mPageImage.setImageBitmap(mBitmap);
                // The view shrinks to the drawn size so that FIT_XY in the image view does not
                // stretch the bitmap.
                setLayoutParams(new LayoutParams(w, h));
            }
        }
        mSourceScale = scale;
        // Every page view built overwrites these global values, so they hold the scale of the most
        // recently constructed page.
        GlobalDataManager.getInstance().setSourceScale(scale);
        GlobalDataManager.getInstance().setScale(scale);
        if (pageVO.getPageID() > 0) {
            long userID = UserController.getInstance(context).getUserVO().getUserID();
            long bookID = GlobalDataManager.getInstance().getLocalBookData().getBookID();
            // The collections are set before the managers receive the page object, so the object
            // they get already carries the saved marks.
            pageVO.setHighlightColl(DBController.getInstance(context).getManager().getHighlighDataOnPage(userID, pageVO.getFolioID(), bookID));
            pageVO.setPenColl(DBController.getInstance(context).getManager().getPenMarkersOnPage(userID, pageVO.getFolioID(), bookID));
            mAssetLayout = new AssetLayout(context);
            // A ViewGroup skips its own onDraw by default; this lets the overlay draw.
            mAssetLayout.setWillNotDraw(false);
            HighlightManager highlightManager = new HighlightManager(context);
            mAssetLayout.setHighlightManager(highlightManager);
            highlightManager.setPageVO(pageVO);
            PenToolManager penToolManager = new PenToolManager(context);
            penToolManager.setPageVO(pageVO);
            mAssetLayout.setPenToolManager(penToolManager);
            // The overlay uses the bitmap's scale so that marks in page units land on the drawn
            // pixels.
            mAssetLayout.setScale(scale);
            addView(mAssetLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // loadLinks returns early without an overlay, so it must run after mAssetLayout is
            // set.
            loadLinks();
        }
    }

    /** Places the page's links on its overlay, in place of the ones placed before. */
    public void loadLinks() {
        if (mAssetLayout == null) {
            return;
        }
        ArrayList<LinkView> placed = GlobalDataManager.getInstance().getPageLinkViewCollection();
        // The loop walks backwards so that removeViewAt does not shift children that have not been
        // checked yet.
        for (int i = mAssetLayout.getChildCount() - 1; i >= 0; i--) {
            View child = mAssetLayout.getChildAt(i);
            // && binds tighter than ||: a child is removed if it is an ILinkViewer, or if it is an
            // IAssetView whose data is a LinkVO.
            if (child instanceof ILinkViewer || child instanceof IAssetView && ((IAssetView) child).getData() instanceof LinkVO) {
                placed.remove(child);
                mAssetLayout.removeViewAt(i);
            }
        }
        LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
        for (LinkVO link : DBController.getInstance(getContext()).getManager().getLinksForPage(mPageVO.getFolioID(),
                UserController.getInstance(getContext()).getUserVO().getUserID(), book.getBookID(), book.isTeacherExclusive())) {
            // A link opens at once only if it is the link chosen from the table of contents and
            // autoplay is on.
            boolean open = link.getLinkID() == GlobalDataManager.getInstance().getTocSelectLinkId() && GlobalDataManager.getInstance().isAutoPlay();
            View view = (View) LinkFactory.createAssetView(getContext(), link, open);
            mAssetLayout.addView(view);
            // Only LinkView instances join the shared list; other views the factory returns are
            // placed on the overlay alone.
            if (view instanceof LinkView) {
                placed.add((LinkView) view);
            }
        }
    }

    /** The page's overlay, or null for the blank half of a spread. */
    public AssetLayout getAssetLayout() {
        return mAssetLayout;
    }

    public UserPageVO getPageVO() {
        return mPageVO;
    }

    /** Scale from page units to this view's pixels. */
    public float getSourceScale() {
        return mSourceScale;
    }

    public Bitmap getPageBitmap() {
        return mBitmap;
    }

    /** Drops the drawn page and the page's overlay. */
    public void releaseResources() {
        // Every overlay child is removed from the shared list. Children that are not in it leave
        // the list unchanged. The loop condition also guards against a missing overlay.
        for (int i = 0; mAssetLayout != null && i < mAssetLayout.getChildCount(); i++) {
            GlobalDataManager.getInstance().getPageLinkViewCollection().remove(mAssetLayout.getChildAt(i));
        }
        if (mAssetLayout != null) {
            mAssetLayout.destroy();
        }
        // The image view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        mPageImage.setImageBitmap(null);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /** Drops the zoomed (high-quality) drawing; the page is drawn at one quality only. */
    public void removeHq() {
    }
}
