/*
 * Acts as a process-wide relay between UI parts that do not reference each other. One side
 * registers a listener through a setter, and the other side calls the matching trigger, which
 * forwards to it. Each listener slot holds only the latest registration. Triggers other than
 * openVideo do nothing while their slot is null. Two boolean flags, both false until set, are
 * shared the same way.
 */
package com.rentalio.kitaboocloud.interfaces;

public class CallBackUIUpdate {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CallBackUIUpdate ourInstance = new CallBackUIUpdate();
    private LayoutHideListener listener;
    private boolean mIsFullScreenVisible;
    private BottomSheetCallBack mBottomSheetListener;
    private StopVideoListener mStopListener;
    private boolean mAutoplayEnable;

    private VideoPlayCallback mVideoCallbackListener;

    public static CallBackUIUpdate getInstance() {
        return ourInstance;
    }

    private CallBackUIUpdate() {
    }

    public void setListener(LayoutHideListener listener) {
        this.listener = listener;
    }

    public void setInvisibleUi() {

        if (listener != null)
            listener.onLayoutHideListener();
    }

    public void setVisibleUi() {

        if (listener != null)
            listener.onLayoutVisibleListener();
    }


    public void setFullScreenDisable(boolean value) {
        mIsFullScreenVisible = value;
    }

    public boolean isFullScreenDisable() {
        return mIsFullScreenVisible;
    }


    public void setOpenBottomDialog() {
        if (mBottomSheetListener != null)
            mBottomSheetListener.onOpenBottomSheet();
    }

    public void setOpenBottomDialogListener(BottomSheetCallBack listener) {
        this.mBottomSheetListener = listener;
    }

    public void setVideoStop() {
        if (mStopListener != null)
            mStopListener.onStopVideo();
    }

    public void setStopVideoListener(StopVideoListener listener) {
        this.mStopListener = listener;
    }


    public void setAutoplayEnable(boolean isAutoplayEnable) {
        this.mAutoplayEnable = isAutoplayEnable;
    }

    public boolean isAutoplayEnable()
    {
        return mAutoplayEnable;
    }

    public void setVideoCallbackListener(VideoPlayCallback videoCallback)
    {
        this.mVideoCallbackListener = videoCallback;
    }

    /**
     * Calls the listener without a null check, so a NullPointerException follows if no
     * VideoPlayCallback was registered first.
     */
    public void openVideo(int position)
    {
        mVideoCallbackListener.onVideoPlayTab(position);
    }


}
