package com.rentalio.bookreader.views.audiobook.controllers;

import android.graphics.Typeface;
import com.rentalio.bookreader.views.audiobook.theme.AllPopups;
import com.rentalio.bookreader.views.audiobook.theme.Sidepanel;
import com.rentalio.customui.datamodel.BookMarkVO;
import java.util.ArrayList;

/**
 * What the chapters and bookmarks side panel shows (icon font, bookmarks, colours) and its actions on the player.
 */
public class HDAudioTOCController {
    public static Typeface typeface;
    public static ArrayList<BookMarkVO> bookMArkData = new ArrayList<>();
    public static AllPopups allPopUpTheme = new AllPopups();
    public static Sidepanel theme = new Sidepanel();

    public static void playBookMark(BookMarkVO bookMark) {
        HDKitabooAudioBookController.getPlayer().playBookMark(bookMark);
    }

    public static void deleteBookMark(BookMarkVO bookMark) {
        HDKitabooAudioBookController.getPlayer().deleteBookMark(bookMark);
    }
}
