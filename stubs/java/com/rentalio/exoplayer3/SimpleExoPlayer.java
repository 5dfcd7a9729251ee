// Stand-in for the maker's media player library (not served): the player, handing playback to
// android.media.MediaPlayer and reporting its states (buffering while preparing, ready, ended) to its listeners.
package com.rentalio.exoplayer3;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.SurfaceHolder;
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector;
import com.rentalio.exoplayer3.trackselection.TrackSelectionArray;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one android.media.MediaPlayer and turns its prepared, completion and error callbacks into
 * player states sent to every listener. prepare() reports buffering; the prepared callback maps
 * tracks through the track selector, reports them, sets ready and starts playback if playWhenReady
 * is set. Seeks are ignored unless ready or ended, and until then duration reads TIME_UNSET and
 * position 0. An error drops to idle and reports onPlayerError, but sends no state-change event.
 */
public class SimpleExoPlayer implements Player {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final DefaultTrackSelector trackSelector;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

    public SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        mediaPlayer.setOnPreparedListener(mp -> {
            trackSelector.onPrepared(mp);
            for (EventListener listener : listeners) listener.onLoadingChanged(false);
            for (EventListener listener : listeners)
                listener.onTracksChanged(trackSelector.getCurrentMappedTrackInfo().getTrackGroups(0), new TrackSelectionArray());
            setState(STATE_READY);
            if (playWhenReady) start();
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            playbackState = STATE_IDLE;
            for (EventListener listener : listeners) listener.onPlayerError(new ExoPlaybackException("media error " + what + "/" + extra));
            return true;
        });
    }

    /** Loads a local path or a streaming URL; the player is ready once the media player has prepared it. */
    public void prepare(String uri) throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(uri);
        setState(STATE_BUFFERING);
        for (EventListener listener : listeners) listener.onLoadingChanged(true);
        mediaPlayer.prepareAsync();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (playbackState == STATE_READY) {
            if (playWhenReady) start();
            else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        }
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        if (playbackState != STATE_READY && playbackState != STATE_ENDED) return;
        if (playbackState == STATE_ENDED) mediaPlayer.pause(); // a completed media player's start() begins at 0
        mediaPlayer.seekTo((int) positionMs);
        if (playbackState == STATE_ENDED) {
            setState(STATE_READY);
            if (playWhenReady) start();
        }
    }

    public long getDuration() {
        return playbackState == STATE_READY || playbackState == STATE_ENDED ? mediaPlayer.getDuration() : C.TIME_UNSET;
    }

    public long getCurrentPosition() {
        return playbackState == STATE_READY || playbackState == STATE_ENDED ? mediaPlayer.getCurrentPosition() : 0;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        if (mediaPlayer.isPlaying()) mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(this.playbackParameters.speed));
    }

    public Format getVideoFormat() {
        return new Format(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), null);
    }

    public Format getAudioFormat() {
        return trackSelector.selectedAudioFormat();
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void release() {
        listeners.clear();
        mediaPlayer.release();
        playbackState = STATE_IDLE;
    }

    private void start() {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackParameters.speed));
        mediaPlayer.start();
    }

    private void setState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }
}
