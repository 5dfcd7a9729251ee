package com.rentalio.commons.datamodel;

/** The open fixed-layout book, as link viewers are told of it. */
public class KitabooFixedBook {
}
