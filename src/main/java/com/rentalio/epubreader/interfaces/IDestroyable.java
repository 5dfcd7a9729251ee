package com.rentalio.epubreader.interfaces;

/** A panel that lets go of what it holds when it closes. */
public interface IDestroyable {
    void destroy();
}
