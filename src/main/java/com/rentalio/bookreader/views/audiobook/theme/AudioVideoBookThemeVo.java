package com.rentalio.bookreader.views.audiobook.theme;

/** The audio and video book player's colours (each a colour string for Color.parseColor), with their defaults. */
public class AudioVideoBookThemeVo {
    public AudioVideoBookPlayer audioVideoBookPlayer = new AudioVideoBookPlayer();
}
