/*
 * Holds one coach mark: a string resource for the help text, the icon's label, and the button's
 * position and size as floats and screen pixels, plus two flags. All fields are final and set once
 * in the constructor. Being Serializable lets a map of lists of these travel in an Intent extra to
 * KitabooHelpScreenActivity, which reads the icon text and string resource.
 */
package com.rentalio.bookreader;

import java.io.Serializable;

/**
 * A coach mark of the first-run help: the help text for one button and where that button stands.
 */
public class HelpVo implements Serializable {
    private final int mStringRes;
    private final float mX, mY;
    private final int mScreenX, mScreenY, mWidth, mHeight;
    private final String mIconText;
    private final boolean mIsToolbarItem, mIsSelected;

    public HelpVo(int stringRes, float x, float y, int screenX, int screenY, int width, int height, String iconText,
                  boolean isToolbarItem, boolean isSelected) {
        mStringRes = stringRes;
        mX = x;
        mY = y;
        mScreenX = screenX;
        mScreenY = screenY;
        mWidth = width;
        mHeight = height;
        mIconText = iconText;
        mIsToolbarItem = isToolbarItem;
        mIsSelected = isSelected;
    }

    public int getStringRes() {
        return mStringRes;
    }

    public String getIconText() {
        return mIconText;
    }

    public int getScreenX() {
        return mScreenX;
    }

    public int getScreenY() {
        return mScreenY;
    }
}
