/*
 * A FrameLayout that shows a ViewPager of videos, with a title taken from an item's tooltip and a
 * row of dot indicators. Each constructor inflates expand_video_fragment_view into itself and
 * registers this view with CallBackUIUpdate as the bottom-sheet listener, and setData registers it
 * again. setData must run before the pager is used, because it supplies the list, adapter and dots
 * that page changes and onOpenBottomSheet rely on. onOpenBottomSheet opens a VideoDialogFragment
 * with the same list through the stored FragmentManager.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.kitaboocloud.adapters.VideoViewPagerAdapter;
import com.rentalio.kitaboocloud.interfaces.BottomSheetCallBack;
import com.rentalio.kitaboocloud.interfaces.CallBackUIUpdate;
import com.rentalio.kitaboocloud.views.VideoDialogFragment;
import com.rentalio.services.kitaboo.Views.MarkUpVideoDetails;

import java.util.ArrayList;

public class ExpandVideoFragment extends FrameLayout implements BottomSheetCallBack {
    private TextView mVideoTitle;
    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    /**
     * Rebuilt on each page change, with one dot per video.
     */
    private TextView[] dots;
    private ArrayList<MarkUpVideoDetails> mVideoList;
    private VideoViewPagerAdapter mVideoAdapter;
    /**
     * The start page requested in setData.
     */
    private int mViewPagerCurrentPosition;
    /**
     * Passed in by the first constructor and looked up from the hosting activity by the second. It
     * is used only to show the bottom sheet.
     */
    private FragmentManager mFragmentmanager;

    public ExpandVideoFragment(@NonNull Context context, FragmentManager manager) {
        super(context);
        // Must run first, because it finds the views that setData uses.
        onViewCreated();
        mFragmentmanager = manager;
        CallBackUIUpdate.getInstance().setOpenBottomDialogListener(this);

    }

    /**
     * This constructor takes mFragmentmanager from the FragmentActivity that hosts the context.
     */
    public ExpandVideoFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onViewCreated();
        mFragmentmanager = findFragmentManager(context);
        CallBackUIUpdate.getInstance().setOpenBottomDialogListener(this);

    }

    /**
     * Unwraps ContextWrapper layers until it reaches a FragmentActivity and returns that
     * activity's support FragmentManager. It returns null if the chain ends first.
     */
    private static FragmentManager findFragmentManager(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return ((FragmentActivity) context).getSupportFragmentManager();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Needs a non-empty list, because item 0 and the size are read directly. The title and dots
     * start at item 0, and then the pager moves to currentposition.
     */
    public void setData(ArrayList<MarkUpVideoDetails> data, int currentposition) {
        CallBackUIUpdate.getInstance().setOpenBottomDialogListener(this);
        mVideoList = data;
        mVideoAdapter = new VideoViewPagerAdapter(mVideoList.size(), mVideoList, getContext());
        mViewPager.setAdapter(mVideoAdapter);
        mVideoTitle.setText(mVideoList.get(0).getToolTip());
        addBottomDots(0);
        mViewPagerCurrentPosition = currentposition;
        mViewPager.setCurrentItem(mViewPagerCurrentPosition);

        // With a single video the dots are hidden but still keep their space, since INVISIBLE is
        // used rather than GONE.
        if (mVideoList != null && mVideoList.size() == 1) {
            mIndicator.setVisibility(INVISIBLE);
        } else {
            mIndicator.setVisibility(VISIBLE);
        }
    }

    public void onViewCreated() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.expand_video_fragment_view, this);
        mVideoTitle = view.findViewById(R.id.video_title);
        mViewPager = view.findViewById(R.id.vide_pager);
        mIndicator = view.findViewById(R.id.layoutDots);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the title and the highlighted dot, and pauses playback through the
                // adapter whenever the page changes.
                if (mVideoList != null && mVideoList.size() > 0) {
                    mVideoTitle.setText(mVideoList.get(position).getToolTip());
                    addBottomDots(position);
                    mVideoAdapter.setPauseVideo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Does nothing until setData has created an adapter.
     */
    public void stopVideo() {
        if (mVideoAdapter != null) {
            mVideoAdapter.setPauseVideo();
        }
    }

    private void addBottomDots(int currentPage) {
        // Old dots are removed before new ones are added, so there is exactly one dot per video.
        // Only currentPage turns white, and the rest stay grey at 0.6 alpha. For example, 3 videos
        // with currentPage 1 gives grey, white, grey.
        dots = new TextView[mVideoList.size()];


        mIndicator.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.grey));
            dots[i].setAlpha(0.6f);
            dots[i].setShadowLayer(10, 1, 1, getResources().getColor(R.color.black));
            mIndicator.addView(dots[i]);
        }

        // Skips the highlight for an empty list, and currentPage must be below the size.
        if (dots.length > 0) {
            dots[currentPage].setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onOpenBottomSheet() {
        // The list goes under "videoArrayList" through putParcelableArrayList, which requires
        // MarkUpVideoDetails to be Parcelable.
        BottomSheetDialogFragment dialogFragment = new VideoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("videoArrayList", mVideoList);
        dialogFragment.setArguments(bundle);

        dialogFragment.show(mFragmentmanager, "video");

        // After the sheet is shown, CallBackUIUpdate hides the UI and marks full screen as
        // disabled.
        CallBackUIUpdate.getInstance().setInvisibleUi();
        CallBackUIUpdate.getInstance().setFullScreenDisable(true);
    }
}
