/*
 * Describes one manifest resource by type and caption, and where it sits as an href of the form
 * chapter#anchor. The navigation getters split that href at the first '#'.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.epubreader.interfaces.INavigation;

/** A resource of the book (an image, audio or video item of the manifest) and where it stands. */
public class ResourceVO implements INavigation {

    private String href;
    private String type;
    private String caption;

    public void setHref(String href) {
        this.href = href;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /** "chapter#anchor". */
    @Override
    public String getHref() {
        return href;
    }

    @Override
    public String getAnchor() {
        // Returns everything after the first '#', or "" when there is none. For example,
        // "ch2.xhtml#fig3" gives "fig3". A null href throws NullPointerException.
        return href.indexOf("#") < 0 ? "" : href.substring(href.indexOf("#") + 1);
    }

    @Override
    public String getBaseUrl() {
        // Returns everything before the first '#', or the whole href when there is none. For
        // example, "ch2.xhtml#fig3" gives "ch2.xhtml".
        return href.indexOf("#") < 0 ? href : href.substring(0, href.indexOf("#"));
    }

    @Override
    public int getStartWordId() {
        return -1;
    }

    @Override
    public int getEndWordId() {
        return -1;
    }

    @Override
    public int getChapterId() {
        return -1;
    }
}
