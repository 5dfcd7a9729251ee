/*
 * A tap while playing only pauses. Otherwise, if InlineVideoHelper holds another player, that one
 * is stopped first. This player then loads its link's URL and registers itself, its placeholder
 * colour is cleared, and playback starts. A paused player that is still registered resumes without
 * loading again. stop removes the registration only when this player is the registered one.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.listener.VplayerListeners;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.interfaces.IDrawableVO;

/**
 * An inline video link of a page (placed by AssetLayout in its box): a tap plays the video there or pauses it.
 * The playing one is kept by InlineVideoHelper, through which the reader stops it.
 */
public class InlineVideoPlayer extends VideoPlayer implements IAssetView, InlineVideoHelper.PlayerRef, InlineVideoHelper.PlayerHelper {
    private IDrawableVO mData;
    private float mZoom = 1;

    public InlineVideoPlayer(Context context, IDrawableVO data) {
        super(context, null);
        mData = data;
        setBackgroundColor(getResources().getColor(R.color.markup_icon_color));
        addTapListener(new VplayerListeners() {
            @Override
            public void singleTapListener(MotionEvent event) {
                if (isPlaying()) {
                    pause();
                    return;
                }
                InlineVideoHelper helper = InlineVideoHelper.getVideoInstance(getContext());
                // Reference comparison: the URI is set only when this player is not yet
                // registered, so a resume keeps its position.
                if (helper.getPlayerRef() != InlineVideoPlayer.this) {
                    if (helper.getPlayerRef() != null) {
                        // The previous player is stopped, which also clears its registration, so
                        // only one inline video plays at a time.
                        helper.getPlayerRef().getPlayerHelper().stop();
                    }
                    setVideoURI(Uri.parse(LinkManager.getUrl((LinkVO) mData)));
                    helper.setPlayerRef(InlineVideoPlayer.this);
                }
                // The placeholder colour set in the constructor is removed before playback starts;
                // stop puts it back.
                setBackground(null);
                start();
            }

            @Override
            public void DoubleTapListener(MotionEvent event) {
            }
        });
    }

    @Override
    public InlineVideoHelper.PlayerHelper getPlayerHelper() {
        // The player is its own helper, so the stop the helper calls is this class's stop.
        return this;
    }

    @Override
    public void stop() {
        stopPlayback();
        setBackgroundColor(getResources().getColor(R.color.markup_icon_color));
        InlineVideoHelper helper = InlineVideoHelper.getVideoInstance(getContext());
        // A stop on a player that is not registered leaves another player's registration in place.
        if (helper.getPlayerRef() == this) {
            helper.setPlayerRef(null);
        }
    }

    @Override
    public IDrawableVO getData() {
        return mData;
    }

    @Override
    public void setZoomScale(float scale) {
        mZoom = scale;
    }

    @Override
    public boolean isZoomable() {
        return false;
    }
}
