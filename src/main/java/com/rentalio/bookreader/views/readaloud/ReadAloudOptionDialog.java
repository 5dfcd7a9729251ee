package com.rentalio.bookreader.views.readaloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.notifier.GlobalDataManager;

/**
 * The read-aloud options of an "Auto Read Aloud" book: let me read, read to me, auto play. Page audio comes from
 * the page's audio links; a book without them has none (see README: read aloud is a later job).
 */
public class ReadAloudOptionDialog extends DialogFragment {

    /** Told when reading aloud starts or stops. */
    public interface onReadAloudListener {
        void setonReadAloudListener(boolean isRunning);

        void notifyReadAloudAutoPlayStartStop(boolean state);
    }

    private Activity mActivity;
    private onReadAloudListener mListener;

    public void setContextForReadAloudDialog(Activity activity) {
        mActivity = activity;
    }

    public void setReadAloudListener(onReadAloudListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LocalBookVO.ReadAloudType[] types = {LocalBookVO.ReadAloudType.LETMEREAD, LocalBookVO.ReadAloudType.READTOME, LocalBookVO.ReadAloudType.AUTOPLAY};
        String[] names = {types[0].name(), types[1].name(), types[2].name()};
        return new AlertDialog.Builder(getActivity()).setItems(names, (dialog, which) -> {
            GlobalDataManager.getInstance().getLocalBookData().setReadAloudType(types[which]);
            if (mListener != null) {
                mListener.setonReadAloudListener(types[which] != LocalBookVO.ReadAloudType.LETMEREAD);
            }
        }).create();
    }

    /** Plays the audio of the current page; none without page audio. */
    public void playCurrentPageAudio(int calledFrom) {
        if (mListener != null && hasAudio(GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID())) {
            mListener.notifyReadAloudAutoPlayStartStop(true);
        }
    }

    public boolean hasAudio(String folioId) {
        return getCurrentPageAudioResource(folioId) > 0;
    }

    /** Link ID of the page's audio, or 0. */
    public long getCurrentPageAudioResource(String folioId) {
        return 0;
    }
}
