/*
 * A video panel that plays one clip attached to book markup, with a play button, a controller bar
 * that hides itself, a seek bar, time labels and pinch zoom. The play button looks up the current
 * book. If the book is not downloaded, it asks the service for a streaming URL. If it is
 * downloaded, it finds the matching video link on the current page in the book's local database,
 * resolves it to a file, and routes it through handleroffline. Both paths post message 100 to
 * handler, which starts playback. From then on, setProgress reschedules itself every 500 ms while
 * the video plays. CURRENT_POSITION is the resume point shared by pause, seeking, completion and
 * the progress display.
 */
package com.rentalio.kitaboocloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.bookreader.interfaces.IMediaPlayerCallback;
import com.rentalio.bookreader.listener.VplayerListeners;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.VideoPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.CallBackUIUpdate;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.StopVideoListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.Views.MarkUpVideoDetails;
import com.rentalio.services.kitaboo.response.GenerateAssetUrlResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens to its own buttons, seek bar, touch and MediaPlayer events, and is also the stop
 * listener registered with CallBackUIUpdate.
 */
public class CameraVideoPlayer extends LinearLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, IDestroyable, StopVideoListener,
		MediaPlayer.OnErrorListener, View.OnTouchListener, MediaPlayer.OnInfoListener {

	/**
	 * Rebuilt on every setProgress call; playAndPause posts the latest instance again to restart
	 * the refresh loop after a pause.
	 */
	private Runnable runnable;
	private IMediaPlayerCallback _callback;

	private VideoPlayer mVideoPlayer;

	private Button mPlayPause, mClose, mFullScreen ,play=null;
	private String mVideoUrl, mVideoPath;
	private TextView mVideoTimeProgress, mTotalTime;

	private LinearLayout  ParentContainer;
	private ProgressBar mProgessBar;
	private TextView mTvMessage;
	private Context mContext;
	private boolean mIsInline;

	// Progress Bar
	private SeekBar mSeekBar = null;

	// controller
	private RelativeLayout mContainer, mControllerPanel = null;

	// Auto-hide timing for the controller panel
	private long mLastActionTime = 0;
	/**
	 * Milliseconds after the last recorded user action before setProgress hides the controller
	 * panel.
	 */
	private int mDefaultTimeOut = 5000;

	// Constants
	private int SHOW_PROGRESS = 0;

	/**
	 * True while a tap has shown the controller panel; toggleControlBars flips it, and the timeout
	 * in setProgress clears it.
	 */
	private boolean mIsTap = false;
	/**
	 * Zoom state flipped by pinch gestures; each initializeComponentListeners call resets it to
	 * mIsInline.
	 */
	private boolean mIsfullScreen = false;

	/**
	 * Pinch spans in pixels recorded by ScaleListener; only their comparison when the gesture ends
	 * is used.
	 */
	float startScaleValue=1.0f;
	float endScaleValue=1.0f;
	private int videoWidth=0,videoHeight=0;
	/**
	 * Resume position in milliseconds, with -1 meaning none; set by setVideoPath, pause and
	 * seek-bar drags, and cleared on completion and destroy.
	 */
	private int CURRENT_POSITION = -1;
	private int DURATION = -1;
	/**
	 * Milliseconds between progress refreshes, and the delay before the spinner is hidden after
	 * preparation.
	 */
	private final int REFRESH_DURATION = 500;
	
	private MarkUpVideoDetails mMarkUpVideoDetails;

	private Boolean mIsOnline = true;
	private Boolean mIsPlaying = false;
	/**
	 * Used as the seek-bar maximum and total-time label whenever the player reports a duration of
	 * -1.
	 */
	private int mTotalDuration = -1;
	private boolean mIsBookshelfLaunch = false;
	private Typeface typeFace;

	private ScaleGestureDetector _mScaleDetector;

	
	/**
	 * Stores the markup whose URL the play button uses. If CallBackUIUpdate has autoplay enabled,
	 * it clicks play at once and clears the flag, so autoplay fires only once. Needs play, which
	 * the constructors set up.
	 */
	public void setData(MarkUpVideoDetails vo){
		mMarkUpVideoDetails = vo;
		
		if(CallBackUIUpdate.getInstance().isAutoplayEnable()){
			play.callOnClick();
			CallBackUIUpdate.getInstance().setAutoplayEnable(false);
		}
		
	}
	/**
	 * Inflates the layout into this view before initVideoView looks up children; mContext is
	 * assigned afterwards, so it is set by the time the play click handler reads it.
	 */
	public CameraVideoPlayer(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(getContext());

		inflater.inflate(R.layout.camera_mediaplayercomponents, this);

		initVideoView();
		mContext = context;
	}

	public CameraVideoPlayer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(getContext());

		inflater.inflate(R.layout.camera_mediaplayercomponents, this);

		initVideoView();
		mContext = context;
	}

	public CameraVideoPlayer(Context context, @Nullable AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = LayoutInflater.from(getContext());

		inflater.inflate(R.layout.camera_mediaplayercomponents, this);

		initVideoView();
		mContext = context;
	}
	
	public CameraVideoPlayer(Context context, AttributeSet attrs,int defStyleAttr,int defStyleRes) {
		super(context, attrs, defStyleAttr,defStyleRes);
		LayoutInflater inflater = LayoutInflater.from(getContext());

		inflater.inflate(R.layout.camera_mediaplayercomponents, this);

		initVideoView();
		mContext = context;
	}
	
	/**
	 * Compares the pinch span at the start and end of a gesture: 300 px growing to 450 px calls
	 * zoomVideo(true), shrinking calls zoomVideo(false), and equal spans do nothing.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		
	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
	       endScaleValue=detector.getCurrentSpan();
	    	return true;
	    }
	    
	    @Override
	    public boolean onScaleBegin(ScaleGestureDetector detector) {
	       startScaleValue=detector.getCurrentSpan();
	       endScaleValue=detector.getCurrentSpan();
	    	return true;
	    }
	    
	    @Override
	    public void onScaleEnd(ScaleGestureDetector detector) {
	    	endScaleValue=detector.getCurrentSpan();
	    	if(startScaleValue > endScaleValue) {
	    		zoomVideo(false);
	    	}else if(startScaleValue < endScaleValue) {
	    		zoomVideo(true);
	    	}
	    }
	}
	
	/**
	 * Binds child views, keeps the player hidden and the controller invisible until handler
	 * message 100 shows them, and wires the play button's lookup-and-load logic.
	 */
	private void initVideoView() {
		typeFace=Typefaces.get(getContext(), getContext().getResources().getString(com.rentalio.bookreader.R.string.kitaboo_font_file_name));

		mContainer = (RelativeLayout) findViewById(R.id.videoPlayArea);
		ParentContainer=(LinearLayout)findViewById(R.id.mediaplayerParent);
		mProgessBar = (ProgressBar) findViewById(R.id.progressbar);
		mVideoPlayer = (VideoPlayer) findViewById(R.id.videoview);
		
		
		mTvMessage = (TextView) findViewById(R.id.tv_mediaplayer_message);

		mControllerPanel = (RelativeLayout) findViewById(R.id.controllayout);
		mPlayPause = (Button) findViewById(R.id.playPause);
		mClose = (Button)findViewById(R.id.btnclose);
		mClose.setTypeface(typeFace);
		mClose.setAllCaps(false);
		mSeekBar = (SeekBar) findViewById(R.id.seekbarcontrol);

		mVideoTimeProgress = (TextView) findViewById(R.id.videotimeprogress);
		mTotalTime = (TextView) findViewById(R.id.totaltime);

		mVideoPlayer.setVisibility(GONE);
		mControllerPanel.setVisibility(INVISIBLE);
		initializeComponentListeners();
		mVideoPlayer.addTapListener(tapup);
		play=(Button)findViewById(R.id.playbutton);
		play.setText("L");
		play.setTypeface(typeFace);
		play.setAllCaps(false);
		mPlayPause.setText("L");
		mPlayPause.setTypeface(typeFace);
		mPlayPause.setAllCaps(false);
		mProgessBar.setVisibility(INVISIBLE);
		
		// Registers this view so onStopVideo can be reached through the CallBackUIUpdate
		// singleton.
		CallBackUIUpdate.getInstance().setStopVideoListener(this);
		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Looks up the book by the current user and selected book id; if none is found,
				// the click does nothing.
				UserBookVO book = (UserBookVO) DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), GlobalDataManager.getInstance().getCurrentSelectedBookId());
				
				// Online: request a streaming URL for the asset
				if (book != null && !book.isBookDownloaded()) {
					if (Util.isOnline(mContext)) {
						mProgessBar.setVisibility(VISIBLE);
						// The request carries the user token, the markup URL, the book id and the
						// device's ANDROID_ID.
						KitabooServiceAPI.getObject().getServiceAdapter().generateAssetUrl(UserController.getInstance(v.getContext()).getUserVO().getToken(), mMarkUpVideoDetails.getUrl(),
								String.valueOf(GlobalDataManager.getInstance().getCurrentSelectedBookId()), Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID), new IServiceResponseListener() {
									
									// Removes the spinner, brings the play button back and shows
									// the message for error code 400.
									@Override
									public void requestErrorOccured(ServiceException exeption) {
										// Called on the main thread: the spinner goes and the play button
										// comes back, with a message.
										mProgessBar.setVisibility(INVISIBLE);
										play.setVisibility(VISIBLE);
										DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, 400), Toast.LENGTH_LONG, Gravity.CENTER);
									}

									@Override
									public void requestCompleted(IServiceResponse response) {
										if (response.isSuccess()) {
											GenerateAssetUrlResponse responseData = (GenerateAssetUrlResponse) response;
											// The user token is added as a usertoken query
											// parameter; handler then plays mVideoUrl on the
											// Handler's own thread.
											String path = responseData.getAssestUrl()+"?usertoken="+UserController.getInstance(v.getContext()).getUserVO().getToken();
											mVideoUrl =  path;
											handler.sendEmptyMessage(100);
										}
									}
								});

						// Hidden as soon as the request is sent, before any reply; the error
						// callback shows it again.
						play.setVisibility(GONE);
					} else {

						// Not downloaded and no network: only a toast is shown, and playback is
						// not attempted.
						DialogUtils.displayToast(mContext, getResources().getString(com.rentalio.bookreader.R.string.no_internet), Toast.LENGTH_LONG, Gravity.CENTER);
					}

				}
				// play Offline
				else if (book != null) {

					// A downloaded book keeps its link data in a per-book SQLite file, which is
					// opened before querying links.
					String dbPath = Utils.getBookFolderPathCompat(""+ GlobalDataManager.getInstance().getCurrentSelectedBookId(),book.getBookISBN())+ "/assets/xml-bin/xml.sqlite";

					DBController.getInstance(mContext).getManager().initPlayerBookDB(mContext, dbPath);

					// Links for the current page folio, user, book and teacher-exclusive flag.
					ArrayList<LinkVO> linkVOs = (ArrayList<LinkVO>) DBController.getInstance(mContext).getManager()
							.getLinksForPage(GlobalDataManager.getInstance().getCurrentPageFolioId(),UserController.getInstance(mContext).getUserVO().getUserID(),
									GlobalDataManager.getInstance().getCurrentSelectedBookId(),GlobalDataManager.getInstance().getLocalBookData().isTeacherExclusive());

					for (int index = 0; index < linkVOs.size(); index++) {
						if (linkVOs.get(index).getType() == LinkVO.LinkType.VIDEO) {
							
							// A link matches when both URLs contain "video/" and the text after
							// the first "video/" is equal. For example, ".../video/clip1.mp4" and
							// "assets/video/clip1.mp4" both give "clip1.mp4". A later match
							// overwrites an earlier one.
							if(mMarkUpVideoDetails.getUrl().contains("video/") && linkVOs.get(index).getUrl().contains("video/")
									&& mMarkUpVideoDetails.getUrl().split("video/")[1].equals(linkVOs.get(index).getUrl().split("video/")[1])){
								
								String linkVideoUrl;
								
								linkVideoUrl = linkVOs.get(index).getUrl();
								
								mVideoUrl = Utils
										.getBookFolderPathCompat(
												""+ book.getBookID(),
												book.getBookISBN())
										+ File.separator
										+ linkVideoUrl;
							}
							
						}
					}

					// If no link matched, mVideoUrl keeps whatever it held before, and playback
					// starts only if that value is non-null.
					if (mVideoUrl != null) {

						mVideoPath=mVideoUrl;
						
						// Used only for its file name, which is combined with the ISBN as the
						// third argument to the asset lookup.
						File video = new File(mVideoUrl);

						// Resolve the (possibly encrypted) video asset to a playable offline path.
						try{
								// If this throws, mVideoPath keeps the unresolved book-folder path
								// set just above.
								mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoUrl,
								1,
								book.getBookISBN() + video.getName());
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						
						handleroffline.sendEmptyMessage(100);
						
						
					}
				}
			}
		});
	}
	/**
	 * A single tap toggles the controller; a double tap only shows it, without updating mIsTap or
	 * the timeout clock.
	 */
	private VplayerListeners tapup=new VplayerListeners() {
		
		@Override
		public void singleTapListener(MotionEvent event) {
		
			toggleControlBars();
		}
		
		@Override
		public void DoubleTapListener(MotionEvent event) {
			mControllerPanel.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Runs from initVideoView and again on every handler message 100, rebinding listeners and
	 * resetting tap state, zoom state and the seek bar. The info listener is registered only on
	 * API 17 and above.
	 */
	@SuppressLint("NewApi")
	private void initializeComponentListeners() {

		mIsTap = false;
		mIsfullScreen = mIsInline;

		mClose.setOnClickListener(this);
		mPlayPause.setOnClickListener(this);

		mSeekBar.setProgress(0);
		mSeekBar.setOnSeekBarChangeListener(this);
		mVideoPlayer.setOnCompletionListener(this);
		mVideoPlayer.setOnErrorListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mVideoPlayer.setOnInfoListener(this);
		}
		
		_mScaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleListener());
		
	}
	
	/**
	 * setVideoPause acts only while the video is playing; the play icons are restored in either
	 * case.
	 */
	@Override
	public void onStopVideo() {		
		setVideoPause();
		setIconVisiblity();
	}

	/**
	 * Uses the saved CURRENT_POSITION when one exists and the player still reports 0, so a resumed
	 * clip does not briefly show 00:00. Otherwise it shows the live position.
	 */
	private void setProgress() {

		if (CURRENT_POSITION != -1
				&& mVideoPlayer.getCurrentPosition() == 0) {
			if (mVideoPlayer.getDuration() == -1) {
				mSeekBar.setMax(mTotalDuration);
			} else {
				mSeekBar.setMax(mVideoPlayer.getDuration());
			}

			mSeekBar.setProgress(CURRENT_POSITION);
			mVideoTimeProgress.setText("" + getUpdatedTime(CURRENT_POSITION));

		} else {
			mSeekBar.setMax(mVideoPlayer.getDuration());
			mSeekBar.setProgress(mVideoPlayer.getCurrentPosition());
			mVideoTimeProgress.setText(""
					+ getUpdatedTime(mVideoPlayer.getCurrentPosition()));
		}

		if (mVideoPlayer.getDuration() == -1) {
			mTotalTime.setText("" + getUpdatedTime(mTotalDuration));

		} else {
			mTotalTime.setText("" + getUpdatedTime(mVideoPlayer.getDuration()));
		}

		// A value of 0 means no action has been recorded yet. Example: last action at 10000 ms and
		// now 15600 ms gives a gap of 5600, which exceeds 5000, so the panel hides.
		if (mLastActionTime > 0
				&& SystemClock.elapsedRealtime() - mLastActionTime > mDefaultTimeOut) {

			mControllerPanel.setVisibility(INVISIBLE);

			mIsTap = false;

		}

		// The refresh calls setProgress again only while playing, so pausing ends the loop until
		// playAndPause posts it again.
		runnable = new Runnable() {
			
			@Override
			public void run() {
				if (mVideoPlayer.isPlaying()) {
					setProgress();
				}
			}
		};
		handler.postDelayed(runnable, REFRESH_DURATION);
	}
	
	/**
	 * Recording the action time restarts the auto-hide timeout in setProgress.
	 */
	private void toggleControlBars() {
		mLastActionTime = SystemClock.elapsedRealtime();

		if (mIsTap) {
			mControllerPanel.setVisibility(INVISIBLE);
		} else {
			mControllerPanel.setVisibility(VISIBLE);
		}

		mIsTap = mIsTap ? false : true;
	}

	/**
	 * Splits milliseconds into h:mm:ss and leaves out hours when they are zero. For example,
	 * 3725000 gives "01:02:05", 65000 gives "01:05", and -1 gives "00:00".
	 */
	public String getUpdatedTime(long millis) {
		StringBuffer buf = new StringBuffer();

		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		if (hours > 0) {
			buf.append(String.format("%02d", hours)).append(":");
		}

		buf.append(String.format("%02d", minutes))
				.append(":")
				.append(String.format("%02d", seconds));

		return buf.toString();
	}

	/**
	 * Stores the playback flags and saves the duration argument as the resume position. Online
	 * paths go to mVideoUrl and others to mVideoPath; playback is not started here.
	 */
	public void setVideoPath(String videoPath, Boolean isOnline,
			Boolean isInline, int duration, Boolean isPlaying,
			Boolean isBookShelfLaunch) {
		this.mIsOnline = isOnline;
		this.mIsInline = isInline;
		this.mIsPlaying = isPlaying;
		this.CURRENT_POSITION = duration;
		mIsBookshelfLaunch = isBookShelfLaunch;

		mVideoPlayer.setBackgroundColor(Color.BLACK);
		getProgreesbar().setVisibility(VISIBLE);

		if (mIsOnline) {
			mVideoUrl = videoPath;
			
		} else {
			mVideoPath = videoPath;
		}
		
	}

	/**
	 * Rewinds and pauses instead of stopping, clears the resume point, and resets the icon and
	 * seek bar so play starts again from 0.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		if (mVideoPlayer != null) {
			mVideoPlayer.seekTo(0);
			mVideoPlayer.pause();
			CURRENT_POSITION = -1;
		}

		mPlayPause.setText("L");

		mSeekBar.setProgress(0);
		mVideoTimeProgress.setText("" + getUpdatedTime(0));
	}

	/**
	 * Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
	 * Online errors appear as inline text and offline errors as a toast.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mVideoPlayer.stopPlayback();
		if (mIsOnline) {
			getProgreesbar().setVisibility(GONE);
			getTextView().setVisibility(VISIBLE);
			getTextView().setText(
					getResources().getString(
							com.rentalio.bookreader.R.string.alert_video_player_initialisation_error));
		} else {
			Toast.makeText(
					getContext(),
					getResources().getString(
							com.rentalio.bookreader.R.string.alert_video_player_initialisation_error),
					Toast.LENGTH_LONG).show();
		}
		return true;
	}

	/**
	 * Shows the spinner while buffering and hides it when buffering ends; other info codes are
	 * ignored.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Shows the video is in buffering mode.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			getProgreesbar().setVisibility(VISIBLE);
			break;

		// Buffering has ended.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			getProgreesbar().setVisibility(GONE);
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.playPause) {
			// Restarts the auto-hide timeout before toggling playback.
			mLastActionTime = SystemClock.elapsedRealtime();
			playAndPause(true);
		} else if (id == R.id.btnclose) {
			// Close button does nothing here.
		} else if (id == R.id.fullscreen) {
			// Hides the surrounding UI, opens the bottom dialog, then stops the video.
			CallBackUIUpdate.getInstance().setInvisibleUi();
			CallBackUIUpdate.getInstance().setOpenBottomDialog();
			
			onStopVideo();
		}

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Feeds each touch to the pinch detector and consumes the event; handler attaches this
		// only after playback starts.
		_mScaleDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Only drags by the user seek; progress set by setProgress arrives with fromUser false and
		// is ignored here.
		if (fromUser) {
			CURRENT_POSITION = progress;
			mVideoPlayer.seekTo(progress);
			mSeekBar.setProgress(progress);
			mVideoTimeProgress.setText(""
					+ getUpdatedTime(mVideoPlayer.getCurrentPosition()));
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Ending a drag restarts the auto-hide timeout.
		mLastActionTime = SystemClock.elapsedRealtime();

	}

	@Override
	public void destroy() {
		// Only the resume point is cleared; the player and handlers are left as they are.
		CURRENT_POSITION = -1;
	}

	/**
	 * Acts only while playing. stopPlayback releases the player, so the next play must set the URI
	 * again, which handler message 100 does. It then swaps the hidden player for the placeholder
	 * background.
	 */
	public void setVideoPause() {
		if (mVideoPlayer.isPlaying()) {
			mVideoPlayer.stopPlayback();
			mVideoPlayer.seekTo(0);
			mVideoPlayer.invalidate();
			mControllerPanel.setVisibility(View.INVISIBLE);
			mVideoPlayer.requestLayout();
			ParentContainer.setBackground(getResources().getDrawable(R.drawable.ar_video_image));
			mControllerPanel.setBackground(null);
			mVideoPlayer.setVisibility(View.GONE);
		    if(thread.isAlive())
		    { thread.stop();

		    }
		}

	}

	/**
	 * Restores the play button and icons, and clears the full-screen-disable flag if it is set.
	 */
	public void setIconVisiblity() {
		play.setVisibility(View.VISIBLE);
		play.setText("L");
		play.setTypeface(typeFace);
		play.setAllCaps(false);
		mPlayPause.setText("L");
		mPlayPause.setTypeface(typeFace);
		mPlayPause.setAllCaps(false);
		if(CallBackUIUpdate.getInstance().isFullScreenDisable()){
			CallBackUIUpdate.getInstance().setFullScreenDisable(false);
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {

		if (mFullScreen != null && mIsfullScreen) {
		}
		super.setLayoutParams(params);
	}

	public RelativeLayout getContainer() {
		return mContainer;
	}

	/**
	 * Pausing saves the position. Starting seeks back to CURRENT_POSITION and posts the refresh
	 * runnable again: pausing at 42000 ms means the next start seeks to 42000. When byUser is
	 * false, the player is dimmed to gray at half alpha.
	 */
	public void playAndPause(boolean byUser) {
		if (mVideoPlayer.isPlaying()) {
			mVideoPlayer.pause();
			
			CURRENT_POSITION = mVideoPlayer.getCurrentPosition();
			mPlayPause.setText("L");
			mVideoPlayer.setAlpha(1);
			
		} else {
			mVideoPlayer.start();
			if (mVideoPlayer.getCurrentPosition() != -1) {
				mVideoPlayer.seekTo(CURRENT_POSITION);
			}
			DURATION = mVideoPlayer.getDuration();
			handler.postDelayed(runnable, REFRESH_DURATION);
			mPlayPause.setText("K");
			mVideoPlayer.setAlpha(1);
		}
		if (!byUser) {
			mVideoPlayer.setBackgroundColor(Color.DKGRAY);
			mVideoPlayer.setAlpha(.5f);
		}
	}

	/**
	 * Utility method for Video Display/ Minimise
	 */
	private void zoomVideo(boolean zoom) {
		// Becomes full screen only when zooming in from the non-full state; any other pinch sets
		// it to false. The host context must be a LinkVideoPlayer, because it is cast to one to
		// resize.
		if (zoom && !mIsfullScreen) {
			mIsfullScreen = true;
		} else {
			mIsfullScreen = false;
		}

		((LinkVideoPlayer)mContext).resizeVideoPlayer();
		((LinkVideoPlayer)mContext).setLayoutParamsToVideoPlayer();
	
	}

	/**
	 * Applies the red tint again on every call before returning the spinner.
	 */
	public ProgressBar getProgreesbar() {
		mProgessBar.getIndeterminateDrawable().setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);
		return mProgessBar;
	}

	public TextView getTextView() {
		mTvMessage.setTextColor(Color.WHITE);
		return mTvMessage;
	}

	/**
	 * Message 100 rebinds listeners, shows the player on top, loads mVideoUrl, starts it and draws
	 * the first progress. Once the video is prepared, it refreshes progress and, 500 ms later,
	 * hides the spinner and applies the Thumb colour.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				initializeComponentListeners();
				mVideoPlayer.setVisibility(VISIBLE);
				mVideoPlayer.requestFocus();
				mVideoPlayer.setZOrderOnTop(true);

				mLastActionTime = SystemClock.elapsedRealtime();

				// mVideoUrl must already be set, either by the asset-URL reply or by
				// handleroffline.
				mVideoPlayer.setVideoURI(Uri.parse(mVideoUrl));
				mVideoPlayer.seekTo(0);
				playAndPause(true);

				mSeekBar.setMax(mVideoPlayer.getDuration());
				setProgress();
				
				mProgessBar.setVisibility(VISIBLE);
				
				mVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
           			@Override
           			public void onPrepared(MediaPlayer mp) {
           				setProgress();
           				
           				Runnable disappearProgressBar = new Runnable() {
						
						@Override
						public void run() {
							mProgessBar.setVisibility(INVISIBLE);
							getProgreesbar().setVisibility(GONE);
							mVideoPlayer.setBackgroundColor(Color.TRANSPARENT);
							
							ParentContainer.setBackgroundColor(getResources().getColor(R.color.Thumb));
							mControllerPanel.setBackgroundColor(getResources().getColor(R.color.Thumb));
							
						}
					};
           				// Posted on this Handler.
           				postDelayed(disappearProgressBar, REFRESH_DURATION);
                 }
           			});
				
				// Pinch zoom becomes active only from this point, once playback has been set up.
				setOnTouchListener(CameraVideoPlayer.this);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Opens a metadata retriever on mVideoPath and always releases it, printing failures only in
	 * debug builds. Whether or not it succeeds, the path is copied to mVideoUrl and message 100 is
	 * forwarded to handler.
	 */
	private Handler handleroffline = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				try {
					metaRetriever.setDataSource(mVideoPath);
				} catch (IllegalArgumentException e) {
					if (Constants.IS_DEBUG_ENABLED) {
						e.printStackTrace();
					}
				} catch (RuntimeException ex) {
					if (Constants.IS_DEBUG_ENABLED) {
						ex.printStackTrace();
					}
				} finally {
					try {
						metaRetriever.release();
					} catch (Exception ignored) {
					}
				}

				mVideoUrl = mVideoPath;
				
				handler.sendEmptyMessage(100);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * When run, it posts message 100 to handler; setVideoPause stops it if it is alive.
	 */
	private Thread thread = new Thread() {
		
		@Override
		public void run() {
			handler.sendEmptyMessage(100);
		}};
}
