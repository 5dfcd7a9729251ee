/*
 * Groups the player's popup colours: one PopUpAudioVideo with its defaults.
 */
package com.rentalio.bookreader.views.audiobook.theme;

public class AllPopups {
    public PopUpAudioVideo popup = new PopUpAudioVideo();
}
