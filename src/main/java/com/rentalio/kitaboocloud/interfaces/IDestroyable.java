package com.rentalio.kitaboocloud.interfaces;

/** Releases what it holds. */
public interface IDestroyable {
    void destroy();
}
