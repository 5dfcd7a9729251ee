package com.rentalio.epubreader.datamodel;

/** A class member in the note share list, or the title of a section of it. */
public class ListItemUserDAO extends SelectableUser {
}
