package com.rentalio.bookreader.views.mydata;

/** My Data on a phone. */
public class UGCMobileDataFragment extends UGCBaseDataFragment {

	@Override
	protected UGCBaseData createUGCData() {
		return new UGCMobileData(getActivity());
	}
}
