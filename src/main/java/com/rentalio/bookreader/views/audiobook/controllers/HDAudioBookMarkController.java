package com.rentalio.bookreader.views.audiobook.controllers;

/**
 * Adds a bookmark named in the bookmark pop-up at the given folio and playing time (ms).
 */
public class HDAudioBookMarkController {
    public static void addBookMark(String name, String folioId, int timeInMs) {
        HDKitabooAudioBookController.getPlayer().saveBookMarkData(name, folioId, timeInMs);
    }
}
