// Stand-in for a PDF document (com.pdftron, not on Maven Central): reads the page objects of the file itself
// (their /MediaBox, or the one inherited from the /Pages node) for the page count and sizes; an /Encrypt entry
// marks a document that wants a password through initStdSecurityHandler.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.SecurityHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFDoc {
    private static final Pattern OBJECT = Pattern.compile("(?s)\\d+\\s+\\d+\\s+obj(.*?)endobj");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private final ArrayList<Page> mPages = new ArrayList<Page>();
    private final boolean mEncrypted;
    private SecurityHandler mSecurityHandler;

    public PDFDoc(String path) throws PDFNetException {
        String text;
        try {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            throw new PDFNetException("Cannot open " + path);
        }
        if (!text.startsWith("%PDF")) {
            throw new PDFNetException("Not a PDF: " + path);
        }
        Rect inherited = null;
        ArrayList<String> pages = new ArrayList<String>();
        Matcher m = OBJECT.matcher(text);
        while (m.find()) {
            String body = m.group(1);
            if (body.matches("(?s).*/Type\\s*/Pages\\b.*")) {
                Rect box = mediaBox(body);
                if (box != null && inherited == null) inherited = box;
            } else if (body.matches("(?s).*/Type\\s*/Page\\b.*")) {
                pages.add(body);
            }
        }
        for (String body : pages) {
            Rect box = mediaBox(body);
            mPages.add(new Page(box != null ? box : inherited != null ? inherited : new Rect(0, 0, 612, 792)));
        }
        mEncrypted = text.contains("/Encrypt");
    }

    private static Rect mediaBox(String body) throws PDFNetException {
        Matcher m = MEDIA_BOX.matcher(body);
        if (!m.find()) return null;
        return new Rect(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)));
    }

    /**
     * No lock is taken in this stub, unlike PDFNet, where lockRead blocks until the document's
     * read lock is held; unlockRead likewise releases nothing.
     */
    public void lockRead() throws PDFNetException {
    }

    public void unlockRead() throws PDFNetException {
    }

    public int getPageCount() throws PDFNetException {
        return mPages.size();
    }

    /** Pages are numbered from 1; null outside the document. */
    public Page getPage(int pageNumber) throws PDFNetException {
        if (pageNumber < 1 || pageNumber > mPages.size()) return null;
        return mPages.get(pageNumber - 1);
    }

    public boolean initStdSecurityHandler(String password) throws PDFNetException {
        // Any non-empty password opens an encrypted document here, while PDFNet checks the
        // password and returns false for a wrong one.
        if (mEncrypted && password != null && !password.isEmpty()) mSecurityHandler = new SecurityHandler(password);
        return mSecurityHandler != null;
    }

    public SecurityHandler getSecurityHandler() {
        return mSecurityHandler;
    }
}
