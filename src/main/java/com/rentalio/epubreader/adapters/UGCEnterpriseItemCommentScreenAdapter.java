/*
 * Adapter over a note's comments, each shown as a UgcCommentListItem built from its CommentsVO.
 * setData replaces the list by reference.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.epubreader.customview.UgcCommentListItem;
import com.rentalio.epubreader.datamodel.CommentsVO;

import java.util.ArrayList;

/** The comments on a note, one comment row each. */
public class UGCEnterpriseItemCommentScreenAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<CommentsVO> mData = new ArrayList<CommentsVO>();

    public UGCEnterpriseItemCommentScreenAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<CommentsVO> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CommentsVO getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is built on each call and convertView is never reused.
        return new UgcCommentListItem(mContext, mData.get(position));
    }
}
