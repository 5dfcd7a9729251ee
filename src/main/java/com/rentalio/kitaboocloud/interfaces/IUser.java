package com.rentalio.kitaboocloud.interfaces;

/**
 * A user, as a member of a class.
 */
public interface IUser {
    long getUserID();

    String getRoleName();

    boolean ishighlightSharedWithUser();

    boolean ishighlightRecieveWithUser();
}
