/*
 * Spinner adapter over the reader's classes, showing each class name in the platform's dropdown
 * row. The list is replaced wholesale through setData, and the row's position doubles as its id.
 */
package com.rentalio.epubreader.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.epubreader.datamodel.UserClassVO;

import java.util.ArrayList;

/** The reader's classes, by name, to pick the one to share with. */
public class ClassesSpinnerAdapter extends BaseAdapter {

    private final Activity mActivity;
    private ArrayList<UserClassVO> mData = new ArrayList<UserClassVO>();

    public ClassesSpinnerAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setData(ArrayList<UserClassVO> data) {
        // The list is stored by reference and no change is notified; the caller must call
        // notifyDataSetChanged, and must not pass null, since getCount would then throw.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public UserClassVO getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform row is a bare TextView, which lets getView cast the whole row to
            // TextView.
            convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position).getClassName());
        return convertView;
    }
}
