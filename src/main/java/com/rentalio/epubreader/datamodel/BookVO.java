/*
 * Plain holder for the book the reader opens: its id, name, type, updated version string and
 * encryption flag. All fields keep Java defaults (0, null, false) until set.
 */
package com.rentalio.epubreader.datamodel;

/** The book the reader opens, as the shelf hands it over. */
public class BookVO {

    private long bookId;
    private String updatedBookVersion;
    private String type;
    private String name;
    /**
     * Defaults to false, so a book whose flag is never set reads as not encrypted.
     */
    private boolean encrypt;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getUpdatedBookVersion() {
        return updatedBookVersion;
    }

    public void setUpdatedBookVersion(String updatedBookVersion) {
        this.updatedBookVersion = updatedBookVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }


}
