/*
 * Lists the videos carried in the first MarkUpDetailsList of a CameraPageVODetails. On non-mobile
 * layouts it also toggles between that list and an ExpandVideoFragment pager. The page details
 * travel as Gson JSON in the fragment arguments and are parsed back in onCreate. onViewCreated
 * then picks the layout-specific views, shows either the list or a no-resource layout, and
 * registers with CallBackUIUpdate so that list taps reach onVideoPlayTab. mExpandClick holds the
 * toggle state, and both the toggle listener and onVideoPlayTab write it. Only the first markup
 * entry is read.
 */
package com.rentalio.kitaboocloud;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.adapters.BookPageResourcesAdapter;
import com.rentalio.kitaboocloud.interfaces.CallBackUIUpdate;
import com.rentalio.kitaboocloud.interfaces.VideoPlayCallback;
import com.rentalio.services.kitaboo.Views.CameraPageVODetails;
import com.rentalio.services.kitaboo.Views.MarkUpDetailsList;
import com.rentalio.services.kitaboo.Views.MarkUpVideoDetails;

import java.util.ArrayList;

public class BookPageResourceListFragment extends Fragment implements VideoPlayCallback {
    private RecyclerView mRecyclerView;
    private BookPageResourcesAdapter mBookPageResourcesAdapter;
    private TextView mTextNoResource;
    /**
     * Holds the ExpandVideoFragment view currently placed in mFragmentContainer. A new one is
     * created on each expand or tap.
     */
    private ExpandVideoFragment fragmentManager;
    private CameraPageVODetails mAllPageDetails;
    private RelativeLayout mNoResourceLayout;
    /**
     * mTextExpand is assigned only on non-mobile layouts and stays null on mobile.
     */
    private TextView mTextExpand, mVideoIcon;
    private Typeface typeFace;
    /**
     * Assigned only on non-mobile layouts.
     */
    private FrameLayout mFragmentContainer;
    /**
     * Set only in the non-mobile branch, when the first entry has a video list. While it is null,
     * the expand click does nothing.
     */
    private ArrayList<MarkUpVideoDetails> videoDetails;
    /**
     * True means the next click on mTextExpand expands, and false means it collapses.
     */
    private boolean mExpandClick = true;

    /**
     * Stores the details as a Gson JSON string under "pageDetails". onCreate parses that string
     * back into a new object.
     */
    public static BookPageResourceListFragment newInstance(CameraPageVODetails allPageDetails) {

        BookPageResourceListFragment fragment = new BookPageResourceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pageDetails", new Gson().toJson(allPageDetails));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeFace = Typefaces.get(getContext(), getResources().getString(R.string.kitaboo_font_updated_for_ar));
        // Without arguments mAllPageDetails stays null, and onViewCreated shows the no-resource
        // layout.
        if (getArguments() != null) {
            String pageDetails = getArguments().getString("pageDetails");
            mAllPageDetails = new Gson().fromJson(pageDetails, CameraPageVODetails.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = null;
        // Non-mobile devices inflate resource_camera_page and mobile devices inflate
        // mobile_resource_camera_page.
        if (!Utils.isMobile(getContext())) {
            view = inflater.inflate(R.layout.resource_camera_page, container, false);
        } else {
            view = inflater.inflate(R.layout.mobile_resource_camera_page, container, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.video_resource);
        mVideoIcon = view.findViewById(R.id.video_icon);
        mTextNoResource = view.findViewById(R.id.no_resource_text);
        mNoResourceLayout = view.findViewById(R.id.no_resource_layout);
        mVideoIcon.setText(PlayerUIConstants.AR_Video_Icon);
        mVideoIcon.setAllCaps(false);
        mVideoIcon.setTypeface(typeFace);
        if (!Utils.isMobile(view.getContext())) {
            mFragmentContainer = view.findViewById(R.id.fragment_container);
            mTextExpand = view.findViewById(R.id.video_list_expand);
            // The pager starts hidden and the label starts with the collapse text.
            mTextExpand.setText(PlayerUIConstants.AR_Video_Collapse_Text);
            mFragmentContainer.setVisibility(View.GONE);
            mTextExpand.setAllCaps(false);
            mTextExpand.setTypeface(typeFace);
            // This check accepts an empty video list, but the later block requires at least one
            // video, and the later block sets visibility last. For example, with an empty
            // first-entry list this branch shows the list, and then the later block shows the
            // no-resource layout instead. videoDetails stays non-null in that case, so expand
            // still responds.
            if ((mAllPageDetails != null && mAllPageDetails.getMarkUpDetailsList() != null &&
                    !mAllPageDetails.getMarkUpDetailsList().isEmpty() &&
                    ((MarkUpDetailsList) mAllPageDetails.getMarkUpDetailsList().get(0)).getVideoDetails() != null)) {
                videoDetails = ((MarkUpDetailsList) mAllPageDetails.getMarkUpDetailsList().get(0)).getVideoDetails();
                mTextNoResource.setVisibility(View.GONE);
                mNoResourceLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mTextNoResource.setVisibility(View.VISIBLE);
                mNoResourceLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mFragmentContainer.setVisibility(View.GONE);
            }

            mTextExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding hides the list and builds a new pager that starts at position 0,
                    // as the container's only child. Collapsing stops playback through
                    // CallBackUIUpdate and through the pager, then shows the list again.
                    if (mExpandClick) {
                        if (videoDetails != null) {
                            mRecyclerView.setVisibility(View.GONE);
                            mFragmentContainer.setVisibility(View.VISIBLE);
                            mTextExpand.setText(PlayerUIConstants.AR_Video_Expand_Text);
                            mTextExpand.setTypeface(typeFace);
                            mExpandClick = false;
                            fragmentManager = new ExpandVideoFragment(v.getContext(), getFragmentManager());
                            fragmentManager.setData(((MarkUpDetailsList) mAllPageDetails.getMarkUpDetailsList().get(0)).getVideoDetails(), 0);
                            mFragmentContainer.removeAllViews();
                            mFragmentContainer.addView(fragmentManager);
                            // Full screen is marked not disabled here, and the pager's
                            // onOpenBottomSheet sets it back to disabled.
                            CallBackUIUpdate.getInstance().setFullScreenDisable(false);
                        }
                    } else {
                        CallBackUIUpdate.getInstance().setVideoStop();
                        // Non-null here, because mExpandClick only becomes false after
                        // fragmentManager is assigned in the expand branch or in onVideoPlayTab.
                        fragmentManager.stopVideo();
                        mTextExpand.setText(PlayerUIConstants.AR_Video_Collapse_Text);
                        mTextExpand.setTypeface(typeFace);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mFragmentContainer.setVisibility(View.GONE);
                        mExpandClick = true;
                    }
                }
            });
        }
        // Exceptions here, such as get(0) on an empty markup list, are printed. The views then
        // keep whatever visibility was already set.
        try {
            if (mAllPageDetails != null &&
                    mAllPageDetails.getMarkUpDetailsList() != null &&
                    mAllPageDetails.getMarkUpDetailsList().get(0) != null &&
                    ((MarkUpDetailsList) mAllPageDetails.getMarkUpDetailsList().get(0)).getVideoDetails() != null &&
                    ((MarkUpDetailsList) mAllPageDetails.getMarkUpDetailsList().get(0)).getVideoDetails().size() > 0) {
                mTextNoResource.setVisibility(View.GONE);
                mNoResourceLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                // The adapter receives the video list, the context and the fragment manager.
                mBookPageResourcesAdapter = new BookPageResourcesAdapter(((MarkUpDetailsList) mAllPageDetails.getMarkUpDetailsList().get(0)).getVideoDetails(), view.getContext(), getFragmentManager());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setAdapter(mBookPageResourcesAdapter);
                mBookPageResourcesAdapter.notifyDataSetChanged();
                // Registration happens only on the non-empty path, so taps from this list reach
                // onVideoPlayTab.
                CallBackUIUpdate.getInstance().setVideoCallbackListener(this);
            } else {
                mNoResourceLayout.setVisibility(View.VISIBLE);
                mTextNoResource.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                // Null on mobile layouts.
                if (mFragmentContainer != null) {
                    mFragmentContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On non-mobile layouts, opens the pager at the tapped position, mirroring the expand branch. Setting mExpandClick to
     * false makes the next toggle click collapse.
     */
    @Override
    public void onVideoPlayTab(int position) {
        // Mobile layouts never assign these views, so taps are ignored there.
        if (mFragmentContainer == null || mTextExpand == null) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.VISIBLE);
        fragmentManager = new ExpandVideoFragment(getContext(), getFragmentManager());
        // The pager is built for the whole video list and then moved to the tapped position.
        fragmentManager.setData(((MarkUpDetailsList) mAllPageDetails.getMarkUpDetailsList().get(0)).getVideoDetails(), position);
        mFragmentContainer.removeAllViews();
        mTextExpand.setText(PlayerUIConstants.AR_Video_Expand_Text);
        mTextExpand.setTypeface(typeFace);
        mExpandClick = false;
        mFragmentContainer.addView(fragmentManager);
        // Unlike the toggle's expand branch, which clears the full-screen-disable flag, this path
        // turns on autoplay.
        CallBackUIUpdate.getInstance().setAutoplayEnable(true);
    }
}
