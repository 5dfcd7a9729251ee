/*
 * Mutable holder for one search hit: page number, page text, display number, chapter name, anchor
 * point and TOC title, with destroy releasing the page text and page number.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.database.interfaces.IDestroyable;

public class SearchItemVO implements IDestroyable {

	private String _pageNumber;
	private String _pageTextData = "";
	private String _displayNumber;
	private String _chapterName;
	/**
	 * Starts as "" rather than null, so getAnchorPoint returns an empty string until set;
	 * _pageTextData does the same.
	 */
	private String mAnchorPoint = "";
	private String _tocTitle;

	public void set_pageNumber(String pageNumber) {
		this._pageNumber = pageNumber;
	}

	public String get_pageNumber() {
		return _pageNumber;
	}

	public void set_pageTextData(String pageTextData) {
		this._pageTextData = pageTextData;
	}

	public String get_pageTextData() {
		return _pageTextData;
	}

	public String get_displayNumber() {
		return _displayNumber;
	}

	public void set_displayNumber(String _displayNumber) {
		this._displayNumber = _displayNumber;
	}

	public String get_chapterName() {
		return _chapterName;
	}

	public void set_chapterName(String _chapterName) {
		this._chapterName = _chapterName;
	}

	@Override
	public void destroy() {
		_pageTextData = null;
		_pageNumber = null;
	}

	public String getTocTitle() {
		return _tocTitle;
	}

	public void setTocTitle(String _tocTitle) {
		this._tocTitle = _tocTitle;
	}

	public String getAnchorPoint() {
		return mAnchorPoint;
	}

	public void setAnchorPoint(String mAnchorPoint) {
		this.mAnchorPoint = mAnchorPoint;
	}

}
