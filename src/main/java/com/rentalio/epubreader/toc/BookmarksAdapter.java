/*
 * Supplies a list with a single row that shows one bookmark's title and page label, using colors,
 * font sizes and fonts taken from the user's settings. setData swaps which bookmark that row
 * shows. getCount always returns 1, so the list never has more than that one row. Rows reuse their
 * views through a ViewHolder stored in the view's tag.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.datamodel.BookMarkVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;

public class BookmarksAdapter extends BaseAdapter {

    /**
     * Starts as an empty BookMarkVO so getView has an object to read before setData is called.
     */
    private BookMarkVO      mListofDes    = new BookMarkVO();
    private int             selectedpostion = 0;
    private Context     mContext;
    private LayoutInflater  mInflater;
    private Typeface        mTypeFace            = null;
    private UserSettingVO mUserSettingVO;

    public BookmarksAdapter(Context context) {
        mContext = context;
        mInflater =
                (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

        // customTypeFace (declared further down) is used for the title and page text only when a
        // login header font face is configured.
        customTypeFace = Typefaces.get(mContext,context.getResources().getString(R.string.text_font_file));

        // This icon font is applied to the arrow and bookmark glyph views, whose text comes from
        // PlayerUIConstants.
        mTypeFace =  Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));

    }

    public void setData(BookMarkVO list) {
        // Only replaces the reference; the row shows the new bookmark the next time getView binds
        // it.
        mListofDes = list;

    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Typeface customTypeFace;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag; the arrow is hidden
        // once, at inflation, and stays hidden on reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bookmarks_item, parent, false);
            holder = new ViewHolder();
            holder.txtname = (TextView) convertView.findViewById(R.id.txttitle);
            holder.imgresourcetype =
                    (TextView) convertView.findViewById(R.id.imgresourcetype);
            holder.arrow = (TextView) convertView.findViewById(R.id.btnArrow);
            holder.txtpageNo = (TextView) convertView.findViewById(R.id.txtresourcepageno);

            holder.arrow.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.arrow.setTypeface(mTypeFace);
        holder.arrow.setAllCaps(false);
        holder.arrow.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);

        holder.imgresourcetype.setTypeface(mTypeFace);
        holder.imgresourcetype.setAllCaps(false);

        holder.arrow.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);
        holder.txtname.setText(mListofDes.getBookmarkTitle());

        // Colors are read again from the user settings on every bind; Color.parseColor throws
        // IllegalArgumentException if a setting is not a valid color string.
        holder.txtname.setTextColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getDefaultChapterNameColor()));
        // With a label of "Page" and a folio id of 12, the text is "Page 12".
        holder.txtpageNo.setText(mContext.getResources().getString(R.string.epub_ugc_mydata_page_label)+" "+mListofDes.getFolioID());
        holder.txtpageNo.setTextColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getBookShelfPoweredByKitaboo()));

        holder.imgresourcetype.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
        holder.imgresourcetype.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
        holder.imgresourcetype.setBackgroundColor(PlayerUIConstants.BM_IC_SELECTED_BGC);
        // Font sizes are settings strings parsed as whole sp values, so a non-numeric value throws
        // NumberFormatException.
        holder.txtname.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDefaultPanelChapterFontSize()));
        holder.txtpageNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDefaultPanelPageFontSize()));
        if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty()){
            holder.txtname.setTypeface(customTypeFace);
            holder.txtpageNo.setTypeface(customTypeFace);
        }


        // Returning false leaves each touch unconsumed, so the list's own press and click handling
        // still runs.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView txtname;
        TextView arrow;
        TextView imgresourcetype;
        TextView txtpageNo;
    }
}
