package com.rentalio.bookreader.renderer;

/**
 * A link area of a PDF page.
 */
public class LinkInfo {
}
