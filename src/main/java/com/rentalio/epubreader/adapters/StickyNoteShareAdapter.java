/*
 * Adapter for the note-share list, where section titles and members share one list of items. Each
 * item's own flags decide bold text, the tick and whether the row responds. setData replaces the
 * list; null is allowed and shows nothing.
 */
package com.rentalio.epubreader.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.rentalio.epubreader.datamodel.ListItemUserDAO;

import java.util.ArrayList;

/** The share list: section titles in bold, members ticked when picked and greyed when they can't be changed. */
public class StickyNoteShareAdapter extends BaseAdapter {

    private final Activity mActivity;
    private ArrayList<ListItemUserDAO> mData;

    public StickyNoteShareAdapter(Activity activity, ArrayList<ListItemUserDAO> data) {
        mActivity = activity;
        mData = data;
    }

    public void setData(ArrayList<ListItemUserDAO> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ListItemUserDAO getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        ListItemUserDAO item = mData.get(position);
        CheckedTextView row = (CheckedTextView) convertView;
        row.setText(item.getDisplayName());
        // The typeface is set on every bind, because a recycled row may have been a bold section
        // title before.
        row.setTypeface(null, item.isSection() ? Typeface.BOLD : Typeface.NORMAL);
        row.setChecked(item.isSelected());
        // A disabled row cannot be toggled, which keeps fixed members as they are.
        row.setEnabled(item.isEnabled());
        return convertView;
    }
}
