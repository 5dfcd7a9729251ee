package com.rentalio.bookreader.interfaces;

/** Told when the glossary popup opened from a highlight closes. */
public interface GlossaryClosed {
    void onGlossaryClosed();
}
