/*
 * Lays out a vertical panel of check boxes, one per student in each class of the book's class
 * list, above Cancel and Share buttons. Each box is tagged with the student's ID as an Integer. A
 * box starts checked when the note's share collection already holds that ID. Share first rewrites
 * the note's share collection from the checked boxes and then tells the listener. Cancel only
 * tells the listener and leaves the collection as it was.
 */
package com.rentalio.bookreader.views.stickynote;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;

/**
 * The share settings of a note (tablet): the members of the book's classes to share it with, then Share or
 * Cancel.
 */
public class EnterpriseStickyNoteShareDialog extends LinearLayout {
    protected final IStickyNoteShareSettingListener mListener;
    protected final HighlightVO mNote;
    /**
     * Holds only the member check boxes, because sharelist casts every child to CheckBox.
     */
    private final LinearLayout mMembers;
    private final Button mShare;

    public EnterpriseStickyNoteShareDialog(Context context, IStickyNoteShareSettingListener listener, HighlightVO note) {
        super(context);
        mListener = listener;
        mNote = note;
        setOrientation(VERTICAL);
        setBackgroundColor(context.getResources().getColor(R.color.reader_search_bg));
        mMembers = new LinearLayout(context);
        mMembers.setOrientation(VERTICAL);
        addView(mMembers);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setId(R.id.share_cancel);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mListener.onStickyNoteShareSettingCancelClick();
            }
        });
        mShare = new Button(context);
        mShare.setId(R.id.share_ok);
        mShare.setText(R.string.share_note);
        mShare.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                sharelist();
                mListener.onStickyNoteShareSettingShareClick();
            }
        });
        buttons.addView(cancel);
        buttons.addView(mShare);
        addView(buttons);
        // With no class list, the panel shows only the buttons.
        if (GlobalDataManager.getInstance().getLocalBookData().getClassList() != null)
        for (IClass userClass : GlobalDataManager.getInstance().getLocalBookData().getClassList()) {
            // A student who belongs to several classes gets one box for each class.
            for (IUser user : userClass.getStudentList()) {
                CheckBox member = new CheckBox(context);
                // The ID is cast to int so that the tag, the contains check and sharelist all use
                // the same Integer values as the share collection.
                member.setTag((int) user.getUserID());
                member.setText(String.valueOf(user.getUserID()));
                member.setChecked(note.getUserShareColl().contains((int) user.getUserID()));
                mMembers.addView(member);
            }
        }
    }

    /** Keeps the checked members as the note's share list. */
    public void sharelist() {
        // Clearing first leaves exactly the checked members in the collection, so unchecked
        // members are removed from it.
        mNote.getUserShareColl().clear();
        for (int i = 0; i < mMembers.getChildCount(); i++) {
            CheckBox member = (CheckBox) mMembers.getChildAt(i);
            if (member.isChecked()) {
                mNote.getUserShareColl().add((Integer) member.getTag());
            }
        }
    }

    /** Makes Share usable again. */
    public void resetEnable() {
        // Only sets the Share button enabled again; the share list is not touched.
        mShare.setEnabled(true);
    }
}
