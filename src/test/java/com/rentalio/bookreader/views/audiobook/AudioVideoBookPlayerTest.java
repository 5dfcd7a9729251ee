/*
 * Opens audio and video books in the player activity, with silent mono WAV files standing in for
 * the media, and checks playback, chapters, bookmarks, subtitles, full screen, mute, speed, sleep
 * timers and rotation. Each test calls open, which writes the media file and book.json, and
 * creates the audio service by hand. open then hands the service's binder and start command over
 * to it, because Robolectric does not do this itself, and fetches the player view from the
 * controller. The shadow media player learns each file's length from its size. The tests advance
 * the main looper by idle (run ready tasks) or play (move the clock), so playback time passes only
 * when a test asks for it.
 */
package com.rentalio.bookreader.views.audiobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController;
import com.rentalio.bookreader.views.audiobook.services.AudioBookService;
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.exoplayer3.SimpleExoPlayer;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Opens audio and video books (generated WAV files) in the player screen, as the shelf would. */
@RunWith(RobolectricTestRunner.class)
public class AudioVideoBookPlayerTest {
    private static final long BOOK_ID = 42;
    private Application app;
    private File bookDir;
    /**
     * Files registered here are the only ones the media-info provider reports a length for.
     */
    private final List<File> media = new ArrayList<>();
    private ServiceController<AudioBookService> service;
    private ActivityController<AudioVideoBookActivity> activity;
    /**
     * The player view is fetched again after the activity is recreated, because the old one
     * belongs to the previous activity.
     */
    private CustomAudioBookPlayers player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        bookDir = new File(app.getFilesDir(), "book" + BOOK_ID);
        bookDir.mkdirs();
        // The shadow media player learns each file's length (1000 one-byte samples a second), as a decoder would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File file : media) {
                if (source.equals(DataSource.toDataSource(file.getPath()))) {
                    // The duration in milliseconds is the file size minus the 44-byte WAV header,
                    // because the file holds 1000 one-byte samples a second. For example, a
                    // 90-second file of 90044 bytes reports 90000 ms.
                    return new ShadowMediaPlayer.MediaInfo((int) (file.length() - 44), 0);
                }
            }
            return null;
        });
    }

    @After
    public void tearDown() {
        // The activity is torn down before the service, so it is stopped while the service it is
        // bound to still exists.
        if (activity != null) activity.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    private void open(boolean isAudio, String bookJson) throws IOException {
        open(isAudio, bookJson, 90);
    }

    private void open(boolean isAudio, String bookJson, int seconds) throws IOException {
        File wav = new File(bookDir, isAudio ? "book.wav" : "book_video.wav");
        writeWav(wav, seconds);
        media.add(wav);
        Files.write(new File(bookDir, "book.json").toPath(), bookJson.getBytes(StandardCharsets.UTF_8));
        // The system binds and starts the service: Robolectric needs its binder and its start command handed over.
        service = Robolectric.buildService(AudioBookService.class).create();
        // Robolectric hands this binder to any bindService call for the service, so the activity
        // binds to the same instance that the test later reads through exoPlayer.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioBookService.class),
                service.get().onBind(null));
        Intent intent = new Intent(app, AudioVideoBookActivity.class)
                .putExtra("bookID", BOOK_ID).putExtra("userID", 7L).putExtra("isAudio", isAudio)
                .putExtra("mediaUrls", new String[]{wav.getPath()})
                .putExtra("imageUrl", "file://" + new File(bookDir, "cover.png").getPath())
                .putExtra("bookPath", bookDir.getPath());
        activity = Robolectric.buildActivity(AudioVideoBookActivity.class, intent).setup();
        idle();
        // The start request the activity queued is only delivered when the test passes it on;
        // start ID 1 is used for the first opening.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        idle();
        player = HDKitabooAudioBookController.getPlayer();
    }

    /**
     * Three chapters begin at 0, 30 and 60 seconds. Seconds 0 to 14 map to folio "3" and seconds
     * 15 to 29 to folio "4", so a bookmark at 12 seconds is stored under folio "3".
     */
    private static final String AUDIO_BOOK = "{\"toc\":[{\"name\":\"Opening\",\"url\":\"t=0\"},{\"name\":\"Middle\",\"url\":\"t=30\"},"
            + "{\"name\":\"End\",\"url\":\"t=60\"}],\"folioTimeIndex\":[{\"chapterTitle\":\"Opening\",\"content\":"
            + "[{\"folio\":\"3\",\"time\":\"0-14\"},{\"folio\":\"4\",\"time\":\"15-29\"}]}]}";

    /**
     * Two parts, the second beginning at 45 seconds.
     */
    private static final String VIDEO_BOOK = "{\"content\":[{\"title\":\"Part one\",\"seek_time\":\"0\",\"chapterImageURL\":\"p1.png\"},"
            + "{\"title\":\"Part two\",\"seek_time\":\"45\",\"chapterImageURL\":\"p2.png\"}]}";

    /** A decoder that finds two labelled text tracks, English and Spanish, in the media, and plays the one selected. */
    @Implements(MediaPlayer.class)
    public static class ShadowSubtitledMediaPlayer extends ShadowMediaPlayer {
        /**
         * Index of the selected text track, or -1 when none is selected; the tests read it
         * straight after clicks.
         */
        static int selectedText = -1;

        @Implementation
        protected TrackInfo[] getTrackInfo() {
            return new TrackInfo[]{textTrack("en"), textTrack("es")};
        }

        private static TrackInfo textTrack(String language) {
            // TrackInfo is built through reflection, with the timed-text type and a SubRip
            // subtitle format in the given language.
            return ReflectionHelpers.callConstructor(TrackInfo.class, ClassParameter.from(int.class, TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT),
                    ClassParameter.from(MediaFormat.class, MediaFormat.createSubtitleFormat(MediaFormat.MIMETYPE_TEXT_SUBRIP, language)));
        }

        @Implementation
        protected void selectTrack(int index) {
            selectedText = index;
        }

        @Implementation
        protected void deselectTrack(int index) {
            selectedText = -1;
        }

        @Implementation
        protected int getSelectedTrack(int trackType) {
            // Reports the selection only for text tracks; any other type reports no track (-1).
            return trackType == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT ? selectedText : -1;
        }
    }

    private static void writeWav(File file, int seconds) throws IOException {
        // One byte per sample at 1000 samples a second, so seconds times 1000 data bytes; for
        // example, 90 seconds gives 90000.
        int data = seconds * 1000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian values, so each number is byte-reversed to the
            // little-endian order WAV uses. The RIFF size is the 36 header bytes after this field
            // plus the data.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format chunk: PCM (1), one channel, 1000 samples and 1000 bytes a second, block
            // align 1, 8 bits a sample.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(1000));
            out.writeInt(Integer.reverseBytes(1000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            out.write(new byte[data]);
        }
    }

    private static void idle() {
        // Runs only tasks that are already due; the clock does not move, so playback position
        // stays where it is.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void play(int seconds) {
        // Moves the looper clock forward, which is what lets playback position advance in these
        // tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private SimpleExoPlayer exoPlayer() {
        return ((AudioBookService.AudioBookServiceBinder) service.get().onBind(null)).getExoPlayerInstance();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        idle();
    }

    private static View row(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        // Measures the list 800 pixels wide and at most 1600 high, then lays it out so rows are
        // bound. A negative position only relayouts the list and returns null, which is used to
        // refresh it after a deletion.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        return position < 0 ? null : list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** A real tap: down and up on the view, as the touch screen delivers them. */
    private static void tap(View view) {
        // The down and up events are 50 ms apart at (5, 5) in the view, and they reach the view
        // through its touch handling rather than through performClick.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void audioBookPlaysSkipsAndFollowsChapters() throws IOException {
        open(true, AUDIO_BOOK);
        assertEquals("Opening", text(R.id.audioTitleTextView));
        // The 90-second default file shows 01:30 as its end time.
        assertEquals("01:30", text(R.id.endTimeTextView));
        assertFalse(exoPlayer().getPlayWhenReady());

        click(R.id.audioPlayPauseButtonTextView);
        // The first click starts playback and the button changes to the pause icon.
        assertTrue(exoPlayer().getPlayWhenReady());
        assertEquals(PlayerUIConstants.DOWNLOAD_PAUSE_IC_TEXT, text(R.id.audioPlayPauseButtonTextView));
        play(5);
        click(R.id.audioForwardTextViewView);
        // From 5 seconds, forward lands on 20, a 15-second step; rewind then goes back 15 to 5.
        assertEquals(20, exoPlayer().getCurrentPosition() / 1000);
        click(R.id.audioRewindTextView);
        assertEquals(5, exoPlayer().getCurrentPosition() / 1000);

        click(R.id.nextAudioTextView);
        play(2);
        // Next chapter jumps to the chapter at 30 seconds; after 2 seconds of play the position is
        // 32.
        assertEquals(32, exoPlayer().getCurrentPosition() / 1000);
        assertEquals("Middle", text(R.id.audioTitleTextView));
        assertEquals("Chapter 2 of 3", text(R.id.chapterOfTextView));

        // Dragging the seek bar to 65 s reaches the last chapter.
        AudioBookSeekBar seekBar = player.findViewById(R.id.audioSeekBar);
        // The change is flagged as coming from the user, so the player seeks to 65 seconds, inside
        // the chapter that begins at 60.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65, true);
        play(1);
        assertEquals("End", text(R.id.audioTitleTextView));

        click(R.id.previousAudioTextView);
        play(1);
        assertEquals("Middle", text(R.id.audioTitleTextView));

        // The chapters panel: a tap on the last chapter plays it from its start.
        row(activity.get().findViewById(R.id.audioVideoSidePanel), R.id.chaptersRecyclerView, 2).performClick();
        play(1);
        // The chapter starts at 60 seconds, and the position reads 60 after one second because
        // playback is paused.
        assertEquals(60, exoPlayer().getCurrentPosition() / 1000);
        assertEquals("Chapter 3 of 3", text(R.id.chapterOfTextView));

        click(R.id.audioPlayPauseButtonTextView);
        assertFalse(exoPlayer().getPlayWhenReady());
        assertEquals(PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT, text(R.id.audioPlayPauseButtonTextView));
    }

    @Test
    public void secondQuickTapOnAChapterWhileTheListRefreshesIsIgnored() throws IOException {
        open(true, AUDIO_BOOK);
        View panel = activity.get().findViewById(R.id.audioVideoSidePanel);
        // Both row views are taken from a single layout, so the second click reaches a row from
        // before the refresh.
        View middle = row(panel, R.id.chaptersRecyclerView, 1);
        View end = row(panel, R.id.chaptersRecyclerView, 2);
        // The first tap refreshes the list; the second comes before the list is laid out again.
        middle.performClick();
        end.performClick();
        play(1);
        assertEquals("Chapter 2 of 3", text(R.id.chapterOfTextView));
    }

    @Test
    public void videoBookTurnsSubtitlesOnGoesFullScreenAndMutes() throws IOException {
        // The music stream starts audible, so the mute and unmute checks below start from an
        // unmuted stream.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        open(false, VIDEO_BOOK);
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_controller_layout).getVisibility());
        assertEquals("Part one", text(R.id.videoTitleTextView));

        click(R.id.videoPlayPauseTextView);
        play(3);
        // Three seconds of clock after play gives a position of 3 seconds.
        assertEquals(3, exoPlayer().getCurrentPosition() / 1000);

        click(R.id.videoCCTextView);
        assertEquals(PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT_FILL, text(R.id.videoCCTextView));
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoCCLineTextView).getVisibility());
        click(R.id.videoCCTextView);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.videoCCLineTextView).getVisibility());

        click(R.id.fullscreen);
        // Full screen stretches the play area, hides the chapter titles and asks for landscape;
        // the second click restores the titles and portrait.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.findViewById(R.id.videoPlayArea).getLayoutParams().height);
        assertEquals(View.GONE, player.findViewById(R.id.videoChapterTitlesRelativeLayout).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.get().getRequestedOrientation());
        click(R.id.fullscreen);
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoChapterTitlesRelativeLayout).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.get().getRequestedOrientation());

        click(R.id.btn_sound);
        assertEquals(PlayerUIConstants.SOUND_OFF, text(R.id.btn_sound));
        assertTrue(app.getSystemService(AudioManager.class).isStreamMute(AudioManager.STREAM_MUSIC));
        click(R.id.btn_sound);
        assertFalse(app.getSystemService(AudioManager.class).isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    @Config(shadows = ShadowSubtitledMediaPlayer.class)
    public void ccButtonAndSubtitleListPlayTheMarkedTrack() throws IOException {
        open(false, VIDEO_BOOK);
        // The closed-caption area is visible because the shadow decoder reports text tracks.
        assertEquals(View.VISIBLE, player.findViewById(R.id.llCcLayout).getVisibility());
        click(R.id.videoCCTextView);
        // Turning captions on selects the first text track, the English one.
        assertEquals(0, ShadowSubtitledMediaPlayer.selectedText);

        click(R.id.videoMoreTextView);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.llSubtitleLayout).performClick();
        View list = shadowOf(app).getLatestPopupWindow().getContentView();
        // Row 0 of the subtitle list is marked as selected, matching the track chosen by the CC
        // button.
        assertEquals(View.VISIBLE, row(list, R.id.subtitle_recycler_view, 0).findViewById(R.id.selectedSpeedTextView).getVisibility());
        row(list, R.id.subtitle_recycler_view, 1).performClick();
        idle();
        // Tapping row 1 selects the second text track, the Spanish one.
        assertEquals(1, ShadowSubtitledMediaPlayer.selectedText);
    }

    @Test
    public void seekAfterTheEndPlaysFromTheSoughtPosition() throws IOException {
        open(true, AUDIO_BOOK);
        click(R.id.audioPlayPauseButtonTextView);
        // 91 seconds runs past the 90-second end, so playback has stopped wanting to play.
        play(91);
        assertFalse(exoPlayer().getPlayWhenReady());
        AudioBookSeekBar seekBar = player.findViewById(R.id.audioSeekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
        idle();
        click(R.id.audioPlayPauseButtonTextView);
        play(2);
        // The seek made after the end is kept: playback resumes from 30 and reads 32 after two
        // seconds.
        assertEquals(32, exoPlayer().getCurrentPosition() / 1000);
    }

    @Test
    public void bookmarkIsAddedListedPlayedAndDeleted() throws IOException {
        open(true, AUDIO_BOOK);
        click(R.id.audioPlayPauseButtonTextView);
        play(12);
        click(R.id.audioBookMarkTextViewView);
        EditText name = (EditText) dialogView(R.id.audioBookMarkEditText);
        // The bookmark name defaults to the title of the chapter being played.
        assertEquals("Opening", name.getText().toString());
        name.setText("Storm starts");
        dialogView(R.id.addBookMarkButton).performClick();
        idle();
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
        List<BookMarkVO> stored = DatabaseManager.getInstance(app).getBookMarks(7, BOOK_ID);
        assertEquals(1, stored.size());
        assertEquals("Storm starts", stored.get(0).getBookmarkTitle());
        // The stored time is the 12 seconds played, and folio "3" comes from the 0 to 14 second
        // range of the folio index.
        assertEquals(12, stored.get(0).getCurrentTime());
        assertEquals("3", stored.get(0).getFolioID());
        // Each bookmark adds one tick to the seek bar.
        assertEquals(1, ((AudioBookSeekBar) player.findViewById(R.id.audioSeekBar)).getTicks().size());

        // A second bookmark within a second of the first is refused.
        click(R.id.audioBookMarkTextViewView);
        assertEquals("A bookmark already exists here", ShadowToast.getTextOfLatestToast());

        activity.get().findViewById(R.id.audioBookmarksButton).performClick();
        idle();
        View list = activity.get().findViewById(R.id.audioVideoSidePanel);
        View bookmarkRow = row(list, R.id.chaptersRecyclerView, 0);
        assertEquals("Storm starts", ((TextView) bookmarkRow.findViewById(R.id.bookMarkTitleTextView)).getText().toString());
        // Playback moves on before the row is tapped, so a return to 12 seconds shows the tap
        // sought to the bookmark.
        play(20);
        bookmarkRow.performClick();
        idle();
        assertEquals(12, exoPlayer().getCurrentPosition() / 1000);

        bookmarkRow.findViewById(R.id.deleteBookMarkTextView).performClick();
        idle();
        dialogView(R.id.deleteBookMarkButton).performClick();
        idle();
        assertTrue(DatabaseManager.getInstance(app).getBookMarks(7, BOOK_ID).isEmpty());
        // Relayouts the list after the deletion so its child count shows the emptied adapter.
        row(list, R.id.chaptersRecyclerView, -1);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.chaptersRecyclerView)).getChildCount());
        assertEquals(0, ((AudioBookSeekBar) player.findViewById(R.id.audioSeekBar)).getTicks().size());
    }

    @Test
    public void narrationSpeedAndSleepTimerPauseAtExpiry() throws IOException {
        // A 600-second file is long enough for the 5-minute timer to run out before the book ends.
        open(true, AUDIO_BOOK, 600);
        click(R.id.audioSpeedTextView);
        // Row 4 of the speed list is the one that gives 1.5x.
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.speedRecyclerView, 4).performClick();
        dialogView(R.id.applySpeedButton).performClick();
        idle();
        assertEquals("1.5x", text(R.id.audioSpeedTextView));
        assertEquals(1.5f, exoPlayer().getPlaybackParameters().speed, 0f);

        activity.get().findViewById(R.id.audioSleepTimerButton).performClick();
        idle();
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rvTimer, 1).performClick();
        idle();
        tap(dialogView(R.id.applyTimerButton));
        // Applying a sleep timer starts playback.
        assertTrue(exoPlayer().getPlayWhenReady());
        assertTrue(activity.get().findViewById(R.id.audioSleepTimerButton).isSelected());
        assertEquals(View.VISIBLE, player.findViewById(R.id.audioSleepTimerTextView).getVisibility());
        // The sleep timer's row leaves the narration speed as it was.
        assertEquals(4, player.getSpeed());

        // "Off" cancels the timer and hides its countdown; then a 5-minute timer runs out.
        activity.get().findViewById(R.id.audioSleepTimerButton).performClick();
        idle();
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rvTimer, 0).performClick();
        tap(dialogView(R.id.applyTimerButton));
        assertEquals(View.GONE, player.findViewById(R.id.audioSleepTimerTextView).getVisibility());
        assertFalse(activity.get().findViewById(R.id.audioSleepTimerButton).isSelected());
        activity.get().findViewById(R.id.audioSleepTimerButton).performClick();
        idle();
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rvTimer, 1).performClick();
        tap(dialogView(R.id.applyTimerButton));

        // Five minutes plus one second passes the timer's expiry, which pauses playback, shows the
        // toast and clears the timer indicators.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
        assertFalse(exoPlayer().getPlayWhenReady());
        assertEquals("Sleep timer ended: playback paused", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, player.findViewById(R.id.audioSleepTimerTextView).getVisibility());
        assertFalse(activity.get().findViewById(R.id.audioSleepTimerButton).isSelected());
    }

    @Test
    public void customSleepTimerOfZeroMinutesPausesAtOnce() throws IOException {
        open(true, AUDIO_BOOK);
        activity.get().findViewById(R.id.audioSleepTimerButton).performClick();
        idle();
        // Row 6 opens the custom timer, whose minutes picker starts at 0.
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rvTimer, 6).performClick();
        idle();
        assertEquals(0, ((android.widget.NumberPicker) dialogView(R.id.npMinutes)).getValue());
        dialogView(R.id.applyTimerButton).performClick();
        idle();
        // A zero-minute timer pauses at once, without the clock being advanced.
        assertFalse(exoPlayer().getPlayWhenReady());
        assertEquals("Sleep timer ended: playback paused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotationResumesWhereThePlayerWas() throws IOException {
        open(true, AUDIO_BOOK);
        click(R.id.audioPlayPauseButtonTextView);
        play(40);
        activity.recreate();
        idle();
        // The recreated activity queues a new start request; it is delivered with start ID 2 so
        // the service sees a second start.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle();
        player = HDKitabooAudioBookController.getPlayer();
        // Position and play state come from the service's player, which outlives the activity. At
        // 40 seconds the title is the chapter that begins at 30.
        assertEquals(40, exoPlayer().getCurrentPosition() / 1000);
        assertTrue(exoPlayer().getPlayWhenReady());
        assertEquals("Middle", text(R.id.audioTitleTextView));
    }
}
