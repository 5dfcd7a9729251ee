package com.rentalio.bookreader.interfaces;

/**
 * A party that a media player view reports to.
 */
public interface IMediaPlayerCallback {
}
