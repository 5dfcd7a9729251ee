/*
 * Holds one shelf book's metadata and download status, and reports download progress to a progress
 * bar bound to it. Metadata goes in through plain setters and comes out unchanged through the
 * IBook getters. Strings start as null, numbers and flags start as zero or false, the type starts
 * as DEFAULT and the state as NOT_STARTED. The download callbacks updateProgress,
 * downloadCompleted and downloadError touch only the bound bar and the downloaded flag. None of
 * them changes the current state, which the caller sets through setCurrentState.
 */
package com.rentalio.kitaboocloud.datamodel;

import android.widget.ProgressBar;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * A book of the signed-in user's shelf, as the book list service and the app database give it.
 * While it downloads, the progress is shown on the progress bar of its row, if one is bound.
 */
public class UserBookVO implements IBook {
	private long mBookID;
	private String mTitle;
	private String mIsbn;
	private String mDescription;
	private String mAuthorName;
	private String mThumbURI;
	private String mDownloadURI;
	private String mAssetType;
	/**
	 * These start from enum values rather than null, so getBookType and getCurrentState give a
	 * usable value even for a book whose data never set them.
	 */
	private EBookType mBookType = EBookType.DEFAULT;
	private String mUpdatedBookVersion;
	private String mPreviousBookVersion;
	/**
	 * The file size is kept as text; nothing here parses it into a number.
	 */
	private String mBookFileSize;
	private long mCategoryID;
	private BookState mCurrentState = BookState.NOT_STARTED;
	private String mDictionaryId;
	private String mChapterAccess;
	private int mMaxHighlight;
	private int mMaxWords;
	private boolean mIsDownloaded;
	private boolean mIsEncrypt;
	private boolean mIsPrepackedBook;
	private boolean mIsClassAssociated;
	/**
	 * A view held by the data object: progress keeps going to whichever bar was bound last until
	 * setProgressBar(null) is called.
	 */
	private ProgressBar mProgressBar;

	@Override
	public long getBookID() {
		return mBookID;
	}

	public void setBookID(long value) {
		mBookID = value;
	}

	@Override
	public String getBookTitle() {
		return mTitle;
	}

	public void setBookTitle(String value) {
		mTitle = value;
	}

	@Override
	public String getBookISBN() {
		return mIsbn;
	}

	public void setBookISBN(String value) {
		mIsbn = value;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String value) {
		mDescription = value;
	}

	@Override
	public String getAuthorName() {
		return mAuthorName;
	}

	public void setAuthorName(String value) {
		mAuthorName = value;
	}

	@Override
	public String getThumbURI() {
		return mThumbURI;
	}

	public void setThumbURI(String value) {
		mThumbURI = value;
	}

	@Override
	public String getDownloadURI() {
		return mDownloadURI;
	}

	public void setDownloadURI(String value) {
		mDownloadURI = value;
	}

	@Override
	public String getBookAssetType() {
		return mAssetType;
	}

	public void setBookAssetType(String value) {
		mAssetType = value;
	}

	@Override
	public EBookType getBookType() {
		return mBookType;
	}

	public void setBookType(EBookType value) {
		mBookType = value;
	}

	@Override
	public String getUpdatedBookVersion() {
		return mUpdatedBookVersion;
	}

	public void setUpdatedBookVersion(String value) {
		mUpdatedBookVersion = value;
	}

	@Override
	public String getPreviousBookVersion() {
		return mPreviousBookVersion;
	}

	public void setPreviousBookVersion(String value) {
		mPreviousBookVersion = value;
	}

	@Override
	public String getBookFileSize() {
		return mBookFileSize;
	}

	public void setBookFileSize(String value) {
		mBookFileSize = value;
	}

	@Override
	public long getCategoryID() {
		return mCategoryID;
	}

	public void setCategoryID(long value) {
		mCategoryID = value;
	}

	@Override
	public BookState getCurrentState() {
		return mCurrentState;
	}

	public void setCurrentState(BookState value) {
		mCurrentState = value;
	}

	@Override
	public String getDictionaryId() {
		return mDictionaryId;
	}

	public void setDictionaryId(String value) {
		mDictionaryId = value;
	}

	@Override
	public String getBookChapterAccess() {
		return mChapterAccess;
	}

	public void setBookChapterAccess(String value) {
		mChapterAccess = value;
	}

	@Override
	public int getMaxHighlight() {
		return mMaxHighlight;
	}

	public void setMaxHighlight(int value) {
		mMaxHighlight = value;
	}

	@Override
	public int getMaxWords() {
		return mMaxWords;
	}

	public void setMaxWords(int value) {
		mMaxWords = value;
	}

	@Override
	public boolean isBookDownloaded() {
		return mIsDownloaded;
	}

	public void setBookDownloaded(boolean value) {
		mIsDownloaded = value;
	}

	@Override
	public boolean isBookEncrypt() {
		return mIsEncrypt;
	}

	public void setBookEncrypt(boolean value) {
		mIsEncrypt = value;
	}

	@Override
	public boolean IsPrepackedBook() {
		return mIsPrepackedBook;
	}

	public void setPrepackedBook(boolean value) {
		mIsPrepackedBook = value;
	}

	@Override
	public boolean IsClassAssociated() {
		return mIsClassAssociated;
	}

	public void setClassAssociated(boolean value) {
		mIsClassAssociated = value;
	}

	/** Binds the row's progress bar that updateProgress moves (null unbinds it). */
	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	@Override
	public void updateProgress(float current, float total) {
		// The total > 0 test skips zero, negative and NaN totals. Dividing by zero would give
		// infinity, or NaN for 0/0, and the int cast would turn these into Integer.MAX_VALUE or 0.
		if (mProgressBar != null && total > 0) {
			// The maximum is reset to 100 on every call, so the bar shows a percentage whatever
			// maximum it had before.
			mProgressBar.setMax(100);
			// Gives the percentage truncated toward zero: 512 of 2048 gives 512*100/2048 = 25, and
			// 1000 of 3000 gives 33.33, shown as 33. The multiplication is done in float, so large
			// byte counts do not overflow before the division.
			mProgressBar.setProgress((int) (current * 100 / total));
		}
	}

	@Override
	public void downloadCompleted() {
		// Only the flag changes; getCurrentState keeps reporting whatever state was set last.
		mIsDownloaded = true;
	}

	@Override
	public void downloadError() {
		// Clears the flag even if an earlier download of this book had completed.
		mIsDownloaded = false;
	}
}
