package com.rentalio.epubreader.interfaces;

/** The open reader, told to jump to a place or to reload what others changed. */
public interface NavigationAndRefreshListener {
    void pageChangeListener(INavigation navigation);

    void broadcastRefresh();
}
