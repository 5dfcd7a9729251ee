/*
 * Share panel for one note. It lists the reader's classes in a spinner and, for the chosen class,
 * every member except the reader, ticking those already in the note's share set. On Share the
 * ticks of the shown members are written into that set and the listener is told; on Cancel only
 * the listener is told. Either button disables both, and resetEnable turns them back on.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.UserClassVO;
import com.rentalio.epubreader.datamodel.UserVO;

import java.util.ArrayList;

/**
 * The note's share panel: the reader's classes, the members of the chosen one (those the note is
 * shared with checked), Share and Cancel.
 */
public class MobileStickyNoteShareLayout extends RelativeLayout implements View.OnClickListener {

    private final IStickyNoteShareSettingListener mListener;
    private final HighlightVO mNote;
    private final Spinner mClasses;
    private final ListView mMembers;
    private final Button mShareBtn;
    private final Button mCancelBtn;
    /**
     * Holds the users in the same order as the list rows, so row i in the list is
     * mShownMembers.get(i).
     */
    private final ArrayList<UserVO> mShownMembers = new ArrayList<UserVO>();

    public MobileStickyNoteShareLayout(Context context, IStickyNoteShareSettingListener listener, HighlightVO note) {
        super(context);
        mListener = listener;
        mNote = note;
        inflate(context, R.layout.epub_note_share_layout, this);
        mClasses = (Spinner) findViewById(R.id.noteShareClasses);
        mMembers = (ListView) findViewById(R.id.noteShareMembers);
        mShareBtn = (Button) findViewById(R.id.noteShareShare);
        mCancelBtn = (Button) findViewById(R.id.noteShareCancel);
        // Multiple-choice mode is what lets onClick read the ticks through
        // getCheckedItemPositions.
        mMembers.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mShareBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // The global class list is shared rather than copied; the spinner positions index straight
        // into it.
        final ArrayList<UserClassVO> classes = GlobalDataHolder.getInstance().getClassList();
        mClasses.setAdapter(new ArrayAdapter<UserClassVO>(context, android.R.layout.simple_spinner_dropdown_item, classes));
        mClasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showMembers(classes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With no classes the member list stays empty, and Share then changes nothing but the
        // shared flag.
        if (!classes.isEmpty()) {
            showMembers(classes.get(0));
        }
    }

    private void showMembers(UserClassVO classVO) {
        mShownMembers.clear();
        ArrayList<String> names = new ArrayList<String>();
        // The reader is left out, so a note is never shared with its own author.
        long me = GlobalDataHolder.getInstance().getUserVO().getUserID();
        for (UserVO user : classVO.getStudentList()) {
            if (user.getUserID() != me) {
                mShownMembers.add(user);
                names.add(user.getDisplayName());
            }
        }
        mMembers.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < mShownMembers.size(); i++) {
            // The user id is narrowed to int to match the Integer ids held in the note's share
            // set.
            mMembers.setItemChecked(i, mNote.getUserShareColl().contains((int) mShownMembers.get(i).getUserID()));
        }
    }

    /** Ready for another share: the buttons answer again. */
    public void resetEnable() {
        mShareBtn.setEnabled(true);
        mCancelBtn.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Both buttons are disabled first so that a second tap cannot send the share twice; the
        // owner re-enables them through resetEnable.
        mShareBtn.setEnabled(false);
        mCancelBtn.setEnabled(false);
        if (v == mShareBtn) {
            SparseBooleanArray checked = mMembers.getCheckedItemPositions();
            for (int i = 0; i < mShownMembers.size(); i++) {
                // The id is boxed as Integer so that remove takes the object overload; on a list,
                // remove with an int would remove by index instead.
                Integer id = (int) mShownMembers.get(i).getUserID();
                if (checked.get(i)) {
                    mNote.getUserShareColl().add(id);
                } else {
                    mNote.getUserShareColl().remove(id);
                }
            }
            // Ids from other classes stay in the set, so the note remains shared while any id at
            // all is left.
            mNote.setNoteShared(!mNote.getUserShareColl().isEmpty());
            mListener.onStickyNoteShareSettingShareClick();
        } else {
            mListener.onStickyNoteShareSettingCancelClick();
        }
    }
}
