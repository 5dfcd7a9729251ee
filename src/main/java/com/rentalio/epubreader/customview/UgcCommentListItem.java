/*
 * Builds the view for a single comment from a CommentsVO by inflating the comment_list_item layout
 * and filling in the author line, the formatted time and the comment text. All values and colors
 * are set once in the constructor, so later changes to the CommentsVO are not shown unless a new
 * view is built. The text colors come from the user's reader settings, parsed with
 * Color.parseColor.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.datamodel.CommentsVO;
import com.rentalio.kitaboocloud.controller.UserController;

public class UgcCommentListItem extends RelativeLayout {

	private LayoutInflater mInflater = null;

	private Context mContext = null;

	private View mView = null;

	CommentsVO mCommentVO = null;

	private TextView mPersonDetail = null;

	private TextView mDate = null;

	private TextView mCommentData = null;

	public UgcCommentListItem(Context context, CommentsVO commentVO) {

		super(context);
		mContext = context;
		mCommentVO = commentVO;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.comment_list_item, this);

		mPersonDetail = (TextView) mView.findViewById(R.id.personDetailTvId);
		mDate = (TextView) mView.findViewById(R.id.dateTvId);
		mCommentData = (TextView) mView.findViewById(R.id.descriptionTvId);
		// The display name and the epub_wrote string are joined first, and Util.getEncaptiveName
		// is then applied to the whole string.
		mPersonDetail
				.setText(Util.getEncaptiveName(mCommentVO.getDisplayName()+getResources().getString(R.string.epub_wrote)));
		mDate.setText(Util.getDateInLocalFormat(commentVO.getDateTime(), "hh:mm a dd MMM yyyy"));
		mDate.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_metadata()));
		mCommentData.setText(mCommentVO.getCommentData());
		mPersonDetail.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_color()));
		mCommentData.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_color()));
		// LinkMovementMethod makes any link spans in the comment text clickable.
		mCommentData.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
}
