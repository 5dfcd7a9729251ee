/*
 * Builds the player from the intent and the book's book.json and registers it with the static
 * controller. It then starts the audio or the first video and shows the chapters panel. Playback
 * position, playing flag and speed are saved in onSaveInstanceState. They come back in onCreate as
 * start values and in onRestoreInstanceState, which hands them to the player. Lifecycle,
 * volume-key and sleep-timer events are passed on to the player, and each side panel fragment is
 * handed to it after being shown.
 */
package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment
import com.rentalio.epubreader.R
import java.io.File

/**
 * Hosts the audio or video book player with a side panel (chapters, bookmarks) and the sleep timer.
 * Extras: "bookID", "userID", "userToken", "bookVersion", "isAudio", "isOnline", "imageUrl" (cover),
 * "mediaUrls" (the book's media files or stream URLs; a video book can have several, played one at a time),
 * "bookPath" (the book folder: its "book.json" holds the chapters, {"toc":[{name,url}]} or
 * {"content":[{title,seek_time,chapterImageURL}]}, and the optional "folioTimeIndex"; video thumbnails lie there)
 * and "contentServerBaseUrl" (where online video thumbnails are).
 */
class AudioVideoBookActivity : FragmentActivity(), HDKitabooAudioBookController.OnSleepTimerSetListener {

    private lateinit var player: CustomAudioBookPlayers
    private lateinit var typeFace: Typeface
    private lateinit var mediaUrls: Array<String>
    private lateinit var folioTimeIndex: List<FolioTimeIndex>
    private lateinit var book: JsonObject
    private var isAudio = true
    private var videoIndex = 0
    /**
     * Kept so that playVideo, which runs again later for other videos, can still read the saved
     * values.
     */
    private var savedState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_video_book_activity)
        savedState = savedInstanceState
        isAudio = intent.getBooleanExtra("isAudio", true)
        // Both extras are required, and the !! throws if either is missing. book.json is then read
        // and parsed on the main thread before anything is shown.
        mediaUrls = intent.getStringArrayExtra("mediaUrls")!!
        val bookPath = intent.getStringExtra("bookPath")!!
        book = JsonParser.parseString(File(bookPath, "book.json").readText()).asJsonObject
        // Without a folioTimeIndex entry an empty JSON array is parsed, which gives an empty list.
        folioTimeIndex = Gson().fromJson(book.get("folioTimeIndex") ?: JsonArray(), Array<FolioTimeIndex>::class.java).toList()
        typeFace = Typefaces.get(this, getString(R.string.kitaboo_font_file_name))
        // Set before the player and its option lists are built, because the option rows read this
        // shared typeface.
        HDAudioTOCController.typeface = typeFace
        player = CustomAudioBookPlayers(this, AudioVideoBookThemeVo(), isAudio, typeFace)
        findViewById<FrameLayout>(R.id.audioVideoPlayerContainer).addView(player)
        // The controller keeps this activity and player in static fields until this activity is
        // destroyed; the book folder also serves as its thumbnail folder.
        HDKitabooAudioBookController.init(this, player, intent.getLongExtra("userID", 0), bookId(),
            intent.getStringExtra("bookVersion"), intent.getStringExtra("userToken"), bookPath)
        if (isAudio) {
            // Without saved state the audio starts at 0, with speed -1 and playing flag 0. Only
            // the first media URL is used, and book.json is read as a chapter list.
            player.initAudio(bookId(), isOnline(), savedInstanceState?.getInt("lastPosition") ?: 0, mediaUrls[0],
                intent.getStringExtra("imageUrl"), playingSong(), savedInstanceState?.getInt("speed") ?: -1, true,
                ArrayList(), Gson().fromJson(book, HDAudioBookModel::class.java), folioTimeIndex, typeFace)
        } else {
            playVideo(0)
            player.setFullScreenIcon()
        }
        findViewById<android.view.View>(R.id.audioChaptersButton).setOnClickListener { showPanel(AudioChaptersFragment()) }
        findViewById<android.view.View>(R.id.audioBookmarksButton).setOnClickListener { showPanel(AudioBookMarkFragment()) }
        findViewById<android.view.View>(R.id.audioSleepTimerButton).setOnClickListener { player.onSleepTimerClicked(this) }
        showPanel(AudioChaptersFragment())
    }

    private fun bookId() = intent.getLongExtra("bookID", 0)

    private fun isOnline() = intent.getBooleanExtra("isOnline", false)

    private fun playingSong() = if (savedState?.getBoolean("isPlaying") == true) 1 else 0

    /** Plays the video "step" items after the current one (0: the current one, on opening). */
    fun playVideo(step: Int) {
        // Steps that leave the list are ignored: with three URLs, step 1 from index 2 gives 3 and
        // nothing changes.
        val index = videoIndex + step
        if (index !in mediaUrls.indices) return
        videoIndex = index
        // The first two flags mark the first and the last video. Only the opening call (step 0)
        // resumes the saved position; any other video starts at 0.
        player.initVideo(index == 0, index == mediaUrls.lastIndex, step, bookId(), isOnline(),
            if (step == 0) savedState?.getInt("lastPosition") ?: 0 else 0, mediaUrls[index], intent.getStringExtra("imageUrl"),
            playingSong(), savedState?.getInt("speed") ?: -1, 0, false, ArrayList(),
            Gson().fromJson(book, HDVideoBookModel::class.java), folioTimeIndex, typeFace)
    }

    private fun showPanel(fragment: Fragment) {
        fragment.arguments = Bundle().apply {
            putBoolean("isAudio", isAudio)
            putString("contentServerBaseUrl", intent.getStringExtra("contentServerBaseUrl"))
        }
        // commitNow runs the replace at once instead of queuing it, so the fragment, with the
        // arguments set just above, is in the container when the player gets it.
        supportFragmentManager.beginTransaction().replace(R.id.audioVideoSidePanel, fragment).commitNow()
        player.setCurrentFragmentData(fragment)
    }

    override fun isTimeSet(isSet: Boolean) {
        findViewById<android.view.View>(R.id.audioSleepTimerButton).isSelected = isSet
    }

    override fun onSleepTimeSetError() {
        Toast.makeText(this, R.string.audio_sleep_timer_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * On expiry the player is stopped through sleepTimeFinished, the timer button is cleared as if
     * the timer had been unset, and a toast says so.
     */
    override fun onSleepTimerExpire() {
        player.sleepTimeFinished()
        isTimeSet(false)
        Toast.makeText(this, R.string.audio_sleep_timer_expired, Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        player.onResume()
    }

    override fun onStop() {
        super.onStop()
        player.onStopCalled()
    }

    override fun onDestroy() {
        // The player is told, before super.onDestroy, whether this destroy is part of a recreation
        // such as a rotation.
        player.onDestroyCalled(isChangingConfigurations)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys match the ones read in onCreate, playVideo and onRestoreInstanceState; the
        // position is truncated to Int.
        outState.putInt("lastPosition", player.getCurrentPosition().toInt())
        outState.putBoolean("isPlaying", player.getPlaying())
        outState.putInt("speed", player.getSpeed())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        player.onRestoreInstanceState(savedInstanceState.getBoolean("isPlaying"), savedInstanceState.getInt("speed"),
            savedInstanceState.getInt("lastPosition"))
    }

    /** The video controls follow the volume keys (a volume of zero shows the muted glyph). */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only video books react here; the key still goes to super, so it is not consumed here.
        if (!isAudio && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) player.onVolumeDown(getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        if (!isAudio && keyCode == KeyEvent.KEYCODE_VOLUME_UP) player.onVolumeUp()
        return super.onKeyDown(keyCode, event)
    }
}
