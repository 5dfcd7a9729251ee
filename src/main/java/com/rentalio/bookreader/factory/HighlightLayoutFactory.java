/*
 * Assembles a highlight's popup in code: a vertical layout holding the pen colour picker above a
 * row of buttons, placed in a QuickAction. Each button forwards its tap to one
 * IHighlightPopupListener method. The private helper appends buttons in call order, so the order
 * of the calls is the order on screen.
 */
package com.rentalio.bookreader.factory;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.interfaces.IHighlightPopupListener;
import com.rentalio.bookreader.view.highlight.KitabooHighlightPens;
import com.rentalio.bookreader.views.thumbnails.QuickAction;

/**
 * Builds the quick action of a highlight: its pens, then note, delete (not for a selection not saved yet),
 * search, glossary and close.
 */
public class HighlightLayoutFactory {

    /** The client whose layout of the quick action is built. */
    public enum ClientId {
        PRODUCT
    }

    public QuickAction getHighlightQuickAction(Context context, final IHighlightPopupListener listener,
                                               KitabooHighlightPens.HighlightPenClickListener penListener, ClientId clientId,
                                               boolean isTemp, String color, final String text, boolean swipeAllowed) {
        QuickAction quickAction = new QuickAction(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.reader_search_bg));
        // For a temporary selection the pens are given null in place of color, so they are built
        // without a current colour.
        KitabooHighlightPens pens = new KitabooHighlightPens(context, penListener, isTemp ? null : color);
        pens.setId(R.id.highlight_pens);
        layout.addView(pens);
        // Holds the action buttons; a LinearLayout defaults to horizontal, so they form one row
        // under the pens.
        LinearLayout actions = new LinearLayout(context);
        addAction(actions, R.id.highlight_note, R.string.highlight_note, new View.OnClickListener() {
            public void onClick(View v) {
                listener.onNoteSelected();
            }
        });
        // Only a saved highlight gets a delete button; for a temporary one the row reads note,
        // search, glossary, close.
        if (!isTemp) {
            addAction(actions, R.id.highlight_delete, R.string.highlight_delete, new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onDeleteSelected();
                }
            });
        }
        addAction(actions, R.id.highlight_search, R.string.highlight_search, new View.OnClickListener() {
            public void onClick(View v) {
                listener.onSearchSelected();
            }
        });
        addAction(actions, R.id.highlight_glossary, R.string.highlight_glossary, new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the text captured when the popup was built, not any later selection.
                listener.onGlossarySelected(text);
            }
        });
        addAction(actions, R.id.highlight_close, R.string.highlight_close, new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCloseClicked();
            }
        });
        layout.addView(actions);
        quickAction.setContentView(layout);
        return quickAction;
    }

    /**
     * Creates a button in the row's own context with a fixed id and a string resource label, then
     * appends it, so each call places its button at the row's end.
     */
    private static void addAction(LinearLayout actions, int id, int label, View.OnClickListener click) {
        Button button = new Button(actions.getContext());
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(click);
        actions.addView(button);
    }
}
