// Stand-in for the PDF engine's error callback (com.pdftron, not on Maven Central).
package com.pdftron.pdf;

public interface ErrorReportProc {
    void reportError(String message, Object data);
}
