/*
 * Shows book thumbnails with one selected at a time, and reports selections and open requests to a
 * CameraItemClickListener. The selected index lives in selectedPosition. The first bind of row 0
 * while nothing is selected picks that row and notifies the listener. A thumbnail tap redraws the
 * old selection as unselected and marks the tapped one. The selected row shows a read area, whose
 * tap opens the book offline when it is downloaded and online otherwise.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.CameraItemClickListener;
import com.rentalio.kitaboocloud.views.UpdatedCameraPageVODetails;

import java.util.ArrayList;

public class BookThumbImageListAdapter extends RecyclerView.Adapter<BookThumbImageListAdapter.ImageViewHolder> {
    /**
     * -1 means nothing has been selected yet.
     */
    private int selectedPosition = -1;
    private ArrayList<UpdatedCameraPageVODetails> mPageList;
    private Context mContext;
    private CameraItemClickListener mListener;
    private LrImageLoader mImageLoader;


    public BookThumbImageListAdapter(ArrayList<UpdatedCameraPageVODetails> _pageList, Context context, CameraItemClickListener listener) {
        this.mPageList = _pageList;
        this.mContext = context;
        this.mListener = listener;
        this.mImageLoader = new LrImageLoader(mContext);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_list_new, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        holder.setData(position);
        holder.mThumbImage.setTag(position);

        // Only the first bind of row 0 can select on its own; once selectedPosition is set, binds
        // just draw the stored state. For example, with selectedPosition 3, binding row 3 shows it
        // selected and binding row 0 shows it plain.
        if (selectedPosition == -1 && position == 0) {
            handleSelection(holder, position);
        } else {
            if (position == selectedPosition) {
                holder.showAsSelected();
            } else {
                holder.showAsNotSelected();
            }
        }
        holder.mThumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();
                // The old row is rebound on a later layout pass, by which time handleSelection has
                // moved selectedPosition, so it draws unselected. Tapping row 2 and then row 5
                // redraws row 2 plain and marks row 5 at once.
                notifyItemChanged(selectedPosition);
                handleSelection(holder, position);
            }
        });
        holder.mReadRelativeLayout.setTag(position);
        holder.mReadRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // The item's download flag picks the route: downloaded books go to
                // onFinishCameraView, the others to openBookInWeb, each with the book id.
                if (mPageList.get(position).isIsBookDownloaded()) {
                    mListener.onFinishCameraView(mPageList.get(position).getBookId());
                } else {
                    mListener.openBookInWeb(mPageList.get(position).getBookId());
                }

            }
        });
    }

    /**
     * Notifies the listener before storing the index and styling the holder, so the listener hears
     * of every new selection, including the automatic one for row 0.
     */
    private void handleSelection(ImageViewHolder holder, int position) {
        mListener.onRecyclerViewItemClick(mPageList.get(position));
        selectedPosition = position;
        holder.showAsSelected();
    }

    @Override
    public int getItemCount() {
        return mPageList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView mThumbImage;
        private RelativeLayout mReadRelativeLayout;
        private LinearLayout parentLayout;
        private ImageView mArrowDown;
        private TextView mReadText;
        private Typeface typeFace;
        private UpdatedCameraPageVODetails details;


        ImageViewHolder(View itemView) {
            super(itemView);
            mThumbImage = (ImageView) itemView.findViewById(R.id.image_thumb);
            mReadRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.read_layout);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLayout);
            mArrowDown = (ImageView) itemView.findViewById(R.id.arrow_down);
            mReadText = (TextView) itemView.findViewById(R.id.read_icon);
            typeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_updated_for_ar));
        }

        public void setData(int position) {
            // Skips loading when the list is empty; the image loader gets the book id along with
            // the URL, plus a placeholder drawable.
            if (mPageList != null && mPageList.size() > 0) {
                details = mPageList.get(position);
                mImageLoader.display(details.getBookId(), details.getBookThumUrl(), this.mThumbImage, R.drawable.placeholder);
            }
        }

        /**
         * Reads details stored by setData, so setData must run earlier in each bind; the label
         * tells whether the book will open offline or online.
         */
        private void showAsSelected() {
            mReadRelativeLayout.setVisibility(View.VISIBLE);
            parentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_transparency));
            mArrowDown.setVisibility(View.VISIBLE);
            mReadRelativeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            if(details.isIsBookDownloaded()){
                mReadText.setAllCaps(false);
                mReadText.setText(PlayerUIConstants.AR_Text_Book_Open_Offline);
                mReadText.setTypeface(typeFace);
            }else{
                mReadText.setAllCaps(false);
                mReadText.setText(PlayerUIConstants.AR_Text_Book_Open_Online);
                mReadText.setTypeface(typeFace);
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the space of the read area and arrow, so rows keep the
         * same size whether or not they are selected.
         */
        private void showAsNotSelected() {
            mReadRelativeLayout.setVisibility(View.INVISIBLE);
            parentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            mArrowDown.setVisibility(View.INVISIBLE);
        }
    }
}
