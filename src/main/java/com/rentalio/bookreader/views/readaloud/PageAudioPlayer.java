package com.rentalio.bookreader.views.readaloud;

import android.media.MediaPlayer;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.interfaces.ReadAloudStateControlListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.util.ArrayList;

/**
 * Plays the audio of a page (an AUDIO link: a file of the book folder, or a URL) with the platform media player.
 * The reader drives it through LocalBookVO.notifyReadAloudStateChange: 1 plays or resumes, 2 pauses, 3 stops. At
 * the end of the audio it tells the reader (notifyReadAloudPlayingEnd) and, reading aloud in auto play, turns to
 * the next page, whose audio the reader then starts.
 */
public class PageAudioPlayer implements ReadAloudStateControlListener, MediaPlayer.OnCompletionListener {
    private static PageAudioPlayer sInstance;
    private MediaPlayer mPlayer;
    private long mLinkID;

    public static synchronized PageAudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new PageAudioPlayer();
        }
        return sInstance;
    }

    /** Plays the link's audio; the audio already loaded for this link resumes where it paused. */
    public void play(LinkVO link) {
        LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
        book.addReadAloudStateChangedListener(this);
        if (mPlayer == null || mLinkID != link.getLinkID()) {
            stop();
            String url = link.getUrl();
            if (!url.contains("://")) {
                url = Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN()) + "/" + url;
            }
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(url);
                mPlayer.setOnCompletionListener(this);
                mPlayer.prepare();
            } catch (Exception e) {
                stop();
                return;
            }
            mLinkID = link.getLinkID();
        }
        mPlayer.start();
        book.setAudioIsPlaying(true);
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Link ID of the loaded audio, 0 when none. */
    public long getLinkID() {
        return mLinkID;
    }

    @Override
    public void ReadAloudStateChanged(int state) {
        if (mPlayer == null) {
            return;
        }
        if (state == 1) {
            mPlayer.start();
            GlobalDataManager.getInstance().getLocalBookData().setAudioIsPlaying(true);
        } else if (state == 2) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            GlobalDataManager.getInstance().getLocalBookData().setAudioIsPlaying(false);
        } else if (state == 3) {
            stop();
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mLinkID = 0;
        if (GlobalDataManager.getInstance().getLocalBookData() != null) {
            GlobalDataManager.getInstance().getLocalBookData().setAudioIsPlaying(false);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
        LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
        book.notifyReadAloudPlayingEnd(true);
        if (book.isIsReadAloudAutoPlay()) {
            ArrayList<UserPageVO> pages = book.getAllPageColl();
            for (int i = 0; i < pages.size() - 1; i++) {
                if (pages.get(i).getPageID() == book.getCurrentPageID()) {
                    book.setIsReadAloudReadMeModeCalledFromOnCompletion(true);
                    book.setCurrentPageByPageID(pages.get(i + 1).getPageID(), true, 0);
                    book.setIsReadAloudReadMeModeCalledFromOnCompletion(false);
                    break;
                }
            }
        }
    }
}
