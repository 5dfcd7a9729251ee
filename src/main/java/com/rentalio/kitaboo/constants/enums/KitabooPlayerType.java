package com.rentalio.kitaboo.constants.enums;

/** Layout of the reader: phone or tablet (enterprise). */
public enum KitabooPlayerType {
    MOBILE, TAB_ENTERPRISE
}
