/*
 * Holds the metadata of a parsed book together with its OPF manifest items and its spine hrefs. A
 * parser fills the scalar fields through setters. Since no setter replaces the two lists, it
 * appends to the instances the getters return. The book type starts as EPUB.
 */
package com.rentalio.epubreader.datamodel;

import java.util.ArrayList;
import java.util.List;

/** A parsed book: where it lies, its OPF manifest and spine. */
public class BookInfo {

    public enum BOOK_TYPE {
        EPUB, FIXED
    }

    /** One item of the OPF manifest. */
    public static class ManifestItem {
        public String id;
        public String href;
        public String mediaType;
        public String mediaOverlay;
    }

    private long id;
    private String path;
    private String title;
    private String author;
    private String language;
    private String publisher;
    private String isbn;
    /**
     * Defaults to EPUB until setBookType changes it.
     */
    private BOOK_TYPE bookType = BOOK_TYPE.EPUB;
    /**
     * Both lists start empty and are never replaced, so every reference a getter hands out stays
     * the book's own list.
     */
    private ArrayList<ManifestItem> manifestList = new ArrayList<ManifestItem>();
    private ArrayList<String> spineList = new ArrayList<String>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public BOOK_TYPE getBookType() {
        return bookType;
    }

    public void setBookType(BOOK_TYPE bookType) {
        this.bookType = bookType;
    }

    /**
     * Returns the live list, typed as List, so adding to it changes this book.
     */
    public List<ManifestItem> getManifestList() {
        return manifestList;
    }

    /**
     * The index is zero-based into the manifest list. An index outside 0 to size-1 throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public ManifestItem getManifestItem(int index) {
        return manifestList.get(index);
    }

    /** The hrefs of the spine, in reading order. */
    public ArrayList<String> getSpineList() {
        return spineList;
    }
}
