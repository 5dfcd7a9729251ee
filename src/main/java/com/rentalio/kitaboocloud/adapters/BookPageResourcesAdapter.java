/*
 * Lists the videos attached to a book page, one row per entry, showing its tooltip text and a play
 * button. A tap on the row or on the button reads the row position from the view tag and passes it
 * to playVideo. On phones, playVideo opens a bottom-sheet video dialog built over the whole list.
 * On tablets, it asks CallBackUIUpdate to open that video.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.CallBackUIUpdate;
import com.rentalio.kitaboocloud.views.VideoDialogFragment;
import com.rentalio.services.kitaboo.Views.MarkUpVideoDetails;

import java.util.ArrayList;

public class BookPageResourcesAdapter extends RecyclerView.Adapter<BookPageResourcesAdapter.FragmentResourceViewHolder> {
    /**
     * Holds the entry bound most recently by any holder and is overwritten on each bind.
     */
    private MarkUpVideoDetails mMarkUpVideo;
    private Context mContext;
    private ArrayList<MarkUpVideoDetails> mVideoDetails;
    private FragmentManager mFragmentManager;


    public class FragmentResourceViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private LinearLayout mResourceLayout;
        private Button mPlay;
        public FragmentResourceViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.resource_title);
            mResourceLayout = (LinearLayout) itemView.findViewById(R.id.resource_layout);
            mPlay = (Button) itemView.findViewById(R.id.playbutton);
        }

        public void setData(int position) {
            mMarkUpVideo = mVideoDetails.get(position);
            mTextView.setText(mMarkUpVideo.getToolTip());
        }
    }


    public BookPageResourcesAdapter(ArrayList<MarkUpVideoDetails> _videoDetails, Context context,FragmentManager fragmentManger){
        mContext = context;
        mVideoDetails =_videoDetails;
        mFragmentManager = fragmentManger;
    }

    @Override
    public FragmentResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_resource_list_view,parent,false);
        return new FragmentResourceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FragmentResourceViewHolder holder, final int position) {

        // Tags are set again on every bind, so a recycled row always reports the position of the
        // item it now shows rather than an earlier one.
        holder.setData(position);
        // The font is looked up on every bind from the font file name resource.
        Typeface typeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_updated_for_ar));
        holder.mResourceLayout.setTag(position);
        holder.mPlay.setText(PlayerUIConstants.AR_Video_Play_Text);
        holder.mPlay.setAllCaps(false);
        holder.mPlay.setTypeface(typeFace);
        holder.mPlay.setTag(position);
        holder.mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                playVideo(position, v.getContext());
            }
        });
        holder.mResourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                playVideo(position, v.getContext());
            }
        });
    }

    private void playVideo(int position, Context context) {

        if(Utils.isMobile(context)){
            BottomSheetDialogFragment VideoDialog = new VideoDialogFragment();
            Bundle bundle = new Bundle();
            // The dialog receives every video together with the tapped index, not just the tapped
            // entry.
            bundle.putParcelableArrayList("videoArrayList", mVideoDetails);
            bundle.putInt("currentClickItem", position);
            VideoDialog.setArguments(bundle);
            VideoDialog.show(mFragmentManager, "video");
            // These calls run only on phones, after the dialog is shown: the player UI is hidden,
            // full screen is disabled and autoplay is enabled through the shared CallBackUIUpdate
            // instance.
            CallBackUIUpdate.getInstance().setInvisibleUi();
            CallBackUIUpdate.getInstance().setFullScreenDisable(true);
            CallBackUIUpdate.getInstance().setAutoplayEnable(true);

        }else{
            // On tablets no dialog is created; only the index goes to CallBackUIUpdate.
            CallBackUIUpdate.getInstance().openVideo(position);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoDetails.size();
    }
}
