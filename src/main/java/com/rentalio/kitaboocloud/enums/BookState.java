package com.rentalio.kitaboocloud.enums;

/**
 * Download state of a book on the shelf, from not started through download and extraction.
 */
public enum BookState {
	NOT_STARTED, IN_QUEUE, WAITING_TO_BE_IN_QUEUE, DOWNLOADING, PAUSED, DOWNLOAD_ERROR, COMPLETED, UNZIPPING, UNZIP_ERROR, UNZIPPED
}
