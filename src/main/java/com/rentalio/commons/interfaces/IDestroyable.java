package com.rentalio.commons.interfaces;

/** Releases what it holds. */
public interface IDestroyable {
    void destroy();
}
