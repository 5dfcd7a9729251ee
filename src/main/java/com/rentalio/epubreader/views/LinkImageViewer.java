/*
 * Builds the content view for a full-screen image dialog. It loads the image file, sets the
 * caption, and wires the close button to dismiss the dialog it was given. The caller must place
 * getView() in that same dialog.
 */
package com.rentalio.epubreader.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.epubreader.R;

/** A book's image shown full screen in a dialog, with a close button. */
public class LinkImageViewer {

    private final View mView;

    public LinkImageViewer(Context context, String imagePath, int layoutRes, final Dialog dialog, String caption) {
        // Inflating with a null parent means the layout's root layout parameters are not applied.
        mView = LayoutInflater.from(context).inflate(layoutRes, null);
        ((ImageView) mView.findViewById(R.id.linkImage)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        ((TextView) mView.findViewById(R.id.linkImageCaption)).setText(caption);
        // Only dismisses the dialog passed in; nothing else is released here.
        mView.findViewById(R.id.linkImageClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public View getView() {
        return mView;
    }
}
