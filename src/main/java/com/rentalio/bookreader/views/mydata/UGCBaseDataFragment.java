/*
 * Dialog fragment that hosts a My Data panel made by the subclass's createUGCData. It links the
 * panel back to itself so the panel can reach update, sizes the window from the reader's page
 * area, and closes on rotation.
 */
package com.rentalio.bookreader.views.mydata;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.interfaces.IDestroyable;

/**
 * Dialog holding the reader's My Data panel, which the subclass builds.
 */
public abstract class UGCBaseDataFragment extends DialogFragment {

	protected UGCBaseData _ugcData;

	public UGCBaseDataFragment() {
		setStyle(STYLE_NO_TITLE, 0);
	}

	protected abstract UGCBaseData createUGCData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new panel is built each time the view is created; onDestroyView casts this same panel
		// to IDestroyable, so every panel a subclass makes must implement it.
		_ugcData = createUGCData();
		_ugcData.setUGCHolder(this);
		return _ugcData;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			GlobalDataManager data = GlobalDataManager.getInstance();
			if (data.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape gives a square three quarters of the page-area height, so 800 gives
				// 600 by 600; portrait uses two thirds of the width by the full width, so 900
				// gives 600 by 900.
				getDialog().getWindow().setLayout(data.getPagesContainerHeight() * 3 / 4, data.getPagesContainerHeight() * 3 / 4);
			} else {
				getDialog().getWindow().setLayout(data.getPagesContainerWidth() * 2 / 3, data.getPagesContainerWidth());
			}
			getDialog().setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation closes the dialog instead of resizing it.
		dismissAllowingStateLoss();
	}

	/** Loads the lists again. */
	public void update() {
		_ugcData.update();
	}

	@Override
	public void onDestroyView() {
		((IDestroyable) _ugcData).destroy();
		super.onDestroyView();
	}
}
