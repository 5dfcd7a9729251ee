/*
 * Dialog fragment that offers three read-aloud modes as a list. Picking one stores the mode on the
 * open book, then either stops audio and tells the listener reading has stopped, or plays the
 * current page's audio. Audio is found by asking the database for the page's links and taking the
 * first one of type AUDIO. The listener comes from setReadAloudListener or, if none was set, from
 * a host activity that implements it.
 */
package com.rentalio.bookreader.views.readaloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboocloud.controller.UserController;

/**
 * The read-aloud options of an "Auto Read Aloud" book: let me read (no audio), read to me (the page's audio),
 * auto play (the page's audio, then the next page). A page's audio is its AUDIO link, played by PageAudioPlayer.
 */
public class ReadAloudOptionDialog extends DialogFragment {

    /** Told when reading aloud starts or stops. */
    public interface onReadAloudListener {
        void setonReadAloudListener(boolean isRunning);

        void notifyReadAloudAutoPlayStartStop(boolean state);
    }

    private Activity mActivity;
    /**
     * Set by the caller or taken from the host activity in onAttach; it may stay null, so each
     * call on it is guarded.
     */
    private onReadAloudListener mListener;

    public void setContextForReadAloudDialog(Activity activity) {
        mActivity = activity;
    }

    public void setReadAloudListener(onReadAloudListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This replaces whatever setContextForReadAloudDialog gave, so database lookups use the
        // attached activity.
        mActivity = activity;
        if (mListener == null && activity instanceof onReadAloudListener) {
            mListener = (onReadAloudListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order must match R.array.read_aloud_options, since which indexes both: 0 is let me
        // read, 1 is read to me and 2 is auto play.
        final LocalBookVO.ReadAloudType[] types = {LocalBookVO.ReadAloudType.LETMEREAD, LocalBookVO.ReadAloudType.READTOME, LocalBookVO.ReadAloudType.AUTOPLAY};
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.topbar_readaloud)
                .setItems(R.array.read_aloud_options, (dialog, which) -> {
                    LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
                    book.setReadAloudType(types[which]);
                    if (types[which] == LocalBookVO.ReadAloudType.LETMEREAD) {
                        // State 3 tells the book's read-aloud listeners to stop; the dialog's
                        // listener then hears that reading and auto play are both off.
                        book.notifyReadAloudStateChange(3);
                        if (mListener != null) {
                            mListener.setonReadAloudListener(false);
                            mListener.notifyReadAloudAutoPlayStartStop(false);
                        }
                    } else {
                        // Read to me and auto play both start the current page's audio here.
                        playCurrentPageAudio(1);
                    }
                }).create();
    }

    /** Plays the audio of the current page; a page without audio plays nothing. */
    public void playCurrentPageAudio(int calledFrom) {
        LinkVO audio = getAudioLink(GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID());
        // With no audio link, nothing plays and the listener is not called, so its running state
        // stays as it was.
        if (audio == null) {
            return;
        }
        PageAudioPlayer.getInstance().play(audio);
        if (mListener != null) {
            mListener.setonReadAloudListener(true);
            // The listener is told reading is running and gets the book's auto-play flag as it
            // stands after the type was set.
            mListener.notifyReadAloudAutoPlayStartStop(GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay());
        }
    }

    public boolean hasAudio(String folioId) {
        // A link ID of 0 or below counts as no audio, matching the 0 returned for a page without
        // audio.
        return getCurrentPageAudioResource(folioId) > 0;
    }

    /** Link ID of the page's audio, or 0. */
    public long getCurrentPageAudioResource(String folioId) {
        LinkVO audio = getAudioLink(folioId);
        return audio == null ? 0 : audio.getLinkID();
    }

    /**
     * Each lookup runs a fresh database query filtered by user, book and the teacher-only flag; if
     * a page has several AUDIO links, the first one returned is used.
     */
    private LinkVO getAudioLink(String folioId) {
        LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
        for (LinkVO link : DBController.getInstance(mActivity).getManager().getLinksForPage(folioId,
                UserController.getInstance(mActivity).getUserVO().getUserID(), book.getBookID(), book.isTeacherExclusive())) {
            if (link.getType() == LinkVO.LinkType.AUDIO) {
                return link;
            }
        }
        return null;
    }
}
