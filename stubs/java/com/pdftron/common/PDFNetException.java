// Stand-in for the PDF engine's exception (com.pdftron, not on Maven Central): thrown by the stand-in PDFDoc/PDFDraw.
package com.pdftron.common;

public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }
}
