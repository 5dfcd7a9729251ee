package com.rentalio.kitaboocloud.listeners;

/** Told of the download of a book preview. */
public interface DownloadPreviewListener {
}
