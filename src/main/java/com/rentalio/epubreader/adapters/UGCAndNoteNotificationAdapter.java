/*
 * Drives a list in which the first mNotificationCount entries are share notifications with accept
 * and reject buttons, and the rest are notes or highlights, each drawn from its own layout with
 * colours read from the user settings. setData supplies the list and that count, and
 * setUgcHolderInstance supplies the fragment that click handlers and responses call back into. A
 * tap on accept or reject starts AcceptAndRejectRequest, which calls the service on a worker
 * thread and posts the result to requestCompleted or requestErrorOccured on the main looper.
 * Success updates the database, lowers the shared new-note count and reloads the fragment. A
 * session-expired error starts RefreshUserToken, and its success resends the last request using
 * the stored _ugcID and _status.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.epubreader.ICallBacks.OnDialogOkActionListner;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.DialogUtils;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.PlayerUIConstants;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.UserSettingVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.fragments.UGCBaseDataFragment;
import com.rentalio.epubreader.service.ServiceException;
import com.rentalio.epubreader.service.interfaces.IServiceResponse;
import com.rentalio.epubreader.service.request.AcceptCollaborationDataRequest;
import com.rentalio.epubreader.service.request.RefreshUserTokenRequest;
import com.rentalio.epubreader.service.response.AcceptCollaborationDataResponse;
import com.rentalio.epubreader.service.response.RefreshUserTokenResponse;
import com.rentalio.kitaboo.views.DividerView;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;
import java.util.Map;

/**
 * Backs a list with two row layouts chosen by position, and sends the share accept and reject
 * calls for notification rows; getFilter returns null, so no filter is offered through Filterable.
 */
public class UGCAndNoteNotificationAdapter extends BaseAdapter implements Filterable {

    /**
     * View type ids; a list adapter must return values from 0 up to getViewTypeCount() minus one,
     * so with two types these stay 0 and 1.
     */
    private static final int ITEM_NOTE = 0;
    private static final int ITEM_NOTIFICATION = 1;
    private Context mContext;
    private UserSettingVO mUserSettingVO;
    private LayoutInflater mInflater;
    private ArrayList<HighlightVO> mListofdata;
    /**
     * Number of leading list entries drawn as share notifications; entries from this index on are
     * drawn as notes or highlights.
     */
    int mNotificationCount;
    private UGCBaseDataFragment mUgcHolder;
    private Typeface mTypeFace;
    /**
     * Status of the last accept or reject tap, written in the click listener before the task
     * starts so a retry after a token refresh resends the same choice.
     */
    private int _status;
    /**
     * UGC id of the last accept or reject sent, kept so the retry after a token refresh resends it.
     */
    private long _ugcID;
    /**
     * Set by getView to the notification item it is binding.
     */
    private HighlightVO userHighlightVo;
    /**
     * Raw response body of the most recent service call, written on the worker thread by either
     * task.
     */
    public String mData;
    /**
     * Shared by both tasks: each doInBackground overwrites it, and
     * AcceptAndRejectRequest.onPostExecute reads it to decide whether to reload the list.
     */
    boolean isRequestSuccessful=false;

    /**
     * Loads the icon typeface once here so each getView call reuses it instead of looking it up
     * per row.
     */
    public UGCAndNoteNotificationAdapter(final Context context) {
        mContext = context;
        mInflater =
                (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUserSettingVO = GlobalDataHolder.getInstance().getUserSettings();
        mTypeFace = Typefaces.get(context, context.getResources()
                .getString(R.string.kitaboo_font_file_name));

    }

    /**
     * Stores the list by reference and does not call notifyDataSetChanged, so the caller must do
     * that afterwards; for example 5 items with notifycount 2 draws positions 0 and 1 as
     * notifications and 2 to 4 as notes.
     */
    public void setData(ArrayList<HighlightVO> listofdata, int notifycount) {
        mListofdata = listofdata;
        mNotificationCount = notifycount;
    }

    public ArrayList<HighlightVO> getData() {
        return mListofdata;
    }

    @Override
    public int getCount() {
        // mListofdata starts null, so setData must run before the adapter is attached to a list,
        // or this throws NullPointerException.
        return mListofdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mListofdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular note and
        // changes when entries move.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, since the list keeps a
        // separate recycling pool per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With mNotificationCount 2, positions 0 and 1 give ITEM_NOTIFICATION and position 2
        // onward gives ITEM_NOTE; a count of 0 makes every row a note.
        return (position < mNotificationCount) ? ITEM_NOTIFICATION : ITEM_NOTE;
    }
    /**
     * Picks the layout by view type, reuses convertView and its ViewHolder when given, then
     * rebinds text, colours and listeners on every call, since a recycled view still carries the
     * previous row's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each branch inflates its own layout and keeps its own ViewHolder in the view's tag;
        // because recycling is per view type, a convertView reaching a branch was made by that
        // same branch, so the holder it carries has the fields this branch reads.
        if (getItemViewType(position) == ITEM_NOTIFICATION) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.note_notification_list_item, parent, false);
                holder = new ViewHolder();
                holder.txtpersonname = (TextView) convertView
                        .findViewById(R.id.tvSharedwithName);
                holder.tvAccept=(TextView)convertView.findViewById(R.id.btnAcceptShareId);
                holder.tvReject=(TextView)convertView.findViewById(R.id.btnRejectShareId);
                holder.mViewNoteNotificationDivider = convertView
                        .findViewById(R.id.listdividerStrip);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Size is reapplied on every bind, recycled rows included, at a fixed 16 scaled
            // pixels.
            holder.txtpersonname.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    Integer.parseInt("16") );
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // each colour setting read here must hold a valid colour string.
            holder.mViewNoteNotificationDivider.setBackgroundColor(Color.parseColor(UserController
                    .getInstance(mContext).getUserSettings()
                    .get_reader_default_panel_divider()));
            // Only the last notification row shows its divider, marking where notifications end;
            // with mNotificationCount 3 that is position 2.
            if (position == mNotificationCount - 1) {
                holder.mViewNoteNotificationDivider.setVisibility(View.VISIBLE);
            } else {
                holder.mViewNoteNotificationDivider.setVisibility(View.GONE);
            }
            // A null entry skips all binding below, so a recycled view keeps what it showed for
            // its previous row.
            if (mListofdata.get(position) != null) {
                // Held in a field rather than a local and overwritten by each notification row
                // bound; the name text below reads it within this same call.
                userHighlightVo = mListofdata.get(position);
                holder.txtpersonname.setTypeface(holder.txtpersonname.getTypeface(), Typeface.NORMAL);
                holder.txtpersonname.setTextColor(0xFF316E89);
                holder.txtpersonname.setAllCaps(false);
                holder.tvAccept.setTypeface(mTypeFace);
                holder.tvAccept.setAllCaps(false);
                holder.tvAccept.setText(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT);
                holder.tvAccept.setTextColor(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_FC);
                // The item is attached to each button so the click listener reads the item of the
                // clicked view itself, which stays correct after the view is recycled for another
                // row.
                holder.tvAccept.setTag(mListofdata.get(position));
                holder.tvReject.setTag(mListofdata.get(position));
                holder.tvReject.setTypeface(mTypeFace);
                holder.tvReject.setAllCaps(false);
                holder.tvReject.setText(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_TEXT);
                holder.tvReject.setTextColor(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_FC);

                // These calls come after the fixed colours set above, so the colours from the user
                // settings are the ones shown.
                holder.txtpersonname.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getReaderFont()));
                holder.tvAccept.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
                holder.tvReject.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));

                holder.tvAccept.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
                holder.tvReject.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));

                // These calls replace the transparent backgrounds just set, so each button ends up
                // with a circle stroked in the reader icon colour.
                holder.tvAccept.setBackgroundDrawable(Util.getCircleDrawableWithStroke(0, Color.parseColor(UserController
                        .getInstance(mContext).getUserSettings().get_reader_icon_color()), 1));
                holder.tvReject.setBackgroundDrawable(Util.getCircleDrawableWithStroke(0, Color.parseColor(UserController
                        .getInstance(mContext).getUserSettings().get_reader_icon_color()), 1));

                // If building the name from first and last name throws, the row falls back to the
                // creator's user name, or to the message alone when there is no creator.
                try {
                    // Name text is first name, last name, then the share message, each separated
                    // by one space.
                    holder.txtpersonname.setText(
                            userHighlightVo.getCreatedByUserVO().getFirstName() + " " + userHighlightVo.getCreatedByUserVO().getLastName()
                                    + " " + mContext.getResources().getString(R.string.epub_ugc_share_note_message));
                } catch (Exception e) {
                    holder.txtpersonname.setText(
                            (userHighlightVo.getCreatedByUserVO() == null ? "" : userHighlightVo.getCreatedByUserVO().getUserName() + " ") + mContext.getResources().getString(R.string.epub_ugc_share_note_message));
                }


                // Checks connectivity first and shows a toast when offline; otherwise it starts a
                // new task carrying the UGC id and status, so every tap sends its own request.
                holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.isOnline(mContext)) {
                            // Set before execute because the retry in requestCompleted after a
                            // token refresh resends this value.
                            _status=Constants.SHARE_DATA_ACCEPTED;
                            AcceptAndRejectRequest _request=new AcceptAndRejectRequest();
                            _request.execute(Pair.create(((HighlightVO)v.getTag()).getUGCID(),_status));
                        } else {
                            DialogUtils.displayToast(mContext,
                                    mContext.getResources()
                                            .getString(R.string.epub_network_not_available_msg),
                                    Toast.LENGTH_LONG,
                                    Gravity.CENTER);
                        }
                    }
                });
                // Same flow as accept with the rejected status; both buttons write the one _status
                // field, so the last tap decides what a later retry sends.
                holder.tvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.isOnline(mContext)) {
                            _status=Constants.SHARE_DATA_REJECTED;
                            AcceptAndRejectRequest  _request=new AcceptAndRejectRequest();
                            _request.execute(Pair.create(((HighlightVO)v.getTag()).getUGCID(),_status));
                        } else {
                            DialogUtils.displayToast(mContext,
                                    mContext.getResources()
                                            .getString(R.string.epub_network_not_available_msg),
                                    Toast.LENGTH_LONG,
                                    Gravity.CENTER);
                        }
                    }
                });
            }
        } else {
            // Note rows: the typeface, pressed-state backgrounds and initial visibilities below
            // are set only when a view is first inflated, and recycled views keep them from that
            // point.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.enterprise_ugc_item, parent, false);
                holder = new ViewHolder();
                holder.txttitle = (TextView) convertView
                        .findViewById(R.id.txttitle);
                holder.chapterName = (TextView) convertView
                        .findViewById(R.id.txtChapterName);
                holder.txtdate = (TextView) convertView
                        .findViewById(R.id.txtdate);
                holder.txtdata = (TextView) convertView
                        .findViewById(R.id.txthighlightdata);
                holder.imgnotetype = (TextView) convertView
                        .findViewById(R.id.btnresourcetype);

                holder.imgnotetype.setTypeface(mTypeFace);
                holder.imgnotetype.setAllCaps(false);

                holder.tvShare = (TextView) convertView
                        .findViewById(R.id.tvShare);
                holder.dividerView = (DividerView) convertView
                        .findViewById(R.id.dividerViewTop);
                // Entries are matched in the order added and an empty state set matches any state,
                // so the pressed entry must come before the default entry or it would never show.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                        Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings()
                                .get_reader_default_panel_actions()), new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                                0, 0));
                stateListDrawable.addState(new int[]{}, Util.getRectAngleDrawable(0, new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                        0, 0));
                holder.tvShare.setBackgroundDrawable(stateListDrawable);


                // A second drawable is built for the comments button so its pressed highlight
                // follows only its own presses rather than being shared with the share button.
                StateListDrawable stateListDrawable1 = new StateListDrawable();
                stateListDrawable1.addState(new int[]{android.R.attr.state_pressed},
                        Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings()
                                .get_reader_default_panel_actions()), new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                                0, 0));
                stateListDrawable1.addState(new int[]{}, Util.getRectAngleDrawable(0, new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                        0, 0));
                holder.tvComments = (TextView) convertView
                        .findViewById(R.id.tvComments);
                holder.tvComments.setBackgroundDrawable(stateListDrawable1);
                holder.tvCommentsIcon = (TextView) convertView.findViewById(R.id.iconComments);
                holder.tvCommentsIcon.setTypeface(mTypeFace);
                holder.tvCommentsIcon.setAllCaps(false);
                // Comments start hidden; checkForItemVisibility and the branches below set share
                // and comment visibility again on each bind.
                holder.tvComments.setVisibility(View.GONE);
                holder.tvCommentsIcon.setVisibility(View.GONE);
                holder.tvShareIcon = (TextView) convertView.findViewById(R.id.iconShare);
                holder.tvShareIcon.setTypeface(mTypeFace);
                holder.tvShareIcon.setAllCaps(false);
                holder.tvShareIcon.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_actions()));
                holder.tvShare.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_actions()));
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text sizes are applied on every bind at a fixed 16 scaled pixels.
            holder.txttitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    Integer.parseInt("16"));
            holder.chapterName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    Integer.parseInt("16"));
            holder.txtdate.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    Integer.parseInt("16"));
            holder.txtdata.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    Integer.parseInt("16"));

            // The last row of the whole list hides its divider; every other note row shows it.
            if (mListofdata.size() - 1 == position) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            if (mListofdata.get(position) != null) {
                HighlightVO txtvo = mListofdata.get(position);
                holder.txttitle.setTypeface(holder.txttitle.getTypeface(), Typeface.ITALIC);

                // top title label (highlighted text)
                holder.txttitle.setTextColor(Color.parseColor(UserController
                        .getInstance(mContext).getUserSettings()
                        .getmReaderDefaultPanelHighlightData()));
                // chapter name
                holder.chapterName.setTextColor(Color
                        .parseColor(UserController.getInstance(mContext)
                                .getUserSettings()
                                .get_reader_default_panel_metadata()));
                // text date and time
                holder.txtdate.setTextColor(Color.parseColor(UserController
                        .getInstance(mContext).getUserSettings()
                        .get_reader_default_panel_metadata()));
                // bottom note text
                holder.txtdata.setTextColor(Color.parseColor(
                        UserController.getInstance(mContext)
                                .getUserSettings().get_reader_default_panel_color()));
                //Check visibility of share and comment
                checkForItemVisibility(holder, txtvo);

                // A null note text skips the rest of the binding and leaves recycled content in
                // place; an empty string marks a plain highlight, and any other text a note.
                if (txtvo.getNoteData() != null) {
                    if (txtvo.getNoteData().equals("")) {
                        // Highlight-only branch: the note body is hidden here, and share and
                        // comment controls are hidden further down, overriding what
                        // checkForItemVisibility set just above.
                        holder.txtdata.setVisibility(View.GONE);
                        // Fixed-layout books use a different chapter label string; both forms
                        // append the chapter name after a space.
                        if(GlobalDataHolder.getInstance().isEPubFixedLayout()) {
                            holder.chapterName.setText(mContext
                                    .getResources()
                                    .getString(
                                            R.string.ugc_mydata_chapter_label_fixedLayout)
                                    + " " + txtvo.getChapterName());
                        }
                        else {
                            holder.chapterName.setText(mContext
                                    .getResources()
                                    .getString(
                                            R.string.epub_ugc_mydata_chapter_label)
                                    + " " + txtvo.getChapterName());
                        }
                        // Counts as editable only when the item has a creator whose user id equals
                        // the signed-in user's; an item with no creator stays read-only.
                        boolean isEditEnabled=false;

                        if((txtvo.getCreatedByUserVO()!=null)){
                            if(txtvo.getCreatedByUserVO().getUserID()==GlobalDataHolder.getInstance().getUserVO().getUserID()){
                                isEditEnabled=true;
                            }
                            else{
                                isEditEnabled=false;
                            }
                        }

                        if (isEditEnabled) {
                            // Own items show only the date, formatted as 12-hour time with AM or
                            // PM, then day, short month name and year.
                            holder.txtdate.setText(Util.getDateInLocalFormat(
                                    txtvo.getDateTime(), "hh:mm a dd MMM yyyy"));
                            // A "#" is prepended to the colour string resources because
                            // Color.parseColor needs a leading "#" for hex colours; the
                            // is_medStudy boolean resource switches the normal colour to a colour
                            // resource instead.
                            if (txtvo.getIsImportant()) {
                                holder.imgnotetype.setTextColor(Color
                                        .parseColor("#"+mContext.getResources()
                                                .getString(R.string.highlight_impotant_color)));
                                holder.imgnotetype.setBackgroundColor(PlayerUIConstants.UD_H_IC_IMP_BGC);
                            }else {
                                if(mContext.getResources().getBoolean(R.bool.is_medStudy)) {
                                    holder.imgnotetype.setTextColor(mContext.getResources().getColor(R.color.medstudy_default_highlight_color));
                                    holder.imgnotetype.setBackgroundColor(PlayerUIConstants.UD_H_IC_NORMAL_BGC);
                                }
                                else {
                                    holder.imgnotetype.setTextColor(Color
                                            .parseColor("#"+mContext.getResources()
                                                    .getString(R.string.highlight_color_1)));
                                    holder.imgnotetype.setBackgroundColor(PlayerUIConstants.UD_H_IC_NORMAL_BGC);
                                }
                            }

                        } else {
                            // For items shared by others the creator is looked up among the users
                            // held in GlobalDataHolder; when found, the date line gets the
                            // shared-by label and full name, otherwise only the date.
                            UserVO userVo = null;
                            if (txtvo.getCreatedByUserVO() != null) {
                                userVo = GlobalDataHolder.getInstance()
                                        .getUserVO(txtvo.getCreatedByUserVO().getUserID());
                            }

                            if (userVo != null) {
                                holder.txtdate.setText(mContext.getResources().getString(R.string.epub_ugc_mydata_shared_by_label)
                                        + " " + userVo.getFirstName() + " " + userVo.getLastName() + " " + Util.getDateInLocalFormat(
                                        txtvo.getDateTime(), "hh:mm a dd MMM yyyy"));
                            } else {
                                holder.txtdate.setText(Util.getDateInLocalFormat(
                                        txtvo.getDateTime(), "hh:mm a dd MMM yyyy"));
                            }
                            // Read-only icon colours mark items the signed-in user did not create.
                            holder.imgnotetype.setTextColor(PlayerUIConstants.UD_H_IC_READ_ONLY_FC);
                            holder.imgnotetype.setBackgroundColor(PlayerUIConstants.UD_H_IC_READ_ONLY_BGC);
                        }
                        // Highlight rows clear the note text, set the icon glyph drawn in
                        // mTypeFace, and hide share and comment controls in every case.
                        holder.txtdata.setText("");
                        holder.txttitle.setText(txtvo.getHighlightedText());
                        holder.imgnotetype.setText("e");
                        holder.tvComments.setVisibility(View.GONE);
                        holder.tvShare.setVisibility(View.GONE);
                        holder.tvCommentsIcon.setVisibility(View.GONE);
                        holder.tvShareIcon.setVisibility(View.GONE);
                    } else {
                        // Note branch: the body is shown and later filled from getNoteData.
                        holder.txtdata.setVisibility(View.VISIBLE);
                        holder.txttitle.setText(txtvo.getHighlightedText());

                        if(GlobalDataHolder.getInstance().isEPubFixedLayout()) {
                            holder.chapterName.setText(mContext
                                    .getResources()
                                    .getString(
                                            R.string.ugc_mydata_chapter_label_fixedLayout)
                                    + " " + txtvo.getChapterName());
                        }
                        else {
                            holder.chapterName.setText(mContext
                                    .getResources()
                                    .getString(
                                            R.string.epub_ugc_mydata_chapter_label)
                                    + " " + txtvo.getChapterName());
                        }
                        // A start word id of -1 picks the sticky-note glyph; any other value picks
                        // the text-note glyph.
                        if (txtvo.getStartWordId() != -1) {
                            holder.imgnotetype.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
                        }
                        else
                        {
                            holder.imgnotetype.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
                        }


                        // Same ownership test as in the highlight branch: true only when the
                        // creator's id matches the signed-in user's.
                        boolean isEditEnabled=false;

                        if((txtvo.getCreatedByUserVO()!=null)){
                            if(txtvo.getCreatedByUserVO().getUserID()==GlobalDataHolder.getInstance().getUserVO().getUserID()){
                                isEditEnabled=true;
                            }
                            else{
                                isEditEnabled=false;
                            }
                        }


                        if (isEditEnabled) {
                            holder.txtdate.setText(Util.getDateInLocalFormat(
                                    txtvo.getDateTime(), "hh:mm a dd MMM yyyy"));
                            // For notes the colours are placed the other way round from
                            // highlights: the marker colour goes to the background and a fixed
                            // colour to the glyph.
                            if (txtvo.getIsImportant()) {
                                holder.imgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_IMPORTANT_FC);
                                holder.imgnotetype.setBackgroundColor(Color
                                        .parseColor("#"+mContext.getResources()
                                                .getString(R.string.highlight_impotant_color)));
                            } else  {
                                if(mContext.getResources().getBoolean(R.bool.is_medStudy)) {
                                    holder.imgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
                                    holder.imgnotetype.setBackgroundColor(mContext.getResources().getColor(R.color.medstudy_default_highlight_color));
                                }
                                else {
                                    holder.imgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
                                    holder.imgnotetype.setBackgroundColor(Color
                                            .parseColor("#"+mContext.getResources()
                                                    .getString(R.string.highlight_color_1)));
                                }
                            }

                            // Text is the share label, a space and the number of entries in
                            // getUserShareColl, so three entries give the label followed by 3.
                            holder.tvShare.setText(mContext.getString(R.string.epub_share) + " " + txtvo.getUserShareColl().size());
                            // Unshared notes use the actions colour and shared ones the metadata
                            // colour, for both the icon and the label.
                            if (txtvo.getUserShareColl().size() == 0) {
                                holder.tvShareIcon.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings()
                                        .get_reader_default_panel_actions()));
                                holder.tvShare.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings()
                                        .get_reader_default_panel_actions()));
                            } else {
                                holder.tvShareIcon.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings()
                                        .get_reader_default_panel_metadata()));
                                holder.tvShare.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings()
                                        .get_reader_default_panel_metadata()));
                            }
                        } else {
                            // Same creator lookup as for highlights: the full name from
                            // GlobalDataHolder when found, otherwise only the date.
                            UserVO userVo = null;
                            if (txtvo.getCreatedByUserVO() != null)
                                userVo = GlobalDataHolder.getInstance()
                                        .getUserVO(txtvo.getCreatedByUserVO().getUserID());
                            if ((userVo != null)) {
                                holder.txtdate.setText(mContext.getResources().getString(R.string.epub_ugc_mydata_shared_by_label)
                                        + " " + userVo.getFirstName() + " " + userVo.getLastName() + " "
                                        + Util.getDateInLocalFormat(txtvo.getDateTime(), "hh:mm a dd MMM yyyy"));
                            } else {
                                holder.txtdate.setText(Util.getDateInLocalFormat(
                                        txtvo.getDateTime(), "hh:mm a dd MMM yyyy"));
                            }
                            holder.imgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
                            holder.imgnotetype.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);
                            // Role names are compared ignoring case; for INSTRUCTOR and LEARNER
                            // the share controls on other users' notes are hidden, and other roles
                            // keep the visibility checkForItemVisibility gave them.
                            if (GlobalDataHolder.getInstance().getUserVO().getRoleName().equalsIgnoreCase("INSTRUCTOR")
                                    || (GlobalDataHolder.getInstance().getUserVO().getRoleName().equalsIgnoreCase("LEARNER"))) {
                                holder.tvShare.setVisibility(View.GONE);
                                holder.tvShareIcon.setVisibility(View.GONE);
                            }
                        }
                        // The body is shown for both own and others' notes.
                        holder.txtdata.setVisibility(View.VISIBLE);
                        holder.txtdata.setText(txtvo.getNoteData());
                        // These listeners capture the bind position and read the list when tapped,
                        // so they act on whatever entry sits at that position then; mUgcHolder
                        // must already be set through setUgcHolderInstance.
                        holder.tvShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mUgcHolder.openUgcItemSharingScreen(mListofdata.get(position));
                            }
                        });
                        holder.tvComments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mUgcHolder.openUgcItemCommentScreen(mListofdata.get(position));
                            }
                        });

                    }

                }
            }
        }
        return convertView;
    }

    /**
     * Shows an OK alert telling the user the session expired; the OK handler is empty, so
     * dismissing it takes no further action.
     */
    public void showSessionExpiredAlert() {

        DialogUtils.showOKAlert(new View(mContext), 1, mContext,
                mContext.getResources().getString(
                        R.string.epub_alert_error),
                mContext.getResources().getString(
                        R.string.epub_alert_session_expired),
                new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View v) {
                    }
                });
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * One holder type serves both layouts: notification rows fill only the name, accept, reject
     * and divider fields, and note rows fill the rest.
     */
    static class ViewHolder {
        TextView txttitle;
        TextView txtdate;
        TextView txtdata;
        TextView txtpersonname;
        View mViewNoteNotificationDivider;
        TextView imgnotetype;
        TextView chapterName;
        DividerView dividerView;
        TextView tvShare;
        TextView tvComments;
        TextView tvCommentsIcon;
        TextView tvShareIcon;
        TextView tvAccept;
        TextView tvReject;

    }

    /**
     * Must be called before any tap or service response reaches this adapter, since the click
     * listeners, requestCompleted and onPostExecute call methods on this fragment.
     */
    public void setUgcHolderInstance(UGCBaseDataFragment ugcHolder) {
        mUgcHolder = ugcHolder;
    }

    /**
     * Only delegates to BaseAdapter and adds no behaviour.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * With no class associated and at most one class in the list, share is hidden, and for a
     * LEARNER comments too; otherwise comments are hidden and share shown. After that, items by
     * another user lose comments and fixed-layout books lose share, each step overriding the
     * earlier ones.
     */
    private void checkForItemVisibility(ViewHolder holder, HighlightVO txtvo) {
        if (!GlobalDataHolder.getInstance().isClassAssociated()
                && GlobalDataHolder.getInstance().getClassList()
                .size() <= 1) {

            holder.tvShare.setVisibility(View.GONE);
            holder.tvShareIcon.setVisibility(View.GONE);
            if (GlobalDataHolder.getInstance().getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                holder.tvComments.setVisibility(View.GONE);
                holder.tvCommentsIcon.setVisibility(View.GONE);
            }
        } else {
            holder.tvComments.setVisibility(View.GONE);
            holder.tvCommentsIcon.setVisibility(View.GONE);
            holder.tvShare.setVisibility(View.VISIBLE);
            holder.tvShareIcon.setVisibility(View.VISIBLE);
        }
        if (!isSameUser(txtvo)) {
            holder.tvComments.setVisibility(View.GONE);
            holder.tvCommentsIcon.setVisibility(View.GONE);
        }

        if (GlobalDataHolder.getInstance().isEPubFixedLayout()) {
            holder.tvShare.setVisibility(View.GONE);
            holder.tvShareIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to true, so null data or an item without a creator counts as the signed-in user's;
     * otherwise it compares user ids, e.g. creator 42 against signed-in 42 gives true, and against
     * 7 gives false.
     */
    private boolean isSameUser(HighlightVO _data) {
        boolean isSameUser = true;
        if (_data != null && _data.getCreatedByUserVO() != null) {
            if (_data.getCreatedByUserVO().getUserID() == GlobalDataHolder
                    .getInstance().getUserVO().getUserID()) {
                isSameUser = true;
            } else {
                isSameUser = false;
            }
        }

        return isSameUser;
    }

    /**
     * Runs on the main thread, posted there by the tasks. The request type string picks the
     * branch. A successful accept or reject updates the stored highlight in the database, with
     * status 1 stored as "Y" and any other as "R", lowers the shared new-note count by one and
     * asks the fragment to reload. A token refresh stores the new token and, when its callback
     * type is acceptRejectDataRequest, resends the last request from _ugcID and _status.
     */
    public void requestCompleted(IServiceResponse response) {
        if (response.getResponseRequestType().equalsIgnoreCase("acceptRejectDataRequest")) {
            AcceptCollaborationDataResponse  responseObj = (AcceptCollaborationDataResponse) response;
            if (responseObj.isSuccess()) {
                DatabaseManager
                        .getInstance(mContext).updateActionTakenForHighlights(responseObj.getUgcID(),(responseObj.getStatus()==1)?"Y":"R",
                                GlobalDataHolder.getInstance().getUserVO()
                                        .getUserID(),GlobalDataHolder.getInstance().getBookVO().getBookId());
                // For example a count of 4 becomes 3 after one share is accepted or rejected.
                int newCount=GlobalDataHolder.getInstance().getSharedNewNoteCount()-1;
                GlobalDataHolder.getInstance().setSharedNewNoteCount(newCount);
                mUgcHolder.upDateData();
            }
        }
        else if (response.getResponseRequestType().equalsIgnoreCase("RefreshUserToken")) {
            RefreshUserTokenResponse responseObj = (RefreshUserTokenResponse) response;
            // Stored before the retry because AcceptAndRejectRequest reads the token from
            // GlobalDataHolder when it runs.
            GlobalDataHolder.getInstance().getUserVO().setUserToken(responseObj.getUserVO().getUserToken());
            if (responseObj.getCallbackRequestType().equalsIgnoreCase("acceptRejectDataRequest")) {
                AcceptAndRejectRequest _request=new AcceptAndRejectRequest();
                _request.execute(Pair.create(_ugcID,_status));
            }
        }

    }

    /**
     * A null error shows the generic message for code 400. For accept or reject errors only the
     * first entry the invalid-fields map yields is checked: with auto log-off enabled a
     * session-expired code shows the alert, and otherwise it starts a token refresh whose success
     * makes requestCompleted resend the request. Other codes and other request types show nothing
     * here.
     */
    public void requestErrorOccured(ServiceException response) {

        if (response!=null) {
            if (response.getResponseRequestType().equalsIgnoreCase("acceptRejectDataRequest")) {
                if(response!=null){
                    ServiceException _exception = (ServiceException) response;
                    if( _exception.getInvalidFields()!=null && !_exception.getInvalidFields().isEmpty())  {
                        Map.Entry<String, Integer> entry = _exception.getInvalidFields().entrySet().iterator().next();
                        if (GlobalDataHolder.getInstance().getUserSettings().isAutoLogOffEnabled()
                                && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            if (!response.getResponseRequestType().equalsIgnoreCase(
                                    "RefreshUserToken")) {
                                String userToken = GlobalDataHolder.getInstance()
                                        .getUserVO().getUserToken();
                                // The refresh result comes back through requestCompleted, which
                                // resends the stored request.
                                RefreshUserToken token=new RefreshUserToken();
                                token.execute(Pair.create(userToken,"acceptRejectDataRequest"));
                            }
                        }
                    }
                }
            }
        }
        else {
            DialogUtils.displayToast(mContext, Util.getMessageForError(mContext, 400),
                    Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Sends one accept or reject on a worker thread and posts the result to the main looper:
     * success to requestCompleted, failure to requestErrorOccured with the ServiceException taken
     * from the response data.
     */
    public class AcceptAndRejectRequest extends AsyncTask<Pair<Long, Integer>, Void, Void> {
        /**
         * Written on the worker thread and read by the Runnable posted just after it is set.
         */
        AcceptCollaborationDataResponse reponseObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only the first pair passed to execute is used: its first value is the UGC id and its
         * second the status.
         */
        @Override
        protected Void doInBackground(Pair<Long, Integer>... params) {
            // Stored before sending so a retry after a token refresh can resend the same id.
            _ugcID = params[0].first;
            String userToken = GlobalDataHolder.getInstance().getUserVO()
                    .getUserToken();
            // The token is read when the task runs, so a retry after a refresh sends the new
            // token.
            AcceptCollaborationDataRequest acceptCollaborationDataRequest = new AcceptCollaborationDataRequest(
                    mContext, params[0].first,params[0].second,userToken);

            try {
                acceptCollaborationDataRequest.getClient().execute(
                        acceptCollaborationDataRequest.getRequestMethod());
                mData = acceptCollaborationDataRequest.getClient().getResponse();
                isRequestSuccessful = acceptCollaborationDataRequest.isRequestSuccessful(mData);
                if (isRequestSuccessful) {
                    acceptCollaborationDataRequest.fillData(mData);
                    reponseObj = (AcceptCollaborationDataResponse) acceptCollaborationDataRequest.getData();
                    // Posted to the main looper so requestCompleted and the fragment reload run on
                    // the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestCompleted(reponseObj);
                        }
                    });
                } else {
                    acceptCollaborationDataRequest.fillError(mData);
                    reponseObj = (AcceptCollaborationDataResponse) acceptCollaborationDataRequest.getData();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestErrorOccured(reponseObj.getErrorMessage());
                        }
                    });
                }
            } catch (final ServiceException e1) {
                // Thrown exceptions are only printed, and then neither callback runs for this
                // request.
                e1.printStackTrace();
            } catch (final Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        /**
         * Runs after the Runnable posted from doInBackground, since both pass through the main
         * message queue in order; on success it broadcasts a refresh and reloads the fragment
         * again after requestCompleted has already done so.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            if (isRequestSuccessful) {
                GlobalDataHolder.getInstance().broadcastRefresh();
                mUgcHolder.upDateData();
            }
        }
    }


    /**
     * Requests a new user token on a worker thread and hands the result to requestCompleted or
     * requestErrorOccured on the main looper; it has no onPostExecute, so those posted callbacks
     * are its only output.
     */
    public class RefreshUserToken extends AsyncTask<Pair<String, String>, Void, Void> {
        RefreshUserTokenResponse reponseObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Pair<String, String>... params) {
            String userToken = GlobalDataHolder.getInstance().getUserVO().getUserToken();
            // Built from the token currently in GlobalDataHolder and tagged with
            // acceptRejectDataRequest as its callback type, which requestCompleted checks before
            // resending.
            RefreshUserTokenRequest refreshUserTokenRequest = new RefreshUserTokenRequest(mContext, "acceptRejectDataRequest", userToken);
            try {
                refreshUserTokenRequest.getClient().execute(
                        refreshUserTokenRequest.getRequestMethod());
                mData = refreshUserTokenRequest.getClient().getResponse();
                // Overwrites the flag that AcceptAndRejectRequest also writes and reads.
                isRequestSuccessful = refreshUserTokenRequest.isRequestSuccessful(mData);
                if (isRequestSuccessful) {
                    refreshUserTokenRequest.fillData(mData);
                    reponseObj = (RefreshUserTokenResponse) refreshUserTokenRequest.getData();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestCompleted(reponseObj);
                        }
                    });
                } else {
                    refreshUserTokenRequest.fillError(mData);
                    reponseObj = (RefreshUserTokenResponse) refreshUserTokenRequest.getData();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestErrorOccured(reponseObj.getErrorMessage());
                        }
                    });
                }

            } catch (final ServiceException e1) {
                // Exceptions are only printed, so a refresh that throws leaves the last accept or
                // reject unsent.
                e1.printStackTrace();
            } catch (final Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }
  }
