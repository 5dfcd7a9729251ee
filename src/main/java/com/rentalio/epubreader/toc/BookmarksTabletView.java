/*
 * Shows a tablet bookmarks panel with a chapter list and a bookmarks list in one holder, plus a
 * message view used when there is nothing to show. updateData lets the base class run first, then
 * passes chapterlist to the chapter list and shows the bookmarks of the first entry. When the list
 * is empty it shows a no-data message instead. Chapter taps come back through OnItemClick and
 * replace what the bookmarks list shows.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.datamodel.BookMarkVO;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;

public class BookmarksTabletView extends BookmarksBaseView implements
		OnChapterItemClick, TextWatcher,TextView.OnEditorActionListener, IDestroyable {

	private BookmarksChapterListView _chapterFragment;
	private BookmarksListView _bookmarksFragment;
	private LinearLayout _mainHolder;
	private TextView _txtmessage;
	
	public BookmarksTabletView(Context context) {
		super(context, R.layout.bookmarks_main);
		
	}
	
	@Override
	public void initView(View view) {
		
		_chapterFragment = (BookmarksChapterListView) view.findViewById(R.id.bookmarksChapterFragment);
		// Registering this view is what routes chapter taps to OnItemClick.
		_chapterFragment.setListner(this);
		_bookmarksFragment = (BookmarksListView) view.findViewById(R.id.bookmarksFragment);
		
		_mainHolder = (LinearLayout) view.findViewById(R.id.resourcemainholder);
		_mainHolder.setBackgroundColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderMenuSelection()));
		_txtmessage = (TextView) view.findViewById(R.id.txtmessage);
		_txtmessage.setBackgroundColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderMenuSelection()));
		_txtmessage.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderFont()));
		// The message stays hidden until updateViews or setViewsOnNoResultFound decides whether it
		// is needed.
		_txtmessage.setVisibility(View.GONE);
	}
	
	@Override
	public void updateData() {
		// The base refresh runs before updateViews reads chapterlist.
		super.updateData();
		updateViews();
	}
	
	private void updateViews(){
		_chapterFragment.setData(chapterlist);
		// A non-empty list preselects its first entry; an empty one hides both lists and shows the
		// no-data text.
		if(!chapterlist.isEmpty()){
			_mainHolder.setVisibility(View.VISIBLE);
			_txtmessage.setVisibility(View.GONE);
			_bookmarksFragment.update(chapterlist.get(0));
		}
		else{
			_mainHolder.setVisibility(View.GONE);
			_txtmessage.setVisibility(View.VISIBLE);
			_txtmessage.setText(getContext().getResources().getString(R.string.epub_alert_no_data));
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if(s.toString().trim().isEmpty()){
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		return false;
	}

	/**
	 * True hides the lists and shows the "no bookmarks found" text; false shows the lists again
	 * and leaves the message text as it was.
	 */
	public void setViewsOnNoResultFound(boolean noDataFound) {
		if(noDataFound){	
			_txtmessage.setVisibility(View.VISIBLE);
			_mainHolder.setVisibility(View.GONE);
			_txtmessage.setText(getContext().getResources().getString(R.string.alert_toc_no_bookmarks_found));
		}else{
			_txtmessage.setVisibility(View.GONE);
			_mainHolder.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void destroy() {

	}
	
	@Override
	public void OnItemClick(BookMarkVO list) {
		// The tapped entry becomes what the bookmarks list shows, in place of the first-entry
		// default set by updateViews.
		_bookmarksFragment.update(list);
	}
}
