/*
 * Lists the book's resources from GlobalDataHolder in a panel colored from the user's reader
 * settings. If there are no resources, it shows a message instead. Tapping an item asks
 * GlobalDataHolder to navigate to it and then finishes the hosting Activity.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.adapters.ResourcesAdapter;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

public class ResourcesMobileView extends ResourcesBaseView implements
		AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private Context mContext;
	private View mView;
	private TextView mTxtMessage;
	private LinearLayout mListHolder;
	private ResourcesAdapter _mResourceAdapter;
	private ArrayList<ResourceVO> mList;
	private ListView mListview;

	public ResourcesMobileView(Context context) {
		super(context);
		mContext = context;
		onCreateView();

	}

	public ResourcesMobileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		onCreateView();
	}

	public View onCreateView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout to it and returns this view, so
		// findViewById on this view finds the children, and the background applies to the whole
		// panel.
		mView = mInflater.inflate(R.layout.mobile_resource_fragment, this);
		// Color.parseColor throws IllegalArgumentException if the settings string is not a valid
		// color.
		mView.setBackgroundColor(Color.parseColor(UserController.getInstance(
				mContext).getUserSettings()
				.get_reader_default_panel_background()));
		mListview = (ListView) mView.findViewById(R.id.lstresources);
		mListview.setDividerHeight(1);
		mTxtMessage = (TextView) findViewById(R.id.txtmessage);
		mTxtMessage.setBackgroundColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings()
				.get_reader_default_panel_background()));
		mTxtMessage.setTextColor(Color.parseColor(UserController.getInstance(
				getContext()).getUserSettings().getReaderFont()));
		mTxtMessage.setVisibility(View.GONE);
		mListHolder = (LinearLayout) findViewById(R.id.resourceHolder);
		mListview.setBackgroundColor(Color.TRANSPARENT);
		mListview.setCacheColorHint(Color.TRANSPARENT);
		mListview.setOnItemClickListener(this);
		update();
		return mView;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View item, int position,
			long id) {
		// Each adapter item is cast to INavigation. The view's context must be an Activity for the
		// finish call.
		GlobalDataHolder.getInstance().navigate(
				(INavigation) parentView.getAdapter().getItem(position));
		((Activity) getContext()).finish();
	}

	/**
	 * Reads the resource list again and builds a new adapter on every call, so calling it again
	 * refreshes the panel. An empty list hides the list holder and shows the not-found message.
	 */
	public void update() {
		mList = GlobalDataHolder.getInstance().getResources();

		if (!mList.isEmpty()) {
			mListHolder.setVisibility(View.VISIBLE);
			mTxtMessage.setVisibility(View.GONE);
			_mResourceAdapter = new ResourcesAdapter(mContext);
			_mResourceAdapter.setData(mList);
			mListview.setAdapter(_mResourceAdapter);
		} else {
			mListHolder.setVisibility(View.GONE);
			mTxtMessage.setVisibility(View.VISIBLE);
			mTxtMessage.setText(getContext().getResources().getString(
					R.string.epub_alert_tor_no_resources_found));
		}
	}

}
