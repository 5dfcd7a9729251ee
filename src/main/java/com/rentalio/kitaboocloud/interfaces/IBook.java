package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.EBookType;

/**
 * A book of the user's shelf.
 */
public interface IBook extends IDownloadable {

	long getCategoryID();

	void setCategoryID(long value);

	String getBookISBN();

	String getDescription();

	String getAuthorName();

	String getThumbURI();

	String getBookAssetType();

	EBookType getBookType();

	boolean isBookDownloaded();

	String getUpdatedBookVersion();

	String getPreviousBookVersion();

	void setBookFileSize(String bookFileSize);

	String getBookFileSize();

	String getDictionaryId();

	String getBookChapterAccess();

	int getMaxHighlight();

	int getMaxWords();

	boolean isBookEncrypt();

	boolean IsPrepackedBook();

	boolean IsClassAssociated();
}
