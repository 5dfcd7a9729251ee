package com.rentalio.bookreader.views.audiobook.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An audio book chapter: its name and a url whose text after "=" is the chapter start in seconds. */
public class TocItem implements Parcelable {
    public String name;
    public String url;

    public TocItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<TocItem> CREATOR = new Creator<TocItem>() {
        public TocItem createFromParcel(Parcel in) { return new TocItem(in.readString(), in.readString()); }
        public TocItem[] newArray(int size) { return new TocItem[size]; }
    };
}
