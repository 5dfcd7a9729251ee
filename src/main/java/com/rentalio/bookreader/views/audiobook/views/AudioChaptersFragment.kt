/*
 * One adapter is built from the controller's player. For audio it uses the audio book's toc, and
 * otherwise it uses a copy of the video book's content list. Both start with no chapter
 * highlighted (-1) and with the player's current playing state. Taps go back to the player with a
 * one-based chapter number and whether the tapped row is the highlighted one. updateList moves the
 * highlight.
 */
package com.rentalio.bookreader.views.audiobook.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookChaptersAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.epubreader.R

/**
 * The side panel's chapter list of the open audio or video book; a tap plays the chapter, or pauses and
 * resumes the playing one. Arguments: "isAudio" and, for video thumbnails, "contentServerBaseUrl".
 */
class AudioChaptersFragment : Fragment() {

    /**
     * Set only in onViewCreated, which is why updateList checks that it is initialized before
     * using it.
     */
    private lateinit var chaptersAdapter: AudioBookChaptersAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.audio_book_chapter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val player = HDKitabooAudioBookController.getPlayer()
        val isAudio = requireArguments().getBoolean("isAudio")
        chaptersAdapter = if (isAudio) {
            AudioBookChaptersAdapter(requireActivity(), -1, player.getPlaying(), HDAudioTOCController.theme, true, player.hdAudioBookModel.toc)
        } else {
            // ArrayList(...) gives the adapter its own list, holding the same Content objects as
            // the video book model.
            AudioBookChaptersAdapter(requireActivity(), -1, player.getPlaying(), HDAudioTOCController.theme, false,
                ArrayList(player.hdVideoBookModel.content), requireArguments().getString("contentServerBaseUrl"))
        }
        chaptersAdapter.setChaptersClick(object : AudioBookChaptersAdapter.AudioChaptersClick {
            override fun onAudioChapterClick(position: Int, content: TocItem) {
                // Rows are zero-based, but the player gets position + 1; a tap on row 2 while row
                // 2 is highlighted passes 3 and true.
                player.tapOnPlayPause(content, position + 1, position == chaptersAdapter.chapterPosition)
            }

            override fun onVideoChapterClick(position: Int, content: Content) {
                player.tapOnVideoPlayPause(content, position + 1, position == chaptersAdapter.chapterPosition)
            }
        })
        val recyclerView = view.findViewById<RecyclerView>(R.id.chaptersRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = chaptersAdapter
    }

    /** Highlights the chapter at the list position (-1: none) with its play or pause glyph. */
    fun updateList(position: Int, isPlaying: Boolean) {
        // A call before onViewCreated is ignored instead of throwing
        // UninitializedPropertyAccessException.
        if (!this::chaptersAdapter.isInitialized) return
        chaptersAdapter.chapterPosition = position
        chaptersAdapter.isPlaying = isPlaying
        // The whole list is rebound, so the old highlighted row loses its glyph as the new one
        // gains it.
        chaptersAdapter.notifyDataSetChanged()
    }
}
