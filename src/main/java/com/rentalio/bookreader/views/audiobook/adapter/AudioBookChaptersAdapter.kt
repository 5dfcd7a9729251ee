/*
 * Shows a book's chapters as RecyclerView rows. The rows come either from a TocItem list of audio
 * chapters or from a Content list of video chapters, and isAudio decides which. Each secondary
 * constructor fills one of the two lists, and getItemCount and onBindViewHolder read only the list
 * that matches isAudio. Binding fills in the title and a formatted time, picks a thumbnail source
 * for video rows, and colours the row from the Sidepanel theme, highlighting the row at
 * chapterPosition. Taps are forwarded through the AudioChaptersClick given to setChaptersClick,
 * which must be called before the first tap.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.RingDrawable
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.services.CookieImageDownloader
import com.rentalio.bookreader.views.audiobook.theme.Sidepanel
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.util.Log
import com.squareup.picasso.Picasso
import java.io.File
import java.util.Formatter
import java.util.Locale

/**
 * The primary constructor copies playingChapterPosition and audioPlaying into chapterPosition and
 * isPlaying, but leaves isAudio false and both lists null; only the secondary constructors set
 * them.
 */
class AudioBookChaptersAdapter(
    val activity: FragmentActivity,
    var playingChapterPosition: Int,
    var audioPlaying: Boolean,
    val theme: Sidepanel,
    isAudio: Boolean
) : RecyclerView.Adapter<AudioBookChaptersAdapter.ViewHolder>() {
    /**
     * Backs the adapter only while isAudio is true.
     */
    private var chaptersList: List<TocItem>? = null
    /**
     * Backs the adapter only while isAudio is false.
     */
    private var videoChapterList: ArrayList<Content>? = null
    /**
     * Index of the row drawn with the selected-chapter colours; -1 means no row is highlighted. It
     * is read at each bind, so a later change shows on rows bound afterwards.
     */
    var chapterPosition = -1
    /**
     * Set to the position of the most recently bound highlighted row; nothing here resets it to
     * -1.
     */
    var selectedPosition = -1
    /**
     * Replaced by a new RingDrawable on every bind, so it refers to the ring of the last bound
     * row.
     */
    lateinit var ring: RingDrawable
    /**
     * lateinit, so a tap before setChaptersClick throws UninitializedPropertyAccessException.
     */
    private lateinit var chaptersClick: AudioChaptersClick
    private var contentServerBaseUrl: String? = ""
    /**
     * Built only when a non-empty base URL is given; while it stays null, video thumbnails come
     * from local files.
     */
    private var picasso: Picasso? = null
    /**
     * Chooses which glyph the highlighted row's play view shows.
     */
    var isPlaying = false
    var isAudio = false
    init {

        chapterPosition = playingChapterPosition
        isPlaying = audioPlaying
    }

    constructor(
        activity: FragmentActivity,
        playingChapterPosition: Int,
        audioPlaying: Boolean,
        theme: Sidepanel,
        isAudio: Boolean,
        chaptersList: List<TocItem>?,
    ) : this(
        activity, playingChapterPosition, audioPlaying, theme, isAudio
    ) {
        // Audio form: isAudio should be true here so that getItemCount reads chaptersList, which
        // must then be non-null.
        this.isAudio = isAudio

        this.chaptersList = chaptersList
    }

    constructor(
        activity: FragmentActivity,
        playingChapterPosition: Int,
        audioPlaying: Boolean,
        theme: Sidepanel,
        isAudio: Boolean,
        videoChapterList: ArrayList<Content>,
        contentServerBaseUrl: String?
    ) : this(
        activity, playingChapterPosition, audioPlaying, theme, isAudio
    ) {
        this.isAudio = isAudio
        this.videoChapterList = videoChapterList
        this.contentServerBaseUrl = contentServerBaseUrl

        // TextUtils.isEmpty treats null and "" alike, so a null base URL also skips building
        // Picasso.
        if (!TextUtils.isEmpty(contentServerBaseUrl)){

            // Built once per adapter, so every row's thumbnail request goes through the same
            // CookieImageDownloader.
            picasso = Picasso.Builder(activity)
                .downloader(CookieImageDownloader(activity))
                .build()
        }

    }

    /**
     * Maps each ASCII digit to its Arabic-Indic counterpart when the selected language is "ar", so
     * "02:05" becomes "٠٢:٠٥"; other languages get the string back unchanged. No replacement
     * yields an ASCII digit, so the order of the steps does not matter.
     */
    fun convertString(str: String): String {
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            var newstring = str.replace("1", "١")
            newstring = newstring.replace("2", "٢")
            newstring = newstring.replace("3", "٣")
            newstring = newstring.replace("4", "٤")
            newstring = newstring.replace("5", "٥")
            newstring = newstring.replace("6", "٦")
            newstring = newstring.replace("7", "٧")
            newstring = newstring.replace("8", "٨")
            newstring = newstring.replace("9", "٩")
            newstring = newstring.replace("0", "٠")
            return newstring
        }
        return str
    }

    /**
     * Throws NullPointerException if the list for the current mode was never set, for example an
     * adapter built through the primary constructor, where isAudio is false and videoChapterList
     * is null.
     */
    override fun getItemCount(): Int {
        if (isAudio) {
            return chaptersList!!.size
        } else {
            return videoChapterList!!.size
        }
    }

    fun setChaptersClick(audioChaptersClick: AudioChaptersClick) {
        this.chaptersClick = audioChaptersClick
    }

    /**
     * Sets both direction and gravity in every case, so a reused view never keeps the setting of
     * another language.
     */
    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            textView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL)
            textView.gravity = Gravity.END
        } else {
            textView.setTextDirection(View.TEXT_DIRECTION_LTR)
            textView.gravity = Gravity.START
        }
    }

    /**
     * The argument is treated as whole seconds. For example, 3725 gives hours 1, minutes 2 and
     * seconds 5, so "1:02:05", while 125 gives "02:05". Hours are unpadded and appear only when
     * non-zero, and the result then passes through convertString.
     */
    fun stringForTime(timeMs: Int): String {

        var stringBuilder: StringBuilder? = null
        var formatter: Formatter? = null
        stringBuilder = StringBuilder()
        formatter = Formatter(stringBuilder, Locale.getDefault())

        val totalSeconds = timeMs
        val seconds: Int = totalSeconds % 60
        val minutes: Int = totalSeconds / 60 % 60
        val hours: Int = totalSeconds / 3600
        // Formatter writes into stringBuilder and toString returns the whole buffer, so the buffer
        // must be empty before formatting.
        stringBuilder.setLength(0)
        return if (hours > 0) {
            val timer = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            convertString(timer)
        } else {
            val timer = formatter.format("%02d:%02d", minutes, seconds).toString()
            convertString(timer)
        }
    }

    /**
     * Each view is looked up with findViewById on every bind, and both branches set the visibility
     * of the thumbnail and both play views. RecyclerView reuses rows, so a value left unset would
     * carry over from another chapter.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isAudio) {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView).text =
                chaptersList?.get(position)!!.name
            setTextDirection(holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView))
            // The chapter url carries its duration in seconds after "="
            var time = chaptersList?.get(position)?.url?.split("=")

            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView).text =
                stringForTime(time!![1].toInt())
            setTextDirection(holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView))

            // Audio rows hide the thumbnail and show both play views; video rows below do the
            // reverse.
            holder.itemView.findViewById<ImageView>(R.id.thumbImageView).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView).text =
                videoChapterList?.get(position)!!.title
            setTextDirection(holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView))
            // Video rows show the chapter's seek_time, converted with toInt() and formatted the
            // same way as audio durations.
            var time = videoChapterList?.get(position)?.seek_time

            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView).text =
                stringForTime(time!!.toInt())
            setTextDirection(holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView))

            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).visibility =
                View.GONE
            holder.itemView.findViewById<ImageView>(R.id.thumbImageView).visibility = View.VISIBLE
            // A network load needs all three: a connection, a base URL and the Picasso built in
            // the constructor; otherwise the thumbnail is read from disk.
            if(Utils.isOnline(activity) && !TextUtils.isEmpty(contentServerBaseUrl) && picasso != null) {
                val imgUrl = "$contentServerBaseUrl/${videoChapterList!![position].chapterImageURL}"
                Log.e("TAG", "DownloadBookServicerequest imgUrl: " + imgUrl)
                picasso?.load(imgUrl)
                    ?.into(holder.itemView.findViewById<ImageView>(R.id.thumbImageView))

            }else {
                // The disk fallback looks under HDKitabooAudioBookController.thumbnail for the
                // same chapterImageURL.
                val filepath = "${HDKitabooAudioBookController.thumbnail}/${videoChapterList!![position].chapterImageURL}"
                val imgFile = File(filepath)
                if (imgFile.exists()) {
                    val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                    holder.itemView.findViewById<ImageView>(R.id.thumbImageView).setImageBitmap(myBitmap)
                } else {
                    // Clearing the drawable keeps a reused row from showing another chapter's
                    // thumbnail.
                    holder.itemView.findViewById<ImageView>(R.id.thumbImageView).setImageDrawable(null)
                }
            }
        }

        // Each bind creates its own ring, so rows do not share one drawable whose colour the next
        // bind would change.
        ring = RingDrawable(3f, 60f)
        ring.setUseLevel(false)
        val typeface = HDAudioTOCController.typeface
        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).typeface = typeface
        // The ring view always shows this glyph in the TOC typeface; only its colour changes
        // below.
        holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).text = "ŷ"
        // While chapterPosition is -1, every row takes the plain theme colours.
        if (position == chapterPosition && chapterPosition != -1) {
            // Color.parseColor throws IllegalArgumentException for an unparseable string, so every
            // theme colour used here must be a valid colour string.
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView)
                .setTextColor(Color.parseColor(theme.selectedChapter.titleColor))
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView)
                .setTextColor(Color.parseColor(theme.selectedChapter.chapterTimeColor))
            holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout)
                .setBackgroundColor(Color.parseColor(theme.selectedChapter.background))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).setTextColor(
                Color.parseColor(
                    theme.selectedChapter.iconColor
                )
            )
            ring.setColor(Color.parseColor(theme.selectedChapter.iconColor))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).setBackground(ring)
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView)
                .setTextColor(Color.parseColor(theme.selectedChapter.iconColor))

            // The play view shows "K" while isPlaying is true and "L" otherwise, drawn in the
            // typeface set above.
            if (isPlaying) {
                holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "K"
            } else {
                holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "L"
            }
            // Recorded each time the highlighted row is bound.
            selectedPosition = position
        } else {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView)
                .setTextColor(Color.parseColor(theme.titleColor))
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView)
                .setTextColor(Color.parseColor(theme.timeColor))
            holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout)
                .setBackgroundColor(Color.parseColor(theme.background))
            // Rows that are not highlighted always show "L", whatever isPlaying holds.
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "L"
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView)
                .setTextColor(Color.parseColor(theme.iconsColor))
            ring.setColor(Color.parseColor(theme.iconsColor))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).setBackground(ring)
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView)
                .setTextColor(Color.parseColor(theme.iconsColor))
        }

        // The listener is replaced on every bind. It reads holder.adapterPosition at tap time
        // instead of the bound position, so a row that has moved reports its current index.
        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // NO_POSITION means the row is being removed or its position is not yet known,
                    // so the tap is dropped.
                    if (holder.adapterPosition == RecyclerView.NO_POSITION) return
                    if (isAudio) {
                        val chapterCard = chaptersList?.get(holder.adapterPosition)
                        if (chapterCard != null) {
                            chaptersClick.onAudioChapterClick(
                                holder.adapterPosition, chapterCard
                            )
                        }
                    } else {
                        val chapterCard = videoChapterList?.get(holder.adapterPosition)
                        if (chapterCard != null) {
                            chaptersClick.onVideoChapterClick(
                                holder.adapterPosition, chapterCard
                            )
                        }
                    }

                }
            })
        // A tap anywhere on the row sends the same callback as a tap on the play view.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return
                if (isAudio) {
                    val chapterCard = chaptersList?.get(holder.adapterPosition)
                    if (chapterCard != null) {
                        chaptersClick.onAudioChapterClick(
                            holder.adapterPosition, chapterCard
                        )
                    }
                } else {
                    val chapterCard = videoChapterList?.get(holder.adapterPosition)
                    if (chapterCard != null) {
                        chaptersClick.onVideoChapterClick(
                            holder.adapterPosition, chapterCard
                        )
                    }
                }
            }
        })

    }

    // Creates a new view for a chapter row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Get the context and inflate the custom layout
        val context = parent.context
        val inflter = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed only
        // so that the layout params fit it.
        val bookView = inflter.inflate(R.layout.audio_book_chapter_row, parent, false)
        // Return a new ViewHolder
        return ViewHolder(bookView)
    }

    /**
     * Holds no view references; onBindViewHolder finds each view on itemView.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Set through setChaptersClick. Audio rows call onAudioChapterClick with their TocItem, and
     * video rows call onVideoChapterClick with their Content.
     */
    interface AudioChaptersClick {

        fun onAudioChapterClick(position: Int, content: TocItem)
        fun onVideoChapterClick(position: Int, content: Content)
    }
}
