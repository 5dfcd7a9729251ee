/*
 * Downloads book archives over HTTP into the books root folder and extracts them into a folder
 * named after the book ID. A partial file left from an earlier attempt is resumed with a Range
 * header. Each queued item gets an AsyncTask on the global thread pool, kept with its completion
 * listener in a synchronized map with weak keys. Background code never updates the item directly:
 * it posts (state, book ID, progress, total) messages to a Handler, which finds the queued item by
 * book ID, updates it and, on end states, removes it and notifies the listener. Extraction is
 * serialized across instances by a static lock, and setIsRunning holds a partial wake lock while
 * downloads run.
 */
package com.rentalio.download.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;

import com.rentalio.database.interfaces.IDestroyable;
import com.rentalio.download.R;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.enums.BookState;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class DownloadManager implements IDestroyable {

	/**
	 * The extension picks both the cache file name and the extractor: a URI containing ".tar"
	 * anywhere is treated as tar, everything else as zip.
	 */
	private static final String FILEEXT_ZIP = ".zip";
	private static final String FILEEXT_TAR = ".tar";

	private Context mContext;

	private String bookFolder = Constants.ALLBOOKROOTPATH;
	/**
	 * Single calls are synchronized by the wrapper, but iterating a key set must hold the map's
	 * monitor. Entries are removed by onCancelled, onPostExecute, onTaskComplete and onTaskError.
	 */
	private Map<IDownloadable, LoaderListener> mQueLoader;

	/**
	 * Null whenever no wake lock is held; acquireLock and releaseLock keep that rule.
	 */
	PowerManager.WakeLock mWakeLock;

	/**
	 * Set by setIsRunning and cleared when the map empties; isRunning does not read it.
	 */
	private boolean mIsrunning = false;

	/**
	 * Static, so at most one zip or tar extraction runs at a time across all instances.
	 */
	private static Object mLockObj = new Object();

	/**
	 * Reports whether any item is still in the map, independent of the mIsrunning flag.
	 */
	public boolean isRunning() {

		return mQueLoader.size() > 0;
	}

	/**
	 * True acquires the wake lock and false releases it.
	 */
	public void setIsRunning(boolean value) {

		this.mIsrunning = value;
		if (mIsrunning) {
			acquireLock();
		} else {
			releaseLock();
		}
	}

	public DownloadManager(Context context) {

		this.mContext = context;
		mQueLoader = Collections.synchronizedMap(new WeakHashMap<IDownloadable, LoaderListener>());
	}

	/**
	 * Duplicates are judged by the map's key equality on IDownloadable. The task is built before
	 * that check, so a repeated call creates a task that never runs and keeps the old listener;
	 * updateInQueue is the path that replaces a listener.
	 */
	public void addToQue(final IDownloadable vo, final long userID, final DownloadCompleteListener listener) {

		AsyncTask<Void, Void, Void> loader = createTask(vo, userID);
		LoaderListener val = new LoaderListener(loader, listener);

		if (!mQueLoader.containsKey(vo)) {

			this.mQueLoader.put(vo, val);
			vo.setCurrentState(BookState.IN_QUEUE);
			loader.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * The state is set before cancel(true); the download loop then sees isCancelled, downloadFile
	 * posts PAUSED, and onCancelled removes the entry.
	 */
	public void stopDownload(IDownloadable object) {

		if (this.mQueLoader.containsKey(object)) {
			synchronized (mQueLoader) {
				object.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				mQueLoader.get(object).mLoader.cancel(true);
			}
		}
	}

	/**
	 * Cancels while holding the map's monitor, as iteration requires. Each task's onCancelled
	 * removes its entry later and needs the same monitor, so the iteration is not disturbed.
	 */
	public void stopAllDownloads() {

		synchronized (mQueLoader) {
			setIsRunning(false);
			Iterator<IDownloadable> iterator = mQueLoader.keySet().iterator();
			while (iterator.hasNext()) {
				IDownloadable obj = iterator.next();
				mQueLoader.get(obj).mLoader.cancel(true);
			}
		}
	}

	private AsyncTask<Void, Void, Void> createTask(final IDownloadable object, final long userID) {
		AsyncTask<Void, Void, Void> loader = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				try {

					Bundle bundle = new Bundle();
					String fileExt;
					File downloadedFile;

					// Example: ".../book.tar?token=x" selects tar, while ".../book.epub" selects
					// zip.
					if (object.getDownloadURI().contains(FILEEXT_TAR))
						fileExt = FILEEXT_TAR;
					else
						fileExt = FILEEXT_ZIP;

					// Null means failure or cancellation has already been posted, so extraction is
					// skipped.
					downloadedFile = downloadFile(DownloadManager.this, object, this, fileExt);
					if( downloadedFile != null ) {
						if (fileExt.equals(FILEEXT_ZIP)) {
							unZipFile(userID, DownloadManager.this, object, fileExt);
						} else if (fileExt.equals(FILEEXT_TAR)) {
							untar(DownloadManager.this, object, fileExt);
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
					// Reached mainly when extraction throws before its own handling, for example
					// when untar cannot open the archive.
					DownloadManager.this.setState(object, BookState.DOWNLOAD_ERROR, 0, 0);
				}

				return null;
			}

			@Override
			protected void onCancelled() {

				// Runs on the UI thread after cancel, freeing the item so addToQue can queue it
				// again.
				mQueLoader.remove(object);
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);
				mQueLoader.remove(object);
			}
		};

		return loader;
	}

	/**
	 * Returns the archive ready for extraction, or null after posting PAUSED or DOWNLOAD_ERROR.
	 * The cache file is the book ID plus the extension in the books root.
	 */
	private File downloadFile(final DownloadManager manager, IDownloadable object, AsyncTask<Void, Void, Void> asyncTask, String fileExt) throws Exception {
		File outputFileCache = null;
		URL url = new URL(object.getDownloadURI());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		long downloadedSize = 0;

		BufferedInputStream input = null;
		RandomAccessFile output = null;

		try {
			outputFileCache = new File(Constants.ALLBOOKROOTPATH, object.getBookID() + "" + fileExt);
			if (outputFileCache.exists()) {
				connection.setAllowUserInteraction(true);
				// Asks the server for the remaining bytes, from the cached length onward.
				connection.setRequestProperty("Range", "bytes=" + outputFileCache.length() + "-");
			}
			connection.setConnectTimeout(14000);
			connection.setReadTimeout(20000);
			connection.connect();
			String connectionField = null;
			if (connection.getResponseCode() != 200) {
				boolean performUnzip = false;
				long fileLength = connection.getContentLength();
				connectionField = connection.getHeaderField("content-range");
				if (connectionField != null) {
					// Removing six characters also fits the usual "bytes 400-999/1000" form:
					// "400-999/1000" splits on "-" to give 400 as the resume offset. A start that
					// does not parse is treated as an already finished file.
					String[] connectionRanges = connectionField.substring("bytes=".length()).split("-");
					try {
						downloadedSize = Long.valueOf(connectionRanges[0]);
					} catch (NumberFormatException ne) {
						performUnzip = true;
					}
				}
				// A non-partial server answer whose body length equals the bytes already cached is
				// treated as a finished file, and the file is handed straight to extraction without
				// reading the body.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && fileLength == outputFileCache.length()) {
					performUnzip = true;
				}
				if (performUnzip) {
					return outputFileCache;
				}
			}

			// With no Content-Range, the body is a whole file, so the stale cache is deleted and
			// writing starts at offset 0 with downloadedSize still 0.
			if (connectionField == null && outputFileCache.exists()) {
				outputFileCache.delete();
			}
			// The full size is the body length plus the bytes already held: a cache of 400 and a
			// 600-byte partial body give 1000.
			long fileLength = connection.getContentLength() + downloadedSize;
			long spaceRequired = getAvailableSpaceInBytes();
			// Needs twice the full size free (2000 bytes for 1000), room for the archive and its
			// extracted contents, which exist together until extraction deletes the archive. The
			// message text is matched in the catch below.
			if (spaceRequired < (fileLength * 2)) {
				throw new Exception("ENOSPC");
			}
			input = new BufferedInputStream(connection.getInputStream());
			output = new RandomAccessFile(outputFileCache, "rw");
			// Writing starts after the bytes kept from the earlier attempt.
			output.seek(downloadedSize);
			byte data[] = new byte[4096];
			int total, progressPercent = 0;
			manager.setState(object, BookState.DOWNLOADING, downloadedSize, fileLength);

			while ((total = input.read(data, 0, 4096)) != -1) {

				// Checked before handling the next chunk, so reading stops once the computed
				// percentage reaches 100.
				if (progressPercent == 100) {
					break;
				}

				// Cancellation is polled once per 4096-byte chunk; the exception leads to the
				// PAUSED branch below.
				if (asyncTask.isCancelled()) {
					throw new Exception("Stopping Download");
				}
				downloadedSize += total;
				manager.setState(object, BookState.DOWNLOADING, downloadedSize, fileLength);
				output.write(data, 0, total);
				// Integer percentage, e.g. 500 of 1000 bytes gives 50.
				progressPercent = (int) ((downloadedSize * 100) / fileLength);

			}
		} catch (Exception e) {

			/* Failure Cleanup */
			if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
				// Slot 1 holds the alert text instead of a book ID; the handler recognises that
				// text and shows a dialog instead of updating a task.
				Message msg = new Message();
				Object[] objColl = { BookState.DOWNLOAD_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device) };
				msg.obj = objColl;
				messageHandler.sendMessage(msg);
				manager.setState(object, BookState.DOWNLOAD_ERROR, 0, 0);
			} else if (asyncTask.isCancelled()) {
				// PAUSED is handled like an error by the handler: the item gets downloadError and
				// the listener is told the download was interrupted.
				manager.setState(object, BookState.PAUSED, 0, 0);
			} else {
				manager.setState(object, BookState.DOWNLOAD_ERROR, 0, 0);
			}
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}

			} catch (Exception ignored) {
			}
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception ignored) {
			}
			connection.disconnect();
		}
		return outputFileCache;
	}

	/**
	 * Paths are built by concatenation here, while downloadFile uses new File(parent, child), so
	 * both name the same archive only when ALLBOOKROOTPATH ends with a separator. On success the
	 * archive is deleted and UNZIPPED posted; on failure the archive and folder are removed and
	 * UNZIP_ERROR posted.
	 */
	private void unZipFile(long userID, DownloadManager manager, IDownloadable object, String fileExt) {

		File zipFile = new File(Constants.ALLBOOKROOTPATH + object.getBookID() + fileExt);
		File extractTo = new File(Constants.ALLBOOKROOTPATH + object.getBookID());
		synchronized (mLockObj) {
			try {
				// Extract files to the folder named same as zip
				ZipFile tmpZip = new ZipFile(zipFile);
				List<FileHeader> fh = tmpZip.getFileHeaders();

				if (extractTo.exists()) {
					// Clears any earlier extraction so no files from an older copy remain beside
					// the new ones.
					deleteDir(extractTo);
				}

				if (!extractTo.exists()) {
					
					extractTo.mkdirs();
				}

				String targetDir = extractTo.getCanonicalPath();
				for (int i = 0; i < fh.size(); i++) {

					// Headers with an empty name are skipped and produce no progress message.
					if (!fh.get(i).getFileName().equals("")) {
						// Reject entries that would be written outside the book folder
						String destCanonical = new File(extractTo, fh.get(i).getFileName()).getCanonicalPath();
						// "../x" resolves outside the folder and fails the whole extraction;
						// "a/b.html" resolves under it and passes. Equality allows an entry naming
						// the folder itself.
						if (!destCanonical.equals(targetDir) && !destCanonical.startsWith(targetDir + File.separator)) {
							throw new IOException("Entry is outside of the target dir: " + fh.get(i).getFileName());
						}
						tmpZip.extractFile(fh.get(i), extractTo.getAbsolutePath());
						// Progress is the zero-based index, so the last message reads size-1 of
						// size.
						manager.setState(object, BookState.UNZIPPING, i, fh.size());
					}
				
				}
				zipFile.delete();
				manager.setState(object, BookState.UNZIPPED, 0, 0);

			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
					Message msg = new Message();
					msg.obj = new Object[] { BookState.UNZIP_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device) };
					messageHandler.sendMessage(msg);
				}

				// Deleting the archive on failure means the next attempt downloads it again from
				// the start.
				zipFile.delete();
				if (extractTo.isDirectory())
					deleteRecursive(extractTo);
				else
					extractTo.delete();

				e.printStackTrace();
				manager.setState(object, BookState.UNZIP_ERROR, 0, 0);
			}
		}
	}
	
	/**
	 * Each entry is renamed to its path plus the current milliseconds and the renamed file
	 * deleted; the final delete on the original path covers a rename that failed.
	 */
	private void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

		File to = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
		fileOrDirectory.renameTo(to);
		to.delete();
		fileOrDirectory.delete();
	}

	/**
	 * Makes two passes over the archive: one to count file entries for progress, one to extract.
	 */
	private void untar(DownloadManager manager, IDownloadable object, String fileExt) throws IOException {
		File tarFile = new File(Constants.ALLBOOKROOTPATH + object.getBookID() + fileExt);
		File extractTo = new File(Constants.ALLBOOKROOTPATH + object.getBookID());

		TarArchiveInputStream tarArchiveInputStream = new TarArchiveInputStream(new FileInputStream(tarFile));
		synchronized (mLockObj) {
			try {
				String targetDir = extractTo.getCanonicalPath();
				int totalEntries = countTarEntries(tarFile);
				ArchiveEntry tarEntry = tarArchiveInputStream.getNextEntry();
				int processedCounter = 0;
				while (tarEntry != null) {

					// replace removes every "./", so "./book/./a.html" becomes "book/a.html".
					File destPath = new File(extractTo, tarEntry.getName().replace("./", ""));
					// Reject entries that would be written outside the book folder
					String destCanonical = destPath.getCanonicalPath();
					if (!destCanonical.equals(targetDir) && !destCanonical.startsWith(targetDir + File.separator)) {
						throw new IOException("Entry is outside of the target dir: " + tarEntry.getName());
					}
					// Posted before the entry is written and counted, so the first message reads 0
					// of total.
					manager.setState(object, BookState.UNZIPPING, processedCounter, totalEntries);
					if (!tarEntry.isDirectory()) {
						// Parent folders are created in case a file appears before its directory
						// entry.
						destPath.getParentFile().mkdirs();
						FileOutputStream fout = new FileOutputStream(destPath);
						try {
							// read returns -1 at the end of the current entry, not of the whole
							// archive.
							byte[] buffer = new byte[16843062];
							for (int i; -1 != (i = tarArchiveInputStream.read(buffer)); /* donothing */) {
								fout.write(buffer, 0, i);
							}
						} finally {
							fout.close();
						}
						processedCounter++;
					} else {
						destPath.mkdirs();
					}

					tarEntry = tarArchiveInputStream.getNextEntry();
				}

			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
					Message msg = new Message();
					msg.obj = new Object[] { BookState.UNZIP_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device) };
					messageHandler.sendMessage(msg);
				}

				// The catch also posts UNZIP_ERROR after removing the partial folder.
				tarFile.delete();
				deleteRecursive(extractTo);
				e.printStackTrace();
				manager.setState(object, BookState.UNZIP_ERROR, 0, 0);
			} finally {
				// The archive is deleted and the stream closed whether extraction succeeded or
				// not.
				tarFile.delete();
				tarArchiveInputStream.close();
				manager.setState(object, BookState.UNZIPPED, 0, 0);
			}
		}

	}

	/**
	 * Counts only non-directory entries, matching how processedCounter advances in untar.
	 */
	private int countTarEntries(File tarFile) throws IOException {
		TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tarFile));
		try {
			int count = 0;
			ArchiveEntry entry;
			while ((entry = in.getNextEntry()) != null) {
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
	 * Depth-first; returns false at the first child that cannot be deleted, leaving later children
	 * in place.
	 */
	private boolean deleteDir(File dir) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		
		return dir.delete();
	}

	/**
	 * Pairs a task with its listener; updateInQueue swaps the listener without touching the task.
	 */
	private class LoaderListener {

		private AsyncTask<Void, Void, Void> mLoader;
		private DownloadCompleteListener mListener;

		public LoaderListener(AsyncTask<Void, Void, Void> loader, DownloadCompleteListener listener) {

			this.mLoader = loader;
			this.mListener = listener;
		}
	}

	@SuppressWarnings("deprecation")
	public static long getAvailableSpaceInBytes() {

		long availableSpace;
		StatFs stat;

		stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both values are widened before multiplying: 1,000,000 blocks of 4096 bytes is
		// 4,096,000,000, beyond int range.
		availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

		return availableSpace;
	}

	/**
	 * Matches by book ID compared as case-insensitive strings, not by key equality, then re-keys
	 * the entry under the new item with the new listener. Since handler lookups also go by book
	 * ID, later progress reaches the new item; with no match nothing changes.
	 */
	public void updateInQueue(IDownloadable item, DownloadCompleteListener listener) {

		IDownloadable matchingTask = null;
		Set<IDownloadable> s = mQueLoader.keySet();
		Iterator<IDownloadable> iterator = s.iterator();

		while (iterator.hasNext()) {
			IDownloadable temptask = iterator.next();

			if (("" + temptask.getBookID()).equalsIgnoreCase("" + item.getBookID())) {
				matchingTask = temptask;
				break;
			}
		}

		if (matchingTask != null) {
			synchronized (mQueLoader) {
				LoaderListener obj = mQueLoader.remove(matchingTask);
				obj.mListener = listener;
				mQueLoader.put(item, obj);

				item.setCurrentState(BookState.IN_QUEUE);

			}
		}

	}

	/**
	 * Removes the entry and tells its listener the download completed with true. mIsrunning is
	 * cleared when the map empties, but the wake lock is left for releaseLock.
	 */
	private void onTaskComplete(IDownloadable task) {

		synchronized (mQueLoader) {
			DownloadCompleteListener listener = mQueLoader.remove(task).mListener;
			if (Utils.clientIDCheck(mContext).equals("porto")) {
				listener.downloadCompleted(task, true);
			} else {
				listener.downloadCompleted(task, true);
			}
		}
		if (mQueLoader.size() == 0) {
			mIsrunning = false;
		}
	}

	/**
	 * Removes the entry and tells its listener the download was interrupted.
	 */
	private void onTaskError(IDownloadable task) {

		synchronized (mQueLoader) {

			DownloadCompleteListener listener = mQueLoader.remove(task).mListener;
			listener.downloadIntrrupted(task);
		}
		if (mQueLoader.size() == 0) {
			mIsrunning = false;
		}

	}

	@Override
	public void destroy() {

		stopAllDownloads();
	}

	/**
	 * Repeated calls are no-ops while a lock is held, so only one wake lock exists per manager.
	 */
	public void acquireLock() {

		if (this.mWakeLock == null) {
			PowerManager pm = (PowerManager) mContext.getSystemService(mContext.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(pm.PARTIAL_WAKE_LOCK, WAKE_LOG_TAG);
			mWakeLock.acquire();
		}

	}

	public void releaseLock() {

		if (this.mWakeLock != null) {
			this.mWakeLock.release();
		}
		this.mWakeLock = null;
	}

	private final String WAKE_LOG_TAG = "WakelockTag";

	/**
	 * Callable from any thread: the message is processed on the looper the handler was bound to.
	 * Floats are boxed as Float, which the handler casts back.
	 */
	public void setState(IDownloadable object, BookState state, float progress, float total) {

		Object[] objColl = { state, object.getBookID(), progress, total };
		Message msg = new Message();
		msg.obj = objColl;
		messageHandler.sendMessage(msg);

	}

	/**
	 * Returns a copy of the keys, so callers can iterate it freely.
	 */
	public ArrayList<IDownloadable> getDownloadingQueue() {
		
		ArrayList<IDownloadable> tempDownloadingBook =  new ArrayList<IDownloadable>();
		if(mQueLoader != null && !mQueLoader.isEmpty()){
			tempDownloadingBook.addAll(mQueLoader.keySet());
		}
		
		return tempDownloadingBook;
	}
	
	/**
	 * Returns the first queued item whose book ID matches, or null.
	 */
	private IDownloadable findTaskFromQueue(String isbn){
		IDownloadable matchingTask = null;
		 Set<IDownloadable> s = mQueLoader.keySet(); 	//get the queued tasks.
         Iterator<IDownloadable> iterator = s.iterator(); //get the iterator.
         while(iterator.hasNext()){
              IDownloadable task = iterator.next();          //get the Iterator value, that is the task
              if(( ""+task.getBookID() ).equalsIgnoreCase(""+isbn)){    //stop at the first task whose book ID matches
                   matchingTask = task;
                   break;
              }
         }
         return matchingTask;
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the manager, which must have one.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				Object[] vars = (Object[]) msg.obj;
				BookState state = (BookState) vars[0];
				String bookID = vars[1].toString();

				// Alert messages are told apart by slot 1 containing the no-space text.
				if (bookID.contains(mContext.getResources().getString(R.string.alert_no_space_left_on_device))) {
					DialogUtils.showOKAlert(null, 0, mContext, bookID, mContext.getResources().getString(R.string.alert_no_space_left_msg), null);
				} else {
					
					float progDownload = 0, sizeDownload = 0;

					// State messages from setState carry four elements; shorter arrays leave
					// progress and total at 0.
					if (vars.length >= 3) 
						progDownload = (Float)vars[2];
					if (vars.length >= 4) 
						sizeDownload = (Float)vars[3];

					// Messages for items no longer in the map are ignored.
					IDownloadable task = findTaskFromQueue(bookID); 
					if (task != null && (""+task.getBookID()).equalsIgnoreCase(""+bookID)) {
						switch (state) {

						case DOWNLOADING:
							task.setCurrentState(BookState.DOWNLOADING);
							task.updateProgress(progDownload, sizeDownload);
							break;
						case PAUSED:
							task.setCurrentState(BookState.PAUSED);
							task.downloadError();
							onTaskError(task);
							break;
						case DOWNLOAD_ERROR:
							task.setCurrentState(BookState.DOWNLOAD_ERROR);
							onTaskError(task);
							break;
						// Only the state changes; the listener is not called here.
						case COMPLETED:
							task.setCurrentState(BookState.COMPLETED);
							break;
						case UNZIPPING:
							task.setCurrentState(BookState.UNZIPPING);
							task.updateProgress(progDownload, sizeDownload);
							break;
						case UNZIP_ERROR:
							task.setCurrentState(BookState.UNZIP_ERROR);
							task.downloadError();
							onTaskError(task);
							break;
						// The only state that reports success to the listener.
						case UNZIPPED:
							task.setCurrentState(BookState.UNZIPPED);
							task.downloadCompleted();
							onTaskComplete(task);
							break;

						case IN_QUEUE:
							break;
						default:
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
