package com.rentalio.kitaboocloud.enums;

/** Kind of a downloadable asset. */
public enum AssetType {
}
