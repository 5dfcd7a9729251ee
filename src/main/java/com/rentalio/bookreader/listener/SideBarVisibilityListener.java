/*
 * Shows or hides the side bar's drawer according to one flag.
 */
package com.rentalio.bookreader.listener;

public interface SideBarVisibilityListener {
    void setDrawerVisibility(boolean mode);
}
