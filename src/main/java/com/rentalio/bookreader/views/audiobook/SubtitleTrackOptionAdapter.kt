package com.rentalio.bookreader.views.audiobook

import android.widget.PopupWindow

/** The video's subtitle tracks; a tap switches the subtitles. */
class SubtitleTrackOptionAdapter(list: ArrayList<String>, selected: Int, player: CustomAudioBookPlayers, popupWindow: PopupWindow) :
    OptionListAdapter(list, selected, popupWindow, player::changeSubTitle)
