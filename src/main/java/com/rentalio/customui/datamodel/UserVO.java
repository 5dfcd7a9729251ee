package com.rentalio.customui.datamodel;

/** A user as the reader's lists show one: the reader's own user model. */
public class UserVO extends com.rentalio.epubreader.datamodel.UserVO {
}
