package com.rentalio.bookreader.interfaces;

/** Told when the glossary popup shown over an open highlight closes. */
public interface GlossaryHighlightClosed {
    void onGlossaryHighlightClosed();
}
