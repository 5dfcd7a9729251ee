/*
 * Adapter that draws two kinds of rows from one list of HighlightVO: the first mNotificationCount
 * entries use a notification layout with accept and reject buttons, and the rest use a note
 * layout. An answer is written to the database and the holder fragment is asked to reload. setData
 * swaps the list and count without calling notifyDataSetChanged, so the caller has to do that.
 */
package com.rentalio.bookreader.views.mydata;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/**
 * The My Data list: first the notes shared with the user that wait for an answer (accept or reject), then the
 * notes and highlights, each with its text, note, page and date.
 */
public class NoteNotificationlistAdapter extends BaseAdapter {

    /**
     * View-type values must lie between 0 and getViewTypeCount() minus 1, which is why the two
     * types are 0 and 1.
     */
    private static final int ITEM_NOTE = 0;
    private static final int ITEM_NOTIFICATION = 1;

    private final Context mContext;
    private ArrayList<HighlightVO> mListofdata = new ArrayList<HighlightVO>();
    /**
     * Count of leading rows drawn as notifications; a value of 0 makes every row a note row, and a
     * value at or above the list size makes every row a notification.
     */
    private int mNotificationCount;
    private UGCBaseDataFragment mUgcHolder;

    public NoteNotificationlistAdapter(Context context) {
        mContext = context;
    }

    public void setUgcHolderInstance(UGCBaseDataFragment holder) {
        mUgcHolder = holder;
    }

    /** The rows, the first notificationCount of them waiting for an answer. */
    public void setData(ArrayList<HighlightVO> listofdata, int notificationCount) {
        mListofdata = listofdata;
        mNotificationCount = notificationCount;
    }

    public ArrayList<HighlightVO> getData() {
        return mListofdata;
    }

    @Override
    public int getCount() {
        return mListofdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mListofdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs change whenever the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle each layout only into rows of the same kind, so
        // getView can rely on a recycled convertView having the right child views.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With a count of 2, positions 0 and 1 are notifications and positions 2 onward are notes.
        return position < mNotificationCount ? ITEM_NOTIFICATION : ITEM_NOTE;
    }

    /** Records the user's answer to a shared note ("Y" accepted, "R" rejected) and loads the lists again. */
    private void answer(HighlightVO vo, String status) {
        // The status is set on the object first, then the same object goes to the database update
        // with the user and book IDs; the holder's reload then redraws the lists.
        vo.setActionTakenStatus(status);
        DBController.getInstance(mContext).getManager().updateActionTakenStatus(vo,
                UserController.getInstance(mContext).getUserVO().getUserID(),
                GlobalDataManager.getInstance().getLocalBookData().getBookID());
        if (mUgcHolder != null) {
            mUgcHolder.update();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HighlightVO vo = mListofdata.get(position);
        if (getItemViewType(position) == ITEM_NOTIFICATION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.note_notification_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tvSharedwithName)).setText(
                    mContext.getResources().getString(R.string.ugc_share_note_message) + " " + vo.getNoteData());
            // Texts and colours are set on every bind, not only on inflation, so a recycled row
            // carries nothing over from its earlier use.
            TextView accept = convertView.findViewById(R.id.btnAcceptShareId);
            TextView reject = convertView.findViewById(R.id.btnRejectShareId);
            accept.setText(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT);
            accept.setTextColor(Color.WHITE);
            accept.setBackgroundColor(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_BGC);
            reject.setText(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_TEXT);
            reject.setTextColor(Color.WHITE);
            reject.setBackgroundColor(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_BGC);
            // New listeners are attached on every bind, so each button answers for the row now
            // shown rather than the row the recycled view first held.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(vo, "Y");
                }
            });
            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(vo, "R");
                }
            });
            // The divider shows only under the last notification row, which separates
            // notifications from notes; with a count of 3 it appears at position 2.
            convertView.findViewById(R.id.listdividerStrip).setVisibility(position == mNotificationCount - 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.enterprise_ugc_item, parent, false);
            // Share and comment controls are hidden once, at inflation; recycled note views keep
            // them hidden because nothing here shows them again.
            for (int id : new int[]{R.id.iconShare, R.id.tvShare, R.id.iconComments, R.id.tvComments}) {
                convertView.findViewById(id).setVisibility(View.GONE);
            }
        }
        // A row with non-empty note text is drawn as a sticky note with its note line visible;
        // otherwise it is a highlight and the note line is gone.
        boolean note = !vo.getNoteData().isEmpty();
        TextView type = convertView.findViewById(R.id.btnresourcetype);
        type.setText(note ? PlayerUIConstants.TB_STICKYNOTE_IC_TEXT : PlayerUIConstants.UD_HIGHLIGHT_IC_TEXT);
        type.setBackgroundColor(vo.isImportant() ? PlayerUIConstants.UD_H_IC_IMP_BGC : PlayerUIConstants.UD_H_IC_NORMAL_BGC);
        ((TextView) convertView.findViewById(R.id.txttitle)).setText(vo.getHighlightedData());
        TextView data = convertView.findViewById(R.id.txthighlightdata);
        data.setText(vo.getNoteData());
        data.setVisibility(note ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.txtChapterName)).setText(
                mContext.getResources().getString(R.string.reader_page) + " " + vo.getFolioID());
        ((TextView) convertView.findViewById(R.id.txtdate)).setText(vo.getDateTime());
        return convertView;
    }
}
