/*
 * Created through newInstance, which keeps the anchor view in a field. onCreateView then inflates
 * the shared UGC layout and hands that anchor to the base class's buildView.
 */
package com.rentalio.epubreader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.epubreader.R;

/** My Data on tablets, a dialog under the My Data button. */
public class UGCTabDataFragment extends UGCBaseDataFragment {

    /**
     * Only newInstance sets this. A fragment built any other way, including one the framework
     * re-creates through the no-argument constructor, has null here.
     */
    private View sAnchor;

    public static UGCTabDataFragment newInstance(View anchor) {
        UGCTabDataFragment fragment = new UGCTabDataFragment();
        fragment.sAnchor = anchor;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epub_ugc_fragment, container, false);
        buildView(view, sAnchor);
        return view;
    }
}
