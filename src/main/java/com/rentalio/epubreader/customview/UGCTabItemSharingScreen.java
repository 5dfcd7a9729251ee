/*
 * The tablet share screen of My Data, holding one MobileStickyNoteShareLayout for the note given
 * in setUgcItemData and acting as its listener. A Share marks the note for sync, saves it and
 * broadcasts a refresh; Share and Cancel both then return the holder fragment to its main screen.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.fragments.UGCBaseDataFragment;

/** My Data on tablets: shares a note with members of the reader's classes, then goes back to the lists. */
public class UGCTabItemSharingScreen extends LinearLayout implements IStickyNoteShareSettingListener {

    private final UGCBaseDataFragment mUgcHolder;
    private HighlightVO mNote;
    private MobileStickyNoteShareLayout mShareLayout;

    public UGCTabItemSharingScreen(Activity activity, UGCBaseDataFragment holder, View anchor) {
        super(activity);
        mUgcHolder = holder;
    }

    public void setUgcItemData(HighlightVO note) {
        mNote = note;
        // The panel is rebuilt for each note, so ticks from a previous note do not carry over.
        removeAllViews();
        mShareLayout = new MobileStickyNoteShareLayout(getContext(), this, note);
        addView(mShareLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void enableButtons() {
        if (mShareLayout != null) {
            mShareLayout.resetEnable();
        }
    }

    public void disableButtons() {
    }

    @Override
    public void onStickyNoteShareSettingShareClick() {
        // setUgcItemData must have run first, or mNote is null here.
        mNote.setSyncStatus(false);
        mNote.setSharedDataChanged(true);
        // A note with a UGC id above zero, e.g. 42, is saved with mode "M"; an id of 0 gives "N".
        mNote.setMode(mNote.getUGCID() > 0 ? "M" : "N");
        // The note is written before the refresh broadcast, so listeners reloading their lists
        // already read the new share set.
        DatabaseManager.getInstance(getContext()).updateHighlight(mNote, GlobalDataHolder.getInstance().getUserVO().getUserID());
        GlobalDataHolder.getInstance().broadcastRefresh();
        mUgcHolder.openMainScreen();
    }

    @Override
    public void onStickyNoteShareSettingCancelClick() {
        mUgcHolder.openMainScreen();
    }
}
