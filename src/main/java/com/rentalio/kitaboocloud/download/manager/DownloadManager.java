/*
 * Queues book package downloads, runs each as an AsyncTask on a shared thread pool, then unpacks
 * the package into a folder named after the book ID. Each queued IDownloadable maps in mQueLoader
 * to a LoaderListener that holds its task and its completion listener. The task streams the
 * package, resuming with an HTTP Range request when a partial file exists, and then extracts it as
 * zip or tar. Worker code reports through setState, which posts Object arrays to messageHandler.
 * The handler updates the book state and that book's notification in builderMap, and on a final
 * state it removes the queue entry and calls the listener.
 */
package com.rentalio.kitaboocloud.download.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.KitabooActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class DownloadManager implements IDestroyable {
	/**
	 * Target folder for packages; unZipFile and untar rebuild the same paths by plain string
	 * concatenation of Constants.ALLBOOKROOTPATH, so both agree only when that root ends with a
	 * separator.
	 */
	private final String bookFolder = Constants.ALLBOOKROOTPATH;
	private Context mContext;
	/**
	 * Synchronized WeakHashMap from queued book to its task and listener; a key stays only while
	 * something else references it, and isRunning reads its size.
	 */
	private final Map<IDownloadable, LoaderListener> mQueLoader;
	/**
	 * Static, so at most one unZipFile or untar extraction body runs at a time across all
	 * DownloadManager instances.
	 */
	private static final Object mLockObj = new Object();
	private static final String FILEEXT_ZIP = ".zip";
	private static final String FILEEXT_TAR = ".tar";
	/**
	 * Set by setIsRunning and cleared by onTaskComplete or onTaskError when the queue empties;
	 * isRunning does not read it.
	 */
	private boolean mIsrunning = false;
	/**
	 * Partial wake lock held from setIsRunning(true) until releaseLock, so the CPU keeps running
	 * during downloads.
	 */
	PowerManager.WakeLock mWakeLock;
	private final String WAKE_LOG_TAG = "WakelockTag";
	private NotificationManager notificationManager;
	/**
	 * Notification builders keyed by book ID as a string; created in createNotificationChannel,
	 * filled by addToQue and emptied per book on UNZIPPED.
	 */
	private HashMap<String, NotificationCompat.Builder> builderMap;
	/**
	 * Both fields are overwritten by every getNotificationBuilder call, so they hold the intent
	 * for the most recently queued book, and updateNotificationProgress reuses that intent.
	 */
	private PendingIntent pendingIntent;
	private Intent intent;

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public Intent getIntent() {
		return intent;
	}

	public NotificationManager getNotificationManager() {
		return this.notificationManager;
	}

	/**
	 * Builds an ongoing download notification for one book and refreshes the shared intent and
	 * pendingIntent; the book ID is parsed as an int request code, so a non-numeric ID or one
	 * beyond int range throws NumberFormatException.
	 */
	private NotificationCompat.Builder getNotificationBuilder(String bookID, String bookTitle) {

		intent = new Intent(mContext.getApplicationContext(), KitabooActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("isNotificationcall", "false");
		bundle.putString("Noti_Data", "");
		bundle.putString("Noti_BookID", "");
		bundle.putBoolean("IsAccessCode", false);
		bundle.putBoolean("needBookshelfRefresh", false);
		intent.putExtras(bundle);
		// The action is set from the bundle's string form, so the action takes part in how the
		// system matches this PendingIntent.
		intent.setAction(bundle.toString());

		// With the book ID as request code each book gets its own PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces the extras of an existing match instead of keeping the old
		// ones.
		pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(bookID), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext.getApplicationContext(), "Download_Notification_Channel")
				.setSmallIcon(R.mipmap.ic_notification_new)
				.setContentTitle(mContext.getString(R.string.download_title))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
				.setContentIntent(pendingIntent)
				.setOnlyAlertOnce(true)
				.setOngoing(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			notificationBuilder.setColor(ContextCompat.getColor(mContext, R.color.kitaboo_main_color));
		}
		return notificationBuilder;
	}

	/**
	 * Redraws one book's notification; current and total are raw byte or entry counts cast to int
	 * for the bar, while percentCompleted is already computed by the caller.
	 */
	private void updateNotificationProgress(float current, float total, NotificationCompat.Builder notificationBuilder, String bookID, BookState val, String bookTitle, int percentCompleted) {
		//send intent to open the application when notification is clicked
		if (notificationBuilder != null) {
			// Gets a broadcast PendingIntent for this book's request code and the shared intent,
			// then cancels it before the activity intent is rebuilt below.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(bookID), getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
			pendingIntent.cancel();
		  	Bundle bundle = new Bundle();
            PendingIntent openPandingIntent;

			// Finished book: extras mark the tap as coming from a notification for this book and
			// ask for a bookshelf refresh, and the notification becomes dismissible and
			// auto-cancels.
			if (val == BookState.UNZIPPED) {
				bundle.putString("isNotificationcall","true");
				bundle.putString("Noti_Data", bookTitle);
				bundle.putString("Noti_BookID", bookID);
				bundle.putBoolean("IsAccessCode", false);
				bundle.putBoolean("needBookshelfRefresh",true);

				getIntent().putExtras(bundle);

				 openPandingIntent = PendingIntent.getActivity(mContext
						.getApplicationContext(), Integer.parseInt(bookID),
						getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

				notificationBuilder.setProgress(0, 0, false)
						.setContentTitle(bookTitle)
						.setContentIntent(openPandingIntent)
						.setContentText(mContext.getText(R.string.download_complete)).setOngoing(false).setAutoCancel(true);

			} else {
				bundle.putString("isNotificationcall", "false");
				bundle.putString("Noti_Data", "");
				bundle.putString("Noti_BookID", "");
				bundle.putBoolean("IsAccessCode", false);
				bundle.putBoolean("needBookshelfRefresh", false);

				getIntent().putExtras(bundle);

				openPandingIntent = PendingIntent.getActivity(mContext
								.getApplicationContext(), Integer.parseInt(bookID),
						getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

				// Only in-progress titles are shortened: a 20-character title becomes its first 15
				// characters plus "..", 17 characters in all.
				if(bookTitle.length()>15) {
					bookTitle = bookTitle.substring(0,15)+"..";
				}

				// Above 90 percent the bar turns indeterminate with the completing text; at 95
				// percent, for example, no percentage is shown.
				if (percentCompleted > 90) {
					notificationBuilder
							.setProgress(((int) total), ((int) current), true)
							.setContentTitle(bookTitle)
							.setOngoing(true)
							.setContentIntent(openPandingIntent).setAutoCancel(true)
							.setContentText(mContext.getText(R.string.download_is_completing));
				} else {
					// At 90 percent or less the bar is determinate, the text ends in ":NN%", and
					// the tap target is the shared pendingIntent rather than openPandingIntent.
					notificationBuilder
							.setProgress((int) total, ((int) current), false)
							.setContentTitle(bookTitle)
							.setOngoing(true)
							.setContentIntent(getPendingIntent()).setAutoCancel(true)
							.setContentText(mContext.getText(R.string.download_in_progress) + ":" + percentCompleted + "%");
				}
			}

			// The book ID is also the notification ID, so each call replaces this book's
			// notification and cancel with the same ID in the handler removes it.
			notificationManager.notify(Integer.parseInt(bookID), notificationBuilder.build());

		}
	}


	/**
	 * On API 26 and later registers the channel whose ID getNotificationBuilder uses; builderMap
	 * is created on every API level, so this must run before addToQue.
	 */
	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = "Download_Notification_Channel";
			CharSequence name = "Download_Notification_Channel";
			String description = "Download_Notification_Channel used to register notification for download books";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			// Register the channel with the system. You can't change the importance
			// or other notification behaviors after this.
			mChannel.setDescription(description);
			NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(mChannel);
		}
		createBuilderMap();
	}

	private void createBuilderMap() {
		builderMap = new HashMap<>();
	}

	/**
	 * messageHandler is a field initialized with Looper.myLooper(), so all progress handling and
	 * dialogs run on the looper of the thread that constructs the manager.
	 */
	public DownloadManager(final Context mContext) {
		this.mContext = mContext;
		mQueLoader = Collections.synchronizedMap(new WeakHashMap<IDownloadable, DownloadManager.LoaderListener>());
		createNotificationChannel();
	}

	/**
	 * Replaces the context later used for notifications, resources, dialogs and the wake lock
	 * service.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Reports whether any book is still in the queue; it ignores mIsrunning.
	 */
	public boolean isRunning() {
		return mQueLoader.size() > 0;
	}

	/**
	 * Also acquires the wake lock on true and releases it on false.
	 */
	public void setIsRunning(boolean isRunning) {
		mIsrunning = isRunning;
		if (isRunning) {
			acquireLock();
		} else {
			releaseLock();
		}
	}

	/**
	 * The task and builder are made first; a downloadable already in the queue keeps its existing
	 * entry, and the new task is then never executed.
	 */
	public void addToQue(final IDownloadable downloadable, final long userId, final DownloadCompleteListener listener) {
		final AsyncTask<Void, Void, Void> task = createTask(downloadable, userId);
		final LoaderListener loaderListener = new LoaderListener(task, listener);
		if (!builderMap.containsKey(String.valueOf(downloadable.getBookID()))) {
			builderMap.put(String.valueOf(downloadable.getBookID()), getNotificationBuilder(String.valueOf(downloadable.getBookID()), downloadable.getBookTitle()));
		}
		// State is set to IN_QUEUE before the task starts, so the first worker message cannot be
		// overwritten by it.
		if (!mQueLoader.containsKey(downloadable)) {
			mQueLoader.put(downloadable, loaderListener);
			downloadable.setCurrentState(BookState.IN_QUEUE);
			task.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * Used to stop the download in progress
	 */
	public void stopDownload(IDownloadable downloadble) {
		// Marks the book WAITING_TO_BE_IN_QUEUE and cancels its task with interruption; the
		// download loop sees isCancelled and reports PAUSED, and onCancelled removes the entry.
		if (mQueLoader.containsKey(downloadble)) {
			synchronized (mQueLoader) {
				downloadble.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				LoaderListener loaderListener = mQueLoader.get(downloadble);
				loaderListener.mLoader.cancel(true);
			}
		}
	}


	/**
	 * Used to stop the download in progress
	 */
	public void stopDownloadCurrentObj(IDownloadable downloadble) {
		// Matches by book ID string rather than by key object, so a different IDownloadable
		// instance for the same book also stops the queued one.
		if (downloadble != null && findTaskFromQueue("" + downloadble.getBookID()) != null) {
			synchronized (mQueLoader) {
				IDownloadable obtainedTask = findTaskFromQueue(("" + downloadble.getBookID()));
				obtainedTask.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				LoaderListener loaderListener = mQueLoader.get(obtainedTask);
				loaderListener.mLoader.cancel(true);
			}
		}
	}

	/**
	 * Used to stop all the download in progress and same will be removed from
	 * the que
	 */
	public void stopAllDownloads() {
		// The map lock is held because iterating a synchronized map's key set needs it; entries
		// are removed later by each task's onCancelled.
		synchronized (mQueLoader) {
			setIsRunning(false);
			for (IDownloadable downloadble : mQueLoader.keySet()) {
				LoaderListener loaderListener = mQueLoader.get(downloadble);
				loaderListener.mLoader.cancel(true);
			}
		}
	}

	/**
	 * Used to create an AsyncTask which downloads the book package and then
	 * extracts it in the background; progress and errors are reported
	 * through the book state.
	 *
	 * @param downloadable book to download
	 * @param userId       id of the current user
	 * @return the task, not yet started
	 */
	private AsyncTask<Void, Void, Void> createTask(final IDownloadable downloadable, final long userId) {
		// The task downloads and then extracts; extraction runs only when downloadFile returns a
		// file, and any exception thrown out of either step reports DOWNLOAD_ERROR.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Bundle bundle = new Bundle();

					String fileExt = "";
					// ".tar" anywhere in the URI selects tar, so a query containing ".tar" also
					// does; every other URI is treated as zip.
					if (downloadable.getDownloadURI().contains(FILEEXT_TAR)) {
						fileExt = FILEEXT_TAR;
					} else {
						fileExt = FILEEXT_ZIP;
					}
					// downloadFile posts its own error or pause state and returns null, which
					// skips extraction below.
					File downloadedFile = downloadFile(DownloadManager.this, downloadable, this, fileExt);
					if (downloadedFile != null) {
						if (fileExt.equals(FILEEXT_ZIP)) {
							unZipFile(userId, DownloadManager.this, downloadable, fileExt);
						} else if (fileExt.equals(FILEEXT_TAR)) {
							untar(DownloadManager.this, downloadable, fileExt);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					DownloadManager.this.setState(downloadable, BookState.DOWNLOAD_ERROR, 0, 0);
				}
				return null;
			}

			@Override
			protected void onCancelled() {
				// onCancelled and onPostExecute run on the main thread and drop the entry;
				// onTaskComplete or onTaskError may already have removed it, and removing a
				// missing key does nothing.
				mQueLoader.remove(downloadable);
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				mQueLoader.remove(downloadable);
			}

		};
		return task;
	}

	/**
	 * Used to download the files as per the path suppled via Downloadable
	 * object
	 *
	 * @param downloadable
	 * @return the downloaded package file, or null on error
	 * @throws Exception
	 */
	private File downloadFile(DownloadManager mAssetInstaller, IDownloadable downloadable, AsyncTask<Void, Void, Void> asynchTask, String fileExt) throws Exception {
		// Streams the package to bookFolder/<bookID><ext>, resuming from an existing partial file;
		// returns that file on success or on an already complete file, and null after any handled
		// error.
		RandomAccessFile outputEngine = null;
		File downloadPackageFile = null;
		BufferedInputStream downloadEngine = null;

		URL downloadURL = new URL(downloadable.getDownloadURI());
		HttpURLConnection c = (HttpURLConnection) downloadURL.openConnection();

		try {
			boolean downloadComplete = false;
			long length = 0;
			long downloadedSize = 0;

			downloadPackageFile = new File(bookFolder, downloadable.getBookID() + fileExt);
			// A partial file requests only the remainder: 3000000 bytes on disk gives
			// "bytes=3000000-".
			if (downloadPackageFile.exists()) {
				c.setAllowUserInteraction(true);
				c.setRequestProperty("Range", "bytes=" + downloadPackageFile.length() + "-");

			}
			// Connect timeout is 14 seconds and read timeout 20 seconds, so a stalled transfer
			// ends in the catch below.
			c.setConnectTimeout(14 * 1000);
			c.setReadTimeout(20 * 1000);
			c.connect();

			String contentRange = null;
			// A non-200 answer is treated as a resume reply: the body length and any content-range
			// offset decide where writing restarts or whether the file is already complete.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				length = c.getContentLength();
				if (length == -1 && c.getHeaderFields() != null && c.getHeaderFields().get("Content-Length") != null && c.getHeaderFields().get("Content-Length").size() > 0) {
					length = Long.parseLong(c.getHeaderFields().get("Content-Length").get(0));
				}
				contentRange = c.getHeaderField("content-range");
				if (contentRange != null) {
					String[] parts = contentRange.substring(6).split("-");
					try {
						downloadedSize = Long.valueOf(parts[0]);
					} catch (NumberFormatException nfe) {
						downloadComplete = true;
					}
				}
				// A non-206 reply whose length equals the file's length also counts as complete.
				if (c.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && length == downloadPackageFile.length()) {
					downloadComplete = true;
				}
			}

			// A complete file is returned without reading a body, and extraction follows.
			if (downloadComplete)
				return downloadPackageFile;

			// Without content-range the server is sending the whole body, so the partial file is
			// deleted and writing starts at offset 0.
			if (contentRange == null) {
				/* Part downloaded file exist and its not resume downloading corrupt file */
				if (downloadPackageFile.exists()) {
					downloadPackageFile.delete();
				}
			}
			// Total is the body length plus the restart offset: 7000000 remaining after 3000000
			// already stored gives 10000000; with no known length it stays 0.
			long totalBytes = 0;

			if (c.getContentLength() == -1) {
				if (c.getHeaderFields() != null && c.getHeaderFields().get("Content-Length") != null && c.getHeaderFields().get("Content-Length").size() > 0) {

					totalBytes = Long.parseLong(c.getHeaderFields().get("Content-Length").get(0)) + downloadedSize;
				}
			} else {
				totalBytes = c.getContentLength() + downloadedSize;
			}

			// Twice the total must be free, one copy for the package and one for the extracted
			// book: a 10000000-byte book needs 20000000 bytes, and a total of 0 always passes.
			long availableSpace = getAvailableSpaceInBytes();

			// for both downloaded file and extracted file.
			// Double sized required, download file + extracted file.
			if (availableSpace < (totalBytes * 2)) {
				throw new Exception("ENOSPC");
			}
			// download work start from here
			downloadEngine = new BufferedInputStream(c.getInputStream());
			outputEngine = new RandomAccessFile(downloadPackageFile, "rw");
			// Seeking to the restart offset appends the remainder after the bytes already on disk;
			// "rw" creates the file when it was just deleted.
			outputEngine.seek(downloadedSize);
			byte data[] = new byte[4096];
			int bytesIn;
			int progress = 0;
			mAssetInstaller.setState(downloadable, BookState.DOWNLOADING, downloadedSize, totalBytes);
			// The loop ends at end of stream or once progress reaches 100, and progress is only
			// computed when the total is known.
			while ((bytesIn = downloadEngine.read(data, 0, data.length)) != -1 && progress != 100) {
				// Cancellation is checked once per 4096-byte chunk; the thrown exception lands in
				// the catch, which reports PAUSED.
				if (asynchTask.isCancelled()) {
					throw new Exception("Stopping Download");
				}
				downloadedSize = downloadedSize + bytesIn;
				// One message is posted per chunk; the handler redraws the notification only at
				// multiples of 10 percent.
				mAssetInstaller.setState(downloadable, BookState.DOWNLOADING, downloadedSize, totalBytes);

				outputEngine.write(data, 0, bytesIn);
				if (totalBytes > 0) {
					progress = (int) ((downloadedSize * 100) / totalBytes);
				}
			}
		} catch (Exception e) {
			try {
				// The no-space path posts a two-element message whose second slot holds the alert
				// text, which the handler detects and shows as a dialog, then reports
				// DOWNLOAD_ERROR.
				if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
					Message mMessage = new Message();
					mMessage.obj = new Object[]{BookState.DOWNLOAD_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device)};
					messageHandler.sendMessage(mMessage);
					mAssetInstaller.setState(downloadable, BookState.DOWNLOAD_ERROR, 0, 0);
				} else {
					if (asynchTask.isCancelled()) {
						mAssetInstaller.setState(downloadable, BookState.PAUSED, 0, 0);
					} else {
						mAssetInstaller.setState(downloadable, BookState.DOWNLOAD_ERROR, 0, 0);
					}
				}

				e.printStackTrace();
			} finally {
				// Nulling the result makes every failure return null, so the caller never extracts
				// a partial package.
				downloadPackageFile = null;
			}
		} finally {
			// Each stream is closed when it was opened, and the connection is released.
			if (outputEngine != null) {
				try {
					outputEngine.close();
				} catch (Exception e) {
				}
			}
			if (downloadEngine != null) {
				try {
					downloadEngine.close();
				} catch (Exception e) {
				}
			}
			// Runs after the streams are closed, on success and failure alike.
			c.disconnect();
		}
		return downloadPackageFile;
	}

	/**
	 * Used to un zip the downloaded zip file into the book's folder
	 *
	 * @param manager
	 * @param downloadable
	 */
	private void unZipFile(long userId, DownloadManager manager, IDownloadable downloadable, String fileExtension) {
		// Unpacks bookFolder/<bookID>.zip into bookFolder/<bookID> under the static lock,
		// reporting UNZIPPING per entry and UNZIPPED at the end.
		File zippedFile = new File(Constants.ALLBOOKROOTPATH + downloadable.getBookID() + fileExtension);
		File unzippedFile = new File(Constants.ALLBOOKROOTPATH + downloadable.getBookID());
		synchronized (mLockObj) {
			try {
				ZipFile zipFile = new ZipFile(zippedFile);
				List fileHeaderList = zipFile.getFileHeaders();
				// deleteDir removes nothing, so files already in the folder stay and same-named
				// entries overwrite them.
				if (unzippedFile.exists()) {
					deleteDir(unzippedFile);

				}
				if (!unzippedFile.exists()) {
					unzippedFile.mkdirs();
				}
				// Entries with an empty name are skipped; for the third of 40 headers the reported
				// progress is 2 of 40.
				for (int i = 0; i < fileHeaderList.size(); i++) {
					if (!((FileHeader)fileHeaderList.get(i)).getFileName().equals("")){
						resolveEntryInside(unzippedFile, ((FileHeader) fileHeaderList.get(i)).getFileName());
						zipFile.extractFile((FileHeader) fileHeaderList.get(i), unzippedFile.getAbsolutePath());
						manager.setState(downloadable, BookState.UNZIPPING, i, fileHeaderList.size());
					}
				}
				// The package is deleted only after every entry is extracted; UNZIPPED then
				// triggers the completion listener.
				zippedFile.delete();
				manager.setState(downloadable, BookState.UNZIPPED, 0, 0);
			} catch (Exception e) {
				// On failure the package and the whole book folder are removed and UNZIP_ERROR is
				// posted, preceded by the no-space dialog when the message names ENOSPC.
				if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
					Message mMessage = new Message();
					mMessage.obj = new Object[]{BookState.UNZIP_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device)};
					messageHandler.sendMessage(mMessage);
				}
				// If an error has occurred delete entire folder
				zippedFile.delete();
				if (unzippedFile.isDirectory()) {
					deleteRecursive(unzippedFile);
				} else {
					unzippedFile.delete();
				}
				e.printStackTrace();
				manager.setState(downloadable, BookState.UNZIP_ERROR, 0, 0);
			}
		}
	}

	/**
	 * Used to delete the given folder
	 *
	 * @param rootFile
	 */
	private void deleteRecursive(File rootFile) {
		// Depth-first delete: children first, then the node is renamed with the current
		// milliseconds appended before deletion; return values are ignored.
		if (rootFile.isDirectory()) {
			for (File child : rootFile.listFiles()) {
				deleteRecursive(child);
			}
		}
		//Renaming Directory so that after deletion if same book is downloaded, it does not conflict
		File to = new File(rootFile.getAbsolutePath() + System.currentTimeMillis());
		rootFile.renameTo(to);
		to.delete();
		rootFile.delete();

	}

	/**
	 * Get files from the tar archieve
	 *
	 * @param mDownloadManager
	 * @param downloadable
	 * @param fileExt
	 * @throws IOException
	 */
	private void untar(DownloadManager mDownloadManager ,IDownloadable downloadable, String fileExt) throws IOException {

		// Tar variant: counts file entries in one pass, then extracts in a second pass, each entry
		// checked by resolveEntryInside.
		File tarFile = new File(Constants.ALLBOOKROOTPATH + downloadable.getBookID() + fileExt);
		File unTarFile = new File(Constants.ALLBOOKROOTPATH + downloadable.getBookID());

		// Opened before the lock; a missing archive throws here and reaches the caller's catch,
		// which reports DOWNLOAD_ERROR.
		final TarArchiveInputStream tis = new TarArchiveInputStream(new FileInputStream(tarFile));
		synchronized (mLockObj) {
			try {
				int i = 0;
				// Progress total counts only file entries, so directory entries never raise the
				// total.
				int totalEntries = countTarEntries(tarFile);
				for (ArchiveEntry entry = tis.getNextEntry(); entry != null; entry = tis.getNextEntry()) {

					// Every "./" is removed, so "./OPS/a.xhtml" resolves to "OPS/a.xhtml" inside
					// the book folder.
					File outputFile = resolveEntryInside(unTarFile, entry.getName().replace(
							"./", ""));
					// The number of file entries is sent as the total for the progress value.
					mDownloadManager.setState(downloadable, BookState.UNZIPPING, i, totalEntries);

					if (entry.isDirectory()) {
						outputFile.mkdirs();
					} else {
						outputFile.getParentFile().mkdirs();
						final FileOutputStream outputFileStream = new FileOutputStream(outputFile);
						try {
							byte[] buf = new byte[8192];
							int len;
							while ((len = tis.read(buf)) != -1) {
								outputFileStream.write(buf, 0, len);
							}
						} finally {
							outputFileStream.close();
						}
						// i grows only after a file is written and is reported before the next
						// entry, so directory entries repeat the same value.
						i++;
					}
				}
			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
					Message mMessage = new Message();
					mMessage.obj = new Object[]{BookState.UNZIP_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device)};
					messageHandler.sendMessage(mMessage);
				}
				tarFile.delete();
				deleteRecursive(unTarFile);
				e.printStackTrace();
				mDownloadManager.setState(downloadable, BookState.UNZIP_ERROR, 0, 0);
			} finally {
				// The finally block posts UNZIPPED on every exit; after UNZIP_ERROR the handler
				// has already removed the entry in onTaskError, so that later UNZIPPED finds no
				// queued book and is ignored.
				tarFile.delete();
				tis.close();
				mDownloadManager.setState(downloadable, BookState.UNZIPPED, 0, 0);
			}

		}

	}

	/**
	 * Counts non-directory entries by reading the whole archive once with its own stream.
	 */
	private int countTarEntries(File tarFile) throws IOException {
		TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tarFile));
		try {
			int count = 0;
			for (ArchiveEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				if (!entry.isDirectory()) {
					count++;
				}
			}
			return count;
		} finally {
			in.close();
		}
	}

	/**
	 * Resolves an entry under baseDir and throws IOException when its canonical path leaves that
	 * folder.
	 */
	private static File resolveEntryInside(File baseDir, String entryName) throws IOException {
		File target = new File(baseDir, entryName);
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// With base /b/12, "../13/x" becomes /b/13/x and is rejected; adding the separator keeps
		// /b/123 from passing as inside /b/12.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Archive entry is outside of the target folder: " + entryName);
		}
		return target;
	}

	/**
	 * Walks the given directory tree; returns true as no entry is deleted
	 *
	 * @param localFolder
	 * @return
	 */
	private boolean deleteDir(File localFolder) {
		// Recurses through every subfolder and returns true at each level; nothing is deleted.
		if (localFolder.isDirectory()) {
			String[] children = localFolder.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(localFolder, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Free bytes are available blocks times block size on external storage: 1000000 blocks of 4096
	 * bytes give 4096000000.
	 */
	public static long getAvailableSpaceInBytes() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
	    return availableBlocks * blockSize;
	}

	/**
	 * Used to update the que listener for currently downloading book
	 *
	 * @param downloadable
	 */
	public void updateInQueue(final IDownloadable downloadable, DownloadCompleteListener completedListener) {

		// Finds the queued entry with the same book ID, then rekeys it to the new downloadable
		// with the new listener; the running task stays, so later messages reach the new object.
		IDownloadable task = null;

		for (final IDownloadable downloadListener: mQueLoader.keySet()) {
			if(((""+downloadListener.getBookID()).equalsIgnoreCase(""+downloadable.getBookID()))) {
				task = downloadListener;
				break;
			}
		}

		// No matching entry leaves the queue and the new downloadable's state unchanged.
		if (task != null) {
			synchronized (mQueLoader) {
				LoaderListener loaderListener = mQueLoader.remove(task);
				loaderListener.mListener = completedListener;
				mQueLoader.put(downloadable, loaderListener);
				downloadable.setCurrentState(BookState.IN_QUEUE);
			}
		}

	}

	/**
	 * Used to set on completed book details to provided listener for updation,
	 * here listener coulld be local reader indicating the book completed with
	 * this properties
	 *
	 * @param downloadable
	 * @param book
	 */
	private void onTaskComplete(IDownloadable downloadable, IBook book) {
		// Runs on the handler thread after UNZIPPED: removes the entry and reports success with
		// the book record; the wake lock is not released here.
		synchronized (mQueLoader) {
			LoaderListener listener = mQueLoader.remove(downloadable);
			DownloadCompleteListener completeListener = listener.mListener;
			if(Utils.clientIDCheck(mContext).equals("porto")){
				completeListener.downloadCompleted(downloadable, true, book);
			}else{
				completeListener.downloadCompleted(downloadable, true, book);
			}

		}

		if (mQueLoader.size() == 0) {
			mIsrunning = false;
		}

	}

	/**
	 * Set the error information to the caller class on occurrence of any errors
	 *
	 * @param downloadable
	 */
	private void onTaskError(IDownloadable downloadable) {
		// Removes the entry and reports the interruption to its listener; called for PAUSED,
		// DOWNLOAD_ERROR and UNZIP_ERROR.
		synchronized (mQueLoader) {
			LoaderListener listener = mQueLoader.remove(downloadable);
			listener.mListener.downloadIntrrupted(downloadable);
		}

		if (mQueLoader.size() == 0) {
			mIsrunning = false;
		}
	}

	/**
	 * Used to destroy the existing instance of downloader
	 */
	@Override
	public void destroy() {
		// Cancels every task and releases the wake lock; entries leave the queue as each task's
		// onCancelled runs.
		stopAllDownloads();
	}

	public void acquireLock() {
		// Acquires only when none is held, so repeated calls never stack locks and one releaseLock
		// frees it.
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOG_TAG);
			mWakeLock.acquire();
		}
	}

	public void releaseLock() {
		// Release happens only when a lock is held; the field is cleared either way.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		mWakeLock = null;
	}

	public void setState(IDownloadable downloadable, BookState val, float downloadedSize, float progress) {
		// Packs state, book ID, current count, total and title; the float parameters are boxed as
		// Float, which the handler casts back, so setState(b, DOWNLOADING, 4096, 10000000) yields
		// 4096.0f and 1.0E7f.
		Object[] obj =
				/** Current State **/
				/** Book Id **/
				/** Current Progress **/
				/** total size **/
				new Object[]{val, downloadable.getBookID(), downloadedSize, progress, downloadable.getBookTitle()};
		Message mMessage = new Message();
		mMessage.obj = obj;
		messageHandler.sendMessage(mMessage);
	}

	/**
	 * obj[1] is the book ID, or the no-space alert text for the two-element no-space messages;
	 * that text opens an OK dialog instead of a state update.
	 */
	private final Handler messageHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message inputMessage) {
			try {
				Object[] obj = (Object[]) inputMessage.obj;
				BookState val = (BookState) obj[0];
				String bookId = obj[1].toString();
				if (bookId.contains(mContext.getResources().getString(R.string.alert_no_space_left_on_device))) {
					DialogUtils.showOKAlert(null, 0, mContext,
							bookId, mContext.getResources().getString(R.string.alert_no_space_left_msg), null);
				} else {
					float currentProgress;
					float totalSize;
					// Length guards keep shorter messages from reading past the array; missing
					// values become 0.
					if (obj.length >= 3) {
						currentProgress = (Float) obj[2];
					} else {
						currentProgress = 0;
					}
					if (obj.length >= 4) {
						totalSize = (Float) obj[3];
					} else {
						totalSize = 0;
					}

					// Messages for books no longer queued find no task and are ignored.
					IDownloadable downloadable = findTaskFromQueue(bookId);
					if (downloadable != null) {
						if (("" + downloadable.getBookID()).equalsIgnoreCase(bookId)) {
							NotificationCompat.Builder notificationBuilder = builderMap.get(bookId);
							switch (val) {
								case DOWNLOADING:
									downloadable.setCurrentState(BookState.DOWNLOADING);
									downloadable.updateProgress(currentProgress, totalSize);
									// 3000000 of 10000000 gives 30 and redraws; 2500000 gives 25
									// and does not; with a total of 0, a current of 0 gives 0 and
									// redraws, while a positive current casts to 2147483647 and
									// does not.
									int percentDownload = (int) ((currentProgress * 100) / totalSize);
									Log.d("Constraints", "handleMessage: Notification"+percentDownload);
									if (percentDownload % 10 == 0) {
										String bookTitle = obj[4].toString();
										updateNotificationProgress(currentProgress, totalSize, notificationBuilder, bookId, BookState.DOWNLOADING, bookTitle, percentDownload);
									}
									Log.d("Constraints", "handleMessage: Downloading");
									break;

								case UNZIPPING:
									downloadable.setCurrentState(BookState.UNZIPPING);
									downloadable.updateProgress(currentProgress, totalSize);
									Log.d("Constraints", "handleMessage: UNZIPPING");
									break;

								// The three error states share one path: mark the book, report the
								// error, remove the entry through onTaskError and cancel its
								// notification.
								case PAUSED:
									downloadable.setCurrentState(BookState.PAUSED);
									downloadable.downloadError();
									onTaskError(downloadable);
									notificationManager.cancel(Integer.parseInt(bookId));
									Log.d("Constraints", "handleMessage:Notification Paused"+bookId);
									break;
								case DOWNLOAD_ERROR:
									downloadable.setCurrentState(BookState.DOWNLOAD_ERROR);
									downloadable.downloadError();
									onTaskError(downloadable);
									notificationManager.cancel(Integer.parseInt(bookId));
									Log.d("Constraints", "handleMessage: Notification error"+bookId);
									break;
								case COMPLETED:
									downloadable.setCurrentState(BookState.COMPLETED);
									Log.d("Constraints", "handleMessage: setCurrentState");
									break;
								case UNZIP_ERROR:
									downloadable.setCurrentState(BookState.UNZIP_ERROR);
									downloadable.downloadError();
									onTaskError(downloadable);
									notificationManager.cancel(Integer.parseInt(bookId));
									Log.d("Constraints", "handleMessage: Notification error"+bookId);
									break;

								case UNZIPPED:

									// Loads the finished book's record for the current user so the
									// completion listener receives it.
									UserBookVO mBook = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(mContext).getUserVO().getUserID(), Long.parseLong(bookId));
									NotificationCompat.Builder notificationBookCompleteBuilder = builderMap.get(bookId);
									// The final notification is posted 1 second later on this
									// thread's looper; the builder was read into a local, so
									// removing it from builderMap below does not affect it.
									new Handler().postDelayed(() -> {
										String bookTitle = obj[4].toString();
										updateNotificationProgress(currentProgress, totalSize,  notificationBookCompleteBuilder, bookId, BookState.UNZIPPED, bookTitle, 0);
									}, 1000);
									downloadable.setCurrentState(BookState.UNZIPPED);
									downloadable.downloadCompleted();
									onTaskComplete(downloadable, mBook);
									Log.d("Constraints", "handleMessage: UNZIPPED"+bookId);
									builderMap.remove(bookId);
									break;
								default:
									break;
							}
						}
					}
				}


			} catch (Exception e) {
				// Any failure in a message, such as a bad cast or a missing entry, is printed and
				// the message is dropped.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Used to set call a listener on completion and interruption of download
	 */
	private class LoaderListener {
		/**
		 * Mutable so updateInQueue can swap the listener while the same task keeps running.
		 */
		private DownloadCompleteListener mListener;
		private final AsyncTask<Void, Void, Void> mLoader;

		public LoaderListener(AsyncTask<Void, Void, Void> asynchTask, DownloadCompleteListener listener) {
			mLoader = asynchTask;
			mListener = listener;

		}
	}

	/**
	 * Returns downloading queue
	 *
	 * @return
	 */
	public ArrayList<IDownloadable> getDownloadingQueue() {
		// Returns a copy of the current keys; changing the list does not touch the queue.
		ArrayList<IDownloadable> downloadables = new ArrayList<IDownloadable>();
		if(mQueLoader != null && !(mQueLoader.isEmpty())){
			downloadables.addAll(mQueLoader.keySet());
		}
		return downloadables;
	}

	/**
	 * Used to obtain the appropriate Downloadable object from task queue for
	 * getting the error information or status information relating to the
	 * running event.
	 *
	 * @param localProgress book id to look up
	 * @return the queued Downloadable, or null if none matches
	 */
	private IDownloadable findTaskFromQueue(String localProgress) {
		// Returns the first queued book whose ID string equals the argument ignoring case, or null
		// when none matches.
		IDownloadable task = null;

		Iterator<IDownloadable> taskItr = mQueLoader.keySet().iterator();
		while (taskItr.hasNext()) {
			IDownloadable downloadListener = taskItr.next();
			if (("" + downloadListener.getBookID()).equalsIgnoreCase(localProgress)) {
				task = downloadListener;
				break;
			}
		}
		return task;
	}
}
