/*
 * Holds one row of the table of resources as DatabaseManager.getTableOfResources fills it from its
 * Links and Pages query, with the link's tooltip as the name, plus its folio, type and properties.
 */
package com.rentalio.database.datamodel;

/**
 * A resource of the book (a link of its Links table) as the table of resources lists it.
 */
public class TableOfResourceVo {
    /**
     * Name, properties and icon URL start as empty strings, not null; folio and type stay null
     * until set.
     */
    private String mResourceName = "";
    private String mFolioNo;
    private LinkVO.LinkType mType;
    private String mProperties = "";
    private String mIconUrl = "";

    public String getResourceName() {
        return mResourceName;
    }

    public void setResourceName(String resourceName) {
        mResourceName = resourceName;
    }

    public String getFolioNo() {
        return mFolioNo;
    }

    public void setFolioNo(String folioNo) {
        mFolioNo = folioNo;
    }

    public LinkVO.LinkType getType() {
        return mType;
    }

    public void setType(LinkVO.LinkType type) {
        mType = type;
    }

    public String getProperties() {
        return mProperties;
    }

    public void setProperties(String properties) {
        mProperties = properties;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}
