/*
 * Lists a note's comments, reusing any TextView it is given. The first line shows the author's
 * display name with the date in brackets, and the comment text goes below. setData replaces the
 * whole list, and each position doubles as the item ID.
 */
package com.rentalio.bookreader.views.stickynote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.database.datamodel.CommentsVO;

import java.util.ArrayList;

/**
 * The comments of a shared note: who wrote each, when, and what.
 */
public class NoteEnterpriseItemCommentScreenAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<CommentsVO> mData = new ArrayList<CommentsVO>();

    public NoteEnterpriseItemCommentScreenAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<CommentsVO> data) {
        // Keeps the caller's list as given. Nothing is notified here, so the caller must call
        // notifyDataSetChanged to redraw.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        CommentsVO comment = mData.get(position);
        row.setText(comment.getDisplayName() + " (" + comment.getDateTime() + ")\n" + comment.getCommentData());
        return row;
    }
}
