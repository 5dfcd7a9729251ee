package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

/**
 * Told when a queued download has been extracted or was interrupted. The older download manager
 * reports completion with two arguments, the newer one adds the book as the database holds it.
 */
public interface DownloadCompleteListener {

	void downloadCompleted(IDownloadable sender, boolean mode);

	void downloadCompleted(IDownloadable sender, boolean mode, IBook book);

	void downloadIntrrupted(IDownloadable sender);
}
