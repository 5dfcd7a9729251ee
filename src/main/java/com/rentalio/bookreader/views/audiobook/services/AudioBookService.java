package com.rentalio.bookreader.views.audiobook.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import com.rentalio.commons.renderClient.action.AudioBookEntry;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.exoplayer3.SimpleExoPlayer;
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Plays the audio or video book's media, so playback goes on while the player screen is hidden. The player view
 * starts and binds it with the media url in the extras and takes the player from the binder; a later
 * AudioBookEntry on the bus switches the media.
 */
public class AudioBookService extends Service {
    private final DefaultTrackSelector trackSelector = new DefaultTrackSelector();
    private final SimpleExoPlayer player = new SimpleExoPlayer(trackSelector);
    private final Consumer<Object> entryObserver = event -> {
        if (event instanceof AudioBookEntry) play(((AudioBookEntry) event).getAudioUrl());
    };

    public class AudioBookServiceBinder extends Binder {
        public AudioBookService getServiceInstance() { return AudioBookService.this; }

        public SimpleExoPlayer getExoPlayerInstance() { return player; }

        public DefaultTrackSelector getTrackSelector() { return trackSelector; }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RxBus.getInstance().subscribe(entryObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AudioBookServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start (a new player screen, as after a rotation) loads the media again: the screen seeks to its
        // last position once the player is ready.
        String url = intent == null ? null : intent.getStringExtra("audioUrl");
        if (url != null) play(url);
        return START_NOT_STICKY;
    }

    public boolean getPlayStatus() {
        return player.getPlayWhenReady();
    }

    private void play(String url) {
        try {
            player.prepare(url);
        } catch (IOException e) {
            android.util.Log.e("AudioBookService", "cannot open " + url, e);
        }
    }

    @Override
    public void onDestroy() {
        RxBus.getInstance().unsubscribe(entryObserver);
        player.release();
        super.onDestroy();
    }
}
