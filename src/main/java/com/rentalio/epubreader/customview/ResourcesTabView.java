/*
 * Shows the book's resources, read from the shared GlobalDataHolder, as a list, or a message when
 * there are none. Either constructor inflates the layout into this view, wires up the list and
 * fills it through update. Tapping a row asks GlobalDataHolder to navigate to that item, then
 * removes fragments tagged "toc". Panel and text colours come from the current user's settings.
 */
package com.rentalio.epubreader.customview;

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
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.adapters.ResourcesAdapter;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

public class ResourcesTabView extends ResourcesBaseView implements AdapterView.OnItemClickListener
{
	private ListView mListview;
	private Context mContext;
	private LayoutInflater mInflater;
	private View mView;
	private ResourcesAdapter _mResourceAdapter;
    private ArrayList<ResourceVO> mList;
	private TextView mTxtMessage;
	private LinearLayout mListHolder;
	
	public ResourcesTabView(Context context)
	{
		super(context);
		// Set before onCreateView, which reads mContext for the inflater and the user settings.
		mContext=context;
		onCreateView();
		
	}

	public ResourcesTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext=context;
		onCreateView();
	}

	
	
	public View onCreateView()
	{
		  mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  // With this view as root, the layout is attached here and inflate returns this view, so
		  // later findViewById calls search the same tree.
		  mView = mInflater.inflate(R.layout.mobile_resource_fragment, this);
		  
		  // Color.parseColor throws if the stored setting is not a colour string it can read.
		  mView.setBackgroundColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_background()));		  
		  mListview=(ListView) mView.findViewById(R.id.lstresources);
		  mListview.setDividerHeight(1);		  
		  mTxtMessage =  (TextView)findViewById(R.id.txtmessage);
		  mTxtMessage.setBackgroundColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_background()));
		  mTxtMessage.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderFont()));
		  mTxtMessage.setVisibility(View.GONE);
		  mListHolder = (LinearLayout) findViewById(R.id.resourceHolder);
		  mListview.setBackgroundColor(Color.TRANSPARENT);
		  mListview.setCacheColorHint(Color.TRANSPARENT);
		  mListview.setOnItemClickListener(this);
		  // Runs last because it needs mListHolder, mTxtMessage and mListview already assigned.
		  update();		  
		  return mView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each adapter item must implement INavigation, or this cast throws ClassCastException.
		GlobalDataHolder.getInstance().navigate((INavigation)parent.getAdapter().getItem(position));
		ArrayList<String> tags = new ArrayList<String>();
		tags.add("toc");		
		Util.removeFragements(mContext, false, tags);
	}
	 
	 public void update()
	 {
		 mList = GlobalDataHolder.getInstance().getResources();	 
			// getResources must return a non-null list; an empty list hides the list holder and
			// shows the message. Each call with data builds a new adapter.
			if(!mList.isEmpty())
			{				
				mListHolder.setVisibility(View.VISIBLE);
				mTxtMessage.setVisibility(View.GONE);
				_mResourceAdapter = new ResourcesAdapter(mContext);		
				_mResourceAdapter.setData(mList);
				mListview.setAdapter(_mResourceAdapter);
			 }
			 else
			 {			
				 mListHolder.setVisibility(View.GONE);
				 mTxtMessage.setVisibility(View.VISIBLE);
				 mTxtMessage.setText(getContext().getResources().getString(R.string.epub_alert_tor_no_resources_found));
			 }
	 }
}
