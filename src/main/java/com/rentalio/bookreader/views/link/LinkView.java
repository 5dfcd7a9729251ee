/*
 * The link's view is a text label: its tooltip, or the link type's name when the tooltip is empty.
 * The label is centred in black on a white rounded box with a 2 px border in the markup colour. A
 * tap hands the link to a new LinkManager with calledFrom 0. Data that is not a LinkVO gets no
 * label, background or tap handler.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.interfaces.IDrawableVO;

/**
 * The icon of a link on a page: its tooltip (or its kind) on a white mark; a tap opens the link (LinkManager).
 */
public class LinkView extends TextView implements IAssetView {
    private IDrawableVO mData;
    private float mZoom = 1;

    public LinkView(Context context, IDrawableVO data) {
        super(context);
        mData = data;
        if (data instanceof LinkVO) {
            final LinkVO link = (LinkVO) data;
            // getTooltip must not return null here, since isEmpty is called on it directly; an
            // empty tooltip on a VIDEO link shows "VIDEO".
            setText(link.getTooltip().isEmpty() ? link.getType().name() : link.getTooltip());
            setGravity(Gravity.CENTER);
            setTextColor(getResources().getColor(R.color.black));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.white));
            // The eight values are an x and a y radius for each corner, giving all four corners a
            // 5 px radius.
            drawable.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
            drawable.setStroke(2, getResources().getColor(R.color.markup_icon_color));
            setBackground(drawable);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LinkManager(getContext()).handleClickByType(link, LinkView.this, 0);
                }
            });
        }
    }

    @Override
    public IDrawableVO getData() {
        return mData;
    }

    @Override
    public void setZoomScale(float scale) {
        mZoom = scale;
    }

    @Override
    public boolean isZoomable() {
        return false;
    }
}
