/*
 * List adapter for a book's resources, using the two-line platform row. The caption goes in the
 * first line, coloured from the user settings, and the resource type in the second. setData
 * replaces the list by reference.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/** A resource row: its caption and kind. */
public class ResourcesAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<ResourceVO> mData = new ArrayList<ResourceVO>();

    public ResourcesAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<ResourceVO> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public INavigation getItem(int position) {
        // Items are handed out as INavigation, so callers navigate to a resource without knowing
        // its type.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ResourceVO resource = mData.get(position);
        TextView caption = (TextView) convertView.findViewById(android.R.id.text1);
        TextView kind = (TextView) convertView.findViewById(android.R.id.text2);
        // A resource with an empty caption shows its base URL instead, so no row is left blank.
        caption.setText(resource.getCaption().isEmpty() ? resource.getBaseUrl() : resource.getCaption());
        // The colour string is read from the user settings on each bind, so a change there shows
        // the next time a row is drawn.
        caption.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getReaderFont()));
        kind.setText(resource.getType());
        return convertView;
    }
}
