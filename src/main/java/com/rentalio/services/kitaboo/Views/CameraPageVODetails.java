/*
 * Holds one page matched by the image search, as built from one booklist entry by
 * CameraPictureSetRequest: the book id, page number, folio id and the page's markup.
 */
package com.rentalio.services.kitaboo.Views;

import java.util.ArrayList;

public class CameraPageVODetails
{
	/**
	 * Null when the entry has no bookid key; mPageNo likewise stays 0 when pageno is absent.
	 */
	private Long mBookId;
	private int mPageNo;
	private String mFolioId;
	
	/**
	 * Null for a page whose entry has no markupDetails; when the parser fills it, the list holds
	 * one MarkUpDetailsList.
	 */
	private ArrayList<MarkUpDetailsList> mMarkUpDetailsList;
	
	public Long getBookId()
	{
		return mBookId;
	}
	
	public void setBookId(Long bookId)
	{
		this.mBookId = bookId;
	}
	
	public int getPageNo()
	{
		return mPageNo;
	}
	
	public void setPageNo(int pageNo)
	{
		this.mPageNo = pageNo;
	}
	
	public String getFolioId()
	{
		return mFolioId;
	}
	
	public void setFolioId(String folioId)
	{
		this.mFolioId = folioId;
	}
	
	public ArrayList<MarkUpDetailsList> getMarkUpDetailsList()
	{
		return mMarkUpDetailsList;
	}
	
	public void setMarkUpDetailsList(ArrayList<MarkUpDetailsList> markUpDetailsList)
	{
		this.mMarkUpDetailsList = markUpDetailsList;
	}
}
