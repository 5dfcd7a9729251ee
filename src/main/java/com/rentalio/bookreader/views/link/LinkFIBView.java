package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.interfaces.IDrawableVO;
import com.rentalio.kitaboocloud.controller.UserController;

/**
 * A fill-in-the-blank link of a page (placed by AssetLayout): a field the user types the answer in; the answer is
 * kept in the user database (FibData) as it is typed, and shown again when the page opens.
 */
public class LinkFIBView extends EditText implements IAssetView {
    private IDrawableVO mData;
    private float mZoom = 1;

    public LinkFIBView(Context context, IDrawableVO data) {
        super(context);
        mData = data;
        setSingleLine(!(this instanceof LinkEditFIBView));
        if (data instanceof LinkVO) {
            final LinkVO link = (LinkVO) data;
            final long userID = UserController.getInstance(context).getUserVO().getUserID();
            final long bookID = GlobalDataManager.getInstance().getLocalBookData().getBookID();
            String[] answer = DBController.getInstance(context).getManager().getFibData(userID, bookID, link.getLinkID());
            if (answer != null) {
                setText(answer[0]);
                // A submitted answer is locked, as the dropdown's is.
                setEnabled(!answer[1].equals("1"));
            }
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    DBController.getInstance(getContext()).getManager().saveFibData(userID, bookID, link.getFolioID(),
                            link.getLinkID(), s.toString());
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
