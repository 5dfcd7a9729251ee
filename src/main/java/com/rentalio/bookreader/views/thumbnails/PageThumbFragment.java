/*
 * Shows a horizontal RecyclerView over the book's thumbnail list, which setData copies into
 * mItems. A chapter entry renders as its name in white, at most a quarter of the screen wide. A
 * page entry renders one cell per page, each with a thumbnail drawn 80 dp high by the PDF core and
 * the folio below it. The current page is tinted, and a click on a page turns to it. Calling
 * setData again reloads the list and scrolls to the entry holding the current page.
 */
package com.rentalio.bookreader.views.thumbnails;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.renderer.PDFCore;
import com.rentalio.database.datamodel.ThumbnailVO;
import com.rentalio.database.datamodel.UserPageVO;

import java.util.ArrayList;

/**
 * The strip of page thumbnails (THUMBNAILS tool): the book's thumbnail list (LocalBookVO.getThumbnailColl), a
 * chapter name before each chapter's pages, each page drawn small with its folio under it and the current page
 * marked; a tap on a page goes to it.
 */
public class PageThumbFragment extends Fragment {
    private RecyclerView mList;
    /**
     * The list object is final and is only cleared and refilled, so the adapter always reads the
     * same list.
     */
    private final ArrayList<ThumbnailVO> mItems = new ArrayList<ThumbnailVO>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new RecyclerView(inflater.getContext());
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mList.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
        mList.setAdapter(new ThumbAdapter());
        // Runs after mList and its adapter exist, so the first load also notifies the adapter and
        // scrolls.
        setData();
        return mList;
    }

    /** Reloads the thumbnails and scrolls to the current page. */
    public void setData() {
        LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
        mItems.clear();
        if (book != null && book.getThumbnailColl() != null) {
            mItems.addAll(book.getThumbnailColl());
        }
        // Before onCreateView there is no list. The items are still copied, and the adapter picks
        // them up once it is created.
        if (mList != null) {
            mList.getAdapter().notifyDataSetChanged();
            // Every matching page entry triggers a scroll, so the last entry holding the current
            // page wins. Chapter entries are skipped.
            for (int i = 0; book != null && i < mItems.size(); i++) {
                if (!mItems.get(i).getIsChapter() && isCurrent(mItems.get(i), book.getCurrentPageID())) {
                    mList.scrollToPosition(i);
                }
            }
        }
    }

    /**
     * True when any page of the entry has the given ID, so an entry with no pages never matches.
     */
    private static boolean isCurrent(ThumbnailVO item, int pageID) {
        for (UserPageVO page : item.getPageColl()) {
            if (page.getPageID() == pageID) {
                return true;
            }
        }
        return false;
    }

    private class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Chapters are type 1 and pages type 0. Both types get the same empty cell, which
            // onBindViewHolder fills.
            return mItems.get(position).getIsChapter() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.HORIZONTAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(8, 8, 8, 8);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout cell = (LinearLayout) holder.itemView;
            // A recycled cell still holds its old children, so they are removed before each bind.
            cell.removeAllViews();
            ThumbnailVO item = mItems.get(position);
            if (item.getIsChapter()) {
                TextView name = new TextView(cell.getContext());
                name.setText(item.getChapterName());
                name.setTextColor(Color.WHITE);
                name.setMaxWidth(cell.getResources().getDisplayMetrics().widthPixels / 4);
                cell.addView(name);
                return;
            }
            // 80 density-independent pixels, for example 160 px at density 2.
            int height = (int) (80 * cell.getResources().getDisplayMetrics().density);
            int current = GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID();
            for (final UserPageVO page : item.getPageColl()) {
                LinearLayout pageCell = new LinearLayout(cell.getContext());
                pageCell.setOrientation(LinearLayout.VERTICAL);
                pageCell.setGravity(Gravity.CENTER_HORIZONTAL);
                pageCell.setPadding(4, 4, 4, 4);
                // The current page is read once per bind, so the tint only moves when the item is
                // bound again, for example after setData.
                if (page.getPageID() == current) {
                    pageCell.setBackgroundColor(getResources().getColor(R.color.reader_bookmark_selected_color));
                }
                ImageView image = new ImageView(cell.getContext());
                image.setBackgroundColor(Color.WHITE);
                PDFCore core = GlobalDataManager.getInstance().getPdfDoc();
                // The width defaults to three quarters of the height (120 px for a 160 px height).
                // When there is no core or the page size is not positive, it stays a blank white
                // box.
                int width = height * 3 / 4;
                if (core != null) {
                    // The core is asked for index pageID - 1, so page ID 1 maps to the core's page
                    // 0.
                    PointF size = core.getPageSize(page.getPageID() - 1);
                    if (size.x > 0 && size.y > 0) {
                        // The width keeps the page's aspect ratio: a 600 x 800 page at 160 px high
                        // gives 120 px wide. The scale passed to drawPage is height over page
                        // height, 0.2 here.
                        width = (int) (height * size.x / size.y);
                        image.setImageBitmap(core.drawPage(page.getPageID() - 1, width, height, 0, 0, width, height, height / size.y));
                    }
                }
                pageCell.addView(image, new LinearLayout.LayoutParams(width, height));
                TextView folio = new TextView(cell.getContext());
                folio.setText(page.getFolioID());
                folio.setTextColor(Color.WHITE);
                pageCell.addView(folio);
                pageCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDataManager.getInstance().getLocalBookData().setCurrentPageByPageID(page.getPageID(), true, 0);
                    }
                });
                cell.addView(pageCell);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
