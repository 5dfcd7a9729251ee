package com.rentalio.kitaboocloud.interfaces;

/** A view that lets go of what it holds when its screen closes. */
public interface IDestroyable {
    void destroy();
}
