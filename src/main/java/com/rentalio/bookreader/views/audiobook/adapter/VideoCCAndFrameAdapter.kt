package com.rentalio.bookreader.views.audiobook.adapter

import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.bookreader.views.audiobook.OptionListAdapter
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo

/** The rows of the quality, language and subtitle pop-up; the pop-up's Apply reads the selected row. */
class VideoCCAndFrameAdapter(player: CustomAudioBookPlayers, list: ArrayList<String>, position: Int, theme: PopUpAudioVideo) :
    OptionListAdapter(list, position, null, {})
