package com.rentalio.bookreader.views.audiobook

import android.widget.PopupWindow

/** The video's qualities ("720p" ...); a tap switches the quality. */
class QualityOptionAdapter(selected: Int, player: CustomAudioBookPlayers, popupWindow: PopupWindow) :
    OptionListAdapter(player._videoFrameList!!, selected, popupWindow, player::changeMediaQuality)
