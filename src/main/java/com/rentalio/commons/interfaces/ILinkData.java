package com.rentalio.commons.interfaces;

/** The data of an interactive link of a page. */
public interface ILinkData {
    String getProperties();
}
