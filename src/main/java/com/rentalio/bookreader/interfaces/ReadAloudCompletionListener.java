/*
 * Told by a single flag whether read aloud has finished.
 */
package com.rentalio.bookreader.interfaces;

public interface ReadAloudCompletionListener {
    void setonReadAloudEndListener(boolean readAloudEnd);
}
