package com.rentalio.kitaboocloud.listeners;

/** Told of the download progress of a book. */
public interface DownloadListener {
}
