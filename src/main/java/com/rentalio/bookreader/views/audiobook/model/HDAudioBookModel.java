/*
 * Carries the chapter list across a Parcel: writeToParcel writes it as a typed list, and the
 * creator reads it back, with TocItem's creator, into a new model's list.
 */
package com.rentalio.bookreader.views.audiobook.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/** An audio book: its chapters in playing order. */
public class HDAudioBookModel implements Parcelable {
    /**
     * Starts empty so the creator has a list to fill; it must not be null when written.
     */
    public List<TocItem> toc = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(toc);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<HDAudioBookModel> CREATOR = new Creator<HDAudioBookModel>() {
        public HDAudioBookModel createFromParcel(Parcel in) {
            HDAudioBookModel model = new HDAudioBookModel();
            in.readTypedList(model.toc, TocItem.CREATOR);
            return model;
        }
        public HDAudioBookModel[] newArray(int size) { return new HDAudioBookModel[size]; }
    };
}
