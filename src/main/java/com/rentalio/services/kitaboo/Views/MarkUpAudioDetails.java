/*
 * Holds one audio markup's id, URL and tooltip. An entry lacking url or tooltip keeps "" rather
 * than null, while a missing markupId leaves the id null.
 */
package com.rentalio.services.kitaboo.Views;

public class MarkUpAudioDetails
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
	
}
