package com.rentalio.kitaboocloud.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.kitaboocloud.ExpandVideoFragment;
import com.rentalio.kitaboocloud.interfaces.CallBackUIUpdate;
import com.rentalio.services.kitaboo.Views.MarkUpVideoDetails;

import java.util.ArrayList;

/**
 * The bottom sheet that plays a page's videos on phones: the video pager of the page (arguments
 * "videoArrayList" and "currentClickItem", the video to start on). Closing it stops the video and
 * gives the hidden screen back.
 */
public class VideoDialogFragment extends BottomSheetDialogFragment {
	private ExpandVideoFragment mVideoPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ArrayList<MarkUpVideoDetails> videos = getArguments().getParcelableArrayList("videoArrayList");
		mVideoPager = new ExpandVideoFragment(getContext(), getChildFragmentManager());
		mVideoPager.setData(videos, getArguments().getInt("currentClickItem", 0));
		return mVideoPager;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		mVideoPager.stopVideo();
		CallBackUIUpdate.getInstance().setVisibleUi();
	}
}
