/*
 * Holds one video markup's id, URL and tooltip, and is the one markup type here that can be
 * written to and rebuilt from an Android Parcel. writeToParcel and CREATOR must handle the fields
 * in the same order: id, URL, tooltip.
 */
package com.rentalio.services.kitaboo.Views;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkUpVideoDetails implements Parcelable
{
	private Long mMarkUpId;
	private String mUrl = "";
	private String mToolTip = "";
	
	public Long getMarkUpId()
	{
		return mMarkUpId;
	}
	
	public void setMarkUpId(Long mMarkUpId)
	{
		this.mMarkUpId = mMarkUpId;
	}
	
	public String getUrl()
	{
		return mUrl;
	}
	
	public void setUrl(String mUrl)
	{
		this.mUrl = mUrl;
	}
	
	public String getToolTip()
	{
		return mToolTip;
	}
	
	public void setToolTip(String mToolTip)
	{
		this.mToolTip = mToolTip;
	}
	
	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeValue records the type with the value, so a null id survives the round trip, which
		// a plain long write could not carry.
		dest.writeValue(mMarkUpId);
		dest.writeString(mUrl);
		dest.writeString(mToolTip);
	}

	/**
	 * Android uses this creator to rebuild instances; it must read fields in the exact order
	 * writeToParcel writes them.
	 */
	public static final Parcelable.Creator<MarkUpVideoDetails> CREATOR = new Parcelable.Creator<MarkUpVideoDetails>()
	{
		@Override
		public MarkUpVideoDetails createFromParcel(Parcel in)
		{
			MarkUpVideoDetails details = new MarkUpVideoDetails();
			// readValue returns the boxed Long, or null when null was written.
			details.mMarkUpId = (Long) in.readValue(Long.class.getClassLoader());
			details.mUrl = in.readString();
			details.mToolTip = in.readString();
			return details;
		}

		@Override
		public MarkUpVideoDetails[] newArray(int size)
		{
			return new MarkUpVideoDetails[size];
		}
	};

}
