package com.rentalio.commons.renderClient.action;

/**
 * Marker sent on the bus when the playing chapter of an audio or video book is (re)computed.
 */
public final class ChapterChangeAction {
}
