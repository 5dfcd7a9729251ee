package com.rentalio.commons.notifier;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.commons.datamodel.LinkVO;

/**
 * The reader's shared state as the link viewers see it: the open book and the player mode of the reader
 * (bookreader.notifier.GlobalDataManager), and the listener of fill-in-the-blank grading.
 */
public class GlobalDataManager {

    public enum PlayerState {
        NAVIGATION, HIGHLIGHT, STICKYNOTE, PEN_ENABLE, PEN_DISABLE, PROTRACTOR, ENABLE_GROUP_SELECTION
    }

    /** Told of a grade or a note given to a fill-in-the-blank answer. */
    public interface EventListener {
        void addCorrectIncorrectFib(LinkVO link);

        void addNoteForSelectedFib(LinkVO link);
    }

    private static GlobalDataManager sInstance;
    private EventListener mEventListener;

    public static synchronized GlobalDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalDataManager();
        }
        return sInstance;
    }

    private static com.rentalio.bookreader.notifier.GlobalDataManager reader() {
        return com.rentalio.bookreader.notifier.GlobalDataManager.getInstance();
    }

    public PlayerState getCurrMode() {
        return PlayerState.valueOf(reader().getCurrMode().name());
    }

    public LocalBookVO getLocalBookData() {
        return reader().getLocalBookData();
    }

    public boolean isReviewMode() {
        return reader().isReviewMode();
    }

    public void setAutoPlay(boolean value) {
        reader().setAutoPlay(value);
    }

    public void setTocSelectLinkId(long id) {
        reader().setTocSelectLinkId(id);
    }

    public EventListener getEventListner() {
        return mEventListener;
    }

    public void setEventListner(EventListener listener) {
        mEventListener = listener;
    }
}
