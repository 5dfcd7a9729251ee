/*
 * Groups the four kinds of markup found on a matched page: video, audio, image and web-link
 * entries, each in its own list. The parser sets a list only when its key appears under
 * markupDetails, so any getter can return null for a missing kind. An empty JSON array gives an
 * empty list instead of null.
 */
package com.rentalio.services.kitaboo.Views;

import java.util.ArrayList;

public class MarkUpDetailsList
{
	/**
	 * Named without the List suffix that its three siblings carry; callers use getVideoDetails.
	 */
	private ArrayList<MarkUpVideoDetails> mVideoDetails;
	private ArrayList<MarkUpAudioDetails> mAudioDetailsList;
	private ArrayList<MarkUpImageDetails> mImageDetailsList;
	private ArrayList<MarkUpWebLinkDetails> mWebLinkDetailsList;
	
	public ArrayList<MarkUpVideoDetails> getVideoDetails()
	{
		return mVideoDetails;
	}
	
	public void setVideoDetails(ArrayList<MarkUpVideoDetails> videoDetails)
	{
		this.mVideoDetails = videoDetails;
	}
	
	public ArrayList<MarkUpAudioDetails> getAudioDetailsList()
	{
		return mAudioDetailsList;
	}
	
	public void setAudioDetailsList(ArrayList<MarkUpAudioDetails> audioDetailsList)
	{
		this.mAudioDetailsList = audioDetailsList;
	}
	
	public ArrayList<MarkUpImageDetails> getImageDetailsList()
	{
		return mImageDetailsList;
	}
	
	public void setImageDetailsList(ArrayList<MarkUpImageDetails> imageDetailsList)
	{
		this.mImageDetailsList = imageDetailsList;
	}
	
	public ArrayList<MarkUpWebLinkDetails> getWebLinkDetailsList()
	{
		return mWebLinkDetailsList;
	}
	
	public void setWebLinkDetailsList(ArrayList<MarkUpWebLinkDetails> webLinkDetailsList)
	{
		this.mWebLinkDetailsList = webLinkDetailsList;
	}
	
}
