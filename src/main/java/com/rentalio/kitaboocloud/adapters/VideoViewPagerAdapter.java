/*
 * Builds ViewPager pages by hand. instantiateItem inflates video_player_layout, gives the entry at
 * that position to its CameraVideoPlayer and attaches the view to the pager. destroyItem empties
 * the player and detaches the view. Every player instantiated is kept in mViews so that
 * setPauseVideo can pause all of them together.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.kitaboocloud.CameraVideoPlayer;
import com.rentalio.kitaboocloud.R;
import com.rentalio.services.kitaboo.Views.MarkUpVideoDetails;

import java.util.ArrayList;

public class VideoViewPagerAdapter extends PagerAdapter {


    private Context mContext;
    /**
     * Supplied by the caller and must not exceed the list size, because instantiateItem reads
     * mVideoList.get(position).
     */
    private int mViewPagerSize;
    private ArrayList<MarkUpVideoDetails> mVideoList;
    /**
     * Appended to on each instantiateItem and left unchanged by destroyItem, so setPauseVideo also
     * reaches players whose pages were already removed.
     */
    private ArrayList<CameraVideoPlayer> mViews = new ArrayList<>();
    private CameraVideoPlayer mVideoPlayer;

    public VideoViewPagerAdapter(int viewPagerSize, ArrayList<MarkUpVideoDetails> videoDetails, Context context) {

        this.mViewPagerSize = viewPagerSize;
        this.mVideoList = videoDetails;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mViewPagerSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.video_player_layout, container, false);

        mVideoPlayer = (CameraVideoPlayer) view.findViewById(R.id.video_layout);

        mVideoPlayer.setData(mVideoList.get(position));

        mViews.add(mVideoPlayer);

        ((ViewPager) container).addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {

        CameraVideoPlayer player = ((View) view).findViewById(R.id.video_layout);
        player.removeAllViews();
        collection.removeView((View) view);

    }

    /**
     * Pauses the videos of all created pages.
     */
    public void setPauseVideo() {
        for (int i = 0; i < mViews.size(); i++) {
            mViews.get(i).setVideoPause();
            mViews.get(i).setIconVisiblity();
        }
    }

}
