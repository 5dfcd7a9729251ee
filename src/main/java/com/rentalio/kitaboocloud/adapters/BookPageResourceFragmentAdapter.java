/*
 * Pages through one resource-list fragment per camera page, building each one from the list inside
 * the page details. After each pager update, it registers the fragment now current with
 * CallBackUIUpdate as the video callback. Each fragment must implement VideoPlayCallback, or the
 * cast in finishUpdate fails.
 */
package com.rentalio.kitaboocloud.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.rentalio.kitaboocloud.BookPageResourceListFragment;
import com.rentalio.kitaboocloud.interfaces.CallBackUIUpdate;
import com.rentalio.kitaboocloud.interfaces.VideoPlayCallback;
import com.rentalio.kitaboocloud.views.UpdatedCameraPageVODetails;

public class BookPageResourceFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * The count comes from the caller and is not checked against the list, so it must not exceed
     * the list size or getItem reads past its end.
     */
    private int mTabCount;
    private UpdatedCameraPageVODetails mPageDetailsList;
    private Object mShownPage;

    public BookPageResourceFragmentAdapter(FragmentManager fm, int mTabCount, UpdatedCameraPageVODetails pageDetailsList) {
        super(fm);
        this.mTabCount = mTabCount;
        this.mPageDetailsList = pageDetailsList;
    }

    @Override
    public Fragment getItem(int position) {
        return BookPageResourceListFragment.newInstance(mPageDetailsList.getCameraPageVODetailsList().get(position));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Kept here because setPrimaryItem runs inside the same update, before finishUpdate reads
        // it.
        mShownPage = object;
    }

    /** The page shown gets the video taps: each page registers itself when it is built, its neighbours too. */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        CallBackUIUpdate.getInstance().setVideoCallbackListener((VideoPlayCallback) mShownPage);
    }

    @Override
    public int getCount() {
        return mTabCount;
    }
}
