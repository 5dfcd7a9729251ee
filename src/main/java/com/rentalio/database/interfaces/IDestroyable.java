package com.rentalio.database.interfaces;

/** Releases what it holds. */
public interface IDestroyable {
    void destroy();
}
