/*
 * Models a table of contents as a tree. The root keeps the spine as a list of Chapter entries, and
 * each node has a title, base URL, anchor and child nodes. Nodes act as navigation targets whose
 * href is the base URL plus '#anchor' when an anchor is set. getSpines derives the chapter URLs
 * from the chapter list on each call.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.epubreader.interfaces.INavigation;

import java.util.ArrayList;

/**
 * A book's table of contents. The root holds the chapters (the spine, in reading order); each
 * entry of the navigation tree is a TableOfContent with a title, a file and an anchor.
 */
public class TableOfContent implements INavigation {

    /** One chapter file of the spine. */
    public static class Chapter {
        private String url;
        private String title;
        private String idref;
        private String overlayPath;
        public String header;

        /**
         * overlayPath is not a constructor argument and stays null until setOverlayPath.
         */
        public Chapter(String url, String title, String idref) {
            this.url = url;
            this.title = title;
            this.idref = idref;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getIdref() {
            return idref;
        }

        public String getOverlayPath() {
            return overlayPath;
        }

        public void setOverlayPath(String overlayPath) {
            this.overlayPath = overlayPath;
        }
    }

    private String title;
    private String baseUrl;
    private String anchor;
    /**
     * Children start empty. setChildren replaces the list with the caller's own instance.
     */
    private ArrayList<TableOfContent> children = new ArrayList<TableOfContent>();
    private ArrayList<Chapter> chapterList = new ArrayList<Chapter>();

    public ArrayList<Chapter> getChapterList() {
        return chapterList;
    }

    /** The chapter files in reading order. */
    public ArrayList<String> getSpines() {
        // Builds a new list on each call, in chapterList order, so edits to the result do not
        // change the chapters.
        ArrayList<String> spines = new ArrayList<String>();
        for (Chapter chapter : chapterList) {
            spines.add(chapter.getUrl());
        }
        return spines;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public ArrayList<TableOfContent> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<TableOfContent> children) {
        this.children = children;
    }

    @Override
    public int getStartWordId() {
        return -1;
    }

    @Override
    public int getEndWordId() {
        return -1;
    }

    /**
     * Always -1: a node carries no chapter index, only its file and anchor.
     */
    @Override
    public int getChapterId() {
        return -1;
    }

    @Override
    public String getHref() {
        // A null anchor yields the base URL alone. Otherwise, for example, "ch1.xhtml" and "sec2"
        // give "ch1.xhtml#sec2".
        return anchor == null ? baseUrl : baseUrl + "#" + anchor;
    }
}
