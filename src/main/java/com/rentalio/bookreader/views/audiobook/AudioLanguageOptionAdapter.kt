package com.rentalio.bookreader.views.audiobook

import android.widget.PopupWindow

/** The video's audio tracks; a tap switches the audio track. */
class AudioLanguageOptionAdapter(list: ArrayList<String>, player: CustomAudioBookPlayers, popupWindow: PopupWindow) :
    OptionListAdapter(list, player.currentAudioPos, popupWindow, player::changeAudio)
