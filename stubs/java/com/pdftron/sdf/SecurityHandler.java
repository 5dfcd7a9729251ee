// Stand-in for the PDF engine's security handler (com.pdftron, not on Maven Central): the password a document was
// opened with.
package com.pdftron.sdf;

public class SecurityHandler {
    private final String mPassword;

    public SecurityHandler(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }
}
