/*
 * Inflates the shared UGC layout without attaching it to the container and lets the base class
 * fill it in, with no anchor view.
 */
package com.rentalio.epubreader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.epubreader.R;

/** My Data on phones, in its own screen. */
public class UGCMobileDataFragment extends UGCBaseDataFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epub_ugc_fragment, container, false);
        // Null is the anchor here, where the tablet variant passes the view it was created with.
        buildView(view, null);
        return view;
    }
}
