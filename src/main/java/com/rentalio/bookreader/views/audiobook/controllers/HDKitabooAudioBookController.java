/*
 * Holds, in static fields, the host activity, its player view and the session values that init
 * stores. The other static methods forward button actions to the player or requests to the host. A
 * lifecycle observer clears host and player when the registered activity is destroyed, while the
 * session values stay. Most forwarders use player or host without a null check, so they need a
 * registered activity that is still alive; only the seek-bar handler checks.
 */
package com.rentalio.bookreader.views.audiobook.controllers;

import android.content.pm.ActivityInfo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import com.rentalio.bookreader.views.audiobook.AudioVideoBookActivity;
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;
import java.util.ArrayList;

/**
 * Bridges the player view and its host activity: holds the open book's session, hands the view's button
 * intents back to the view's own actions and asks the host for orientation changes, other videos and back.
 */
public class HDKitabooAudioBookController {
    public static long userId;
    /** Folder of the book's local chapter thumbnails. */
    public static String thumbnail;
    private static long bookID;
    private static String bookVersion;
    private static String userToken;
    private static CustomAudioBookPlayers player;
    private static AudioVideoBookActivity host;

    public interface OnSleepTimerSetListener {
        void isTimeSet(boolean isSet);

        void onSleepTimeSetError();

        void onSleepTimerExpire();
    }

    public static void init(AudioVideoBookActivity activity, CustomAudioBookPlayers playerView, long user, long book,
                            String version, String token, String thumbnailFolder) {
        host = activity;
        player = playerView;
        // The fields are cleared only if the destroyed activity is still the registered one, so an
        // init made by a newer activity is not undone.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && host == activity) {
                host = null;
                player = null;
            }
        });
        userId = user;
        bookID = book;
        bookVersion = version;
        userToken = token;
        thumbnail = thumbnailFolder;
    }

    public static CustomAudioBookPlayers getPlayer() { return player; }

    public static long getUserId() { return userId; }

    public static long getBookID() { return bookID; }

    public static String getBookVersions() { return bookVersion; }

    public static String getUserToken() { return userToken; }

    /** The player's bookmarks, shown by the bookmarks panel (refreshed when it is open). */
    public static void initAllBookMarks(ArrayList<BookMarkVO> bookMarks) {
        // A null list becomes an empty one; otherwise the list itself is shared with the side
        // panel, not copied.
        HDAudioTOCController.bookMArkData = bookMarks == null ? new ArrayList<>() : bookMarks;
        // Only an open bookmarks panel is refreshed. With no host, or with another panel showing,
        // the list is just stored.
        Fragment panel = host == null ? null : host.getSupportFragmentManager().findFragmentById(R.id.audioVideoSidePanel);
        if (panel instanceof AudioBookMarkFragment) ((AudioBookMarkFragment) panel).updateBookMarks();
    }

    public static void playAndPause() { player.playPause(); }

    public static void forward() { player.forwardChapter(); }

    public static void rewind() { player.rewindChapter(); }

    /**
     * Next and previous chapter differ only in the last argument: -1 for next and -2 for previous.
     */
    public static void playNextChapter() { player.updatePlayAndProgress(false, false, 0, -1); }

    public static void playPreviousChapter() { player.updatePlayAndProgress(false, false, 0, -2); }

    /**
     * The host steps its video index by one and ignores steps past either end of its list.
     */
    public static void playNextVideo() { host.playVideo(1); }

    public static void playPreviousVideo() { host.playVideo(-1); }

    public static void audioSeekBarDragged(int seconds, boolean fromUser) {
        if (player != null) player.doProgressChange(seconds, fromUser);
    }

    public static void changeQuality(int position) { player.changeMediaQuality(position); }

    public static void changeAudioLanguage(int position) { player.changeAudio(position); }

    public static void changeSubtitle(int position) { player.changeSubTitle(position); }

    public static void onOffSubtitle(boolean on) { player.onOffSubtitle(on); }

    /**
     * Sensor landscape follows the device between both landscape sides. The next three methods fix
     * landscape, fix portrait, and leave the orientation to the system.
     */
    public static void setLandScapeMode() { host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); }

    public static void setLandReqMode() { host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }

    public static void setPortMode() { host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }

    public static void setLandHalfMode() { host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); }

    /** Full screen on or off: the view then writes its sleep countdown to the full-screen label. */
    public static void setZoomInOutStatus(boolean zoomedIn) {
        player.setFullScreenValue(zoomedIn);
    }

    /** The playing video's size (height, width). */
    public static int mediaHeight;
    public static int mediaWidth;

    /**
     * Height comes first in the parameters, as in the fields.
     */
    public static void updateMediaAspectRatio(int height, int width) {
        mediaHeight = height;
        mediaWidth = width;
    }

    public static void backButtonPressed() { host.finish(); }
}
