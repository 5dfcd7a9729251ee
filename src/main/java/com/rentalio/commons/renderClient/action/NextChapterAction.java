package com.rentalio.commons.renderClient.action;

/**
 * Marker sent on the bus when an audio book moves to its next chapter.
 */
public final class NextChapterAction {
}
