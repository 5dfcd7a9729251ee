/*
 * Supplies a ViewPager with one VideoPlayerFragment per page, built from the list entry at that
 * page's position; FragmentStatePagerAdapter may drop off-screen fragments and call getItem again
 * later.
 */
package com.rentalio.kitaboocloud.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rentalio.kitaboocloud.VideoPlayerFragment;
import com.rentalio.services.kitaboo.Views.MarkUpVideoDetails;

import java.util.ArrayList;

public class VideoFragmentPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * The page count is not checked against the list, so it must not exceed mVideoList.size() or
     * getItem throws IndexOutOfBoundsException.
     */
    private int mFragmentCount;
    private ArrayList<MarkUpVideoDetails> mVideoList;

    public VideoFragmentPagerAdapter(FragmentManager fm, int fragmentsize, ArrayList<MarkUpVideoDetails> videoArrayList) {
        super(fm);
        mFragmentCount = fragmentsize;
        mVideoList = videoArrayList;
    }


    @Override
    public Fragment getItem(int position) {
        return VideoPlayerFragment.newInstance(mVideoList.get(position));
    }


    @Override
    public int getCount() {
        return mFragmentCount;
    }


}
