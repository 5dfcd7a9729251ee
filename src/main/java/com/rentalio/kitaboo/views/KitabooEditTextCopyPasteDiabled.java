/*
 * Blocks the text-selection action mode while the menu flag is off: the callback's create step
 * returns the flag, and returning false there cancels the mode. disableMenu also turns off long
 * clicks and selection. enableMenu restores long clicks but leaves selectability unchanged.
 */
package com.rentalio.kitaboo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * A text field whose copy/paste menu can be turned off (for notes the user may only read).
 */
public class KitabooEditTextCopyPasteDiabled extends EditText {
    private boolean mMenuEnabled = true;

    public KitabooEditTextCopyPasteDiabled(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return mMenuEnabled;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The menu is left as created on prepare, and item clicks are not handled by this
                // callback.
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    public void disableMenu() {
        mMenuEnabled = false;
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    public void enableMenu() {
        mMenuEnabled = true;
        setLongClickable(true);
    }
}
