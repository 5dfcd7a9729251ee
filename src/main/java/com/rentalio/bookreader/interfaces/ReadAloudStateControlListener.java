/*
 * Told each time read aloud changes state, given as an int.
 */
package com.rentalio.bookreader.interfaces;

public interface ReadAloudStateControlListener {
    void ReadAloudStateChanged(int state);
}
