package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.BookState;

/**
 * An item the download manager can fetch and extract; it is told of progress, completion and errors.
 */
public interface IDownloadable {

	long getBookID();

	String getBookTitle();

	String getDownloadURI();

	BookState getCurrentState();

	void setCurrentState(BookState state);

	void updateProgress(float current, float total);

	void downloadCompleted();

	void downloadError();
}
