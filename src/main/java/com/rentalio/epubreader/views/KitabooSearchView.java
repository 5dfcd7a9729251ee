/*
 * Search field for the reader, always expanded, with a text back button placed in front of the
 * search plate. Colour, hint and length setters reach the framework's own inner views by their
 * "android:id" names through inner(). When a lookup finds nothing, each setter does nothing rather
 * than throwing. The back tap is forwarded to whatever OnBackClick was set last.
 */
package com.rentalio.epubreader.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

/** The reader's search field: a search view with a back button in front and the reader's colours. */
public class KitabooSearchView extends SearchView {

    public interface OnBackClick {
        void onBackClick();
    }

    private final TextView mBackButton;
    private OnBackClick mListener;

    public KitabooSearchView(Context context) {
        super(context);
        setIconifiedByDefault(false);
        mBackButton = new TextView(context);
        mBackButton.setText("\u2190");
        // setTextSize with a plain number is in sp, while the padding below is in pixels.
        mBackButton.setTextSize(22);
        mBackButton.setPadding(16, 0, 16, 0);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackClick();
                }
            }
        });
        // Index 0 puts the button before the search plate inside the SearchView's own layout.
        addView(mBackButton, 0);
    }

    private View inner(String name) {
        // Resolves a framework child id by name at run time; a name with no matching view gives
        // null, which the callers check.
        return findViewById(getResources().getIdentifier("android:id/" + name, null, null));
    }

    public void setlistner(OnBackClick listener) {
        mListener = listener;
    }

    public void setMaxLength(int maxLength) {
        TextView text = (TextView) inner("search_src_text");
        if (text != null) {
            // Replaces any input filters the field already had.
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setSearchBackIcon(int color) {
        mBackButton.setTextColor(color);
    }

    public void setSearchViewIcon(int color) {
        // SRC_IN keeps the icon's shape and paints it entirely in the given colour.
        tint("search_mag_icon", color);
    }

    public void setCloseIcon(int color, boolean tint) {
        // With tint false the close icon keeps its default colour and color is ignored.
        if (tint) {
            tint("search_close_btn", color);
        }
    }

    /** The hint, text colour, background and hint colour of the field. */
    public void setUpSearchPlate(String hint, int textColor, int backgroundColor, int hintColor) {
        setQueryHint(hint);
        setBackgroundColor(backgroundColor);
        TextView text = (TextView) inner("search_src_text");
        if (text != null) {
            text.setTextColor(textColor);
            text.setHintTextColor(hintColor);
        }
    }

    private void tint(String name, int color) {
        View icon = inner(name);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
