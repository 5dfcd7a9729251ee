/*
 * Describes a book for the shelf and the reader, on top of the download contract of IDownloadable.
 * Implementers must supply the abstract metadata getters plus setCategoryID and setBookFileSize.
 * Every other member has a default that does nothing or returns null, false or 0, so a class
 * overrides only what it keeps. Callers must therefore treat null and zero from these defaults as
 * "not kept" rather than as real values.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.enums.AssetType;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.util.ArrayList;

/**
 * A book of the user's shelf.
 */
public interface IBook extends IDownloadable {

	long getCategoryID();

	void setCategoryID(long value);

	String getBookISBN();

	String getDescription();

	String getAuthorName();

	String getThumbURI();

	String getBookAssetType();

	EBookType getBookType();

	boolean isBookDownloaded();

	String getUpdatedBookVersion();

	String getPreviousBookVersion();

	void setBookFileSize(String bookFileSize);

	String getBookFileSize();

	String getDictionaryId();

	String getBookChapterAccess();

	int getMaxHighlight();

	int getMaxWords();

	boolean isBookEncrypt();

	boolean IsPrepackedBook();

	boolean IsClassAssociated();

	// Members the open reader's book (bookreader.datamodel.LocalBookVO) keeps; a shelf book has none of them.

	default void setDictionaryId(String id) {
	}

	/**
	 * Like setDictionaryId above, this setter and the next three drop their argument by default,
	 * while the matching getters are abstract. A value set through the interface reaches the
	 * getter only if the class overrides the setter too.
	 */
	default void setBookChapterAccess(String access) {
	}

	default void setMaxHighlight(int highlight) {
	}

	default void setMaxWords(int maxWords) {
	}

	default void setBookEncrypt(boolean value) {
	}

	default void setReadItemId(String itemId) {
	}

	default String getReadItemId() {
		return null;
	}

	/**
	 * Ignored by default even though getBookAssetType is abstract; this String asset type is
	 * separate from the AssetType that getAssetType returns, which defaults to null.
	 */
	default void setBookAssetType(String assetType) {
	}

	default void setBookMode(String bookMode) {
	}

	default String getBookMode() {
		return null;
	}

	default void setBookSource(String bookSource) {
	}

	default String getBookSource() {
		return null;
	}

	default void setBookFilePath(String bookFilePath) {
	}

	default String getBookFilePath() {
		return null;
	}

	/**
	 * The state hooks from here through unzipError are no-ops by default, unlike the abstract
	 * downloadCompleted and downloadError of IDownloadable, so a book that tracks BookState must
	 * override them to move its state.
	 */
	default void downloadStart() {
	}

	default void downloadInQueue() {
	}

	default void unzipStart() {
	}

	default void unzipInQueue() {
	}

	default void unzipCompleted() {
	}

	default void unzipError() {
	}

	default AssetType getAssetType() {
		return null;
	}

	default void setDownloadStateListener(DownloadListener listener) {
	}

	/**
	 * Returns false without consulting getCurrentState, so a book whose state is DOWNLOADING still
	 * answers false unless this method is overridden.
	 */
	default boolean isBookDownloading() {
		return false;
	}

	default void setAuthorName(String authorName) {
	}

	default void setBookID(long value) {
	}

	default String getLastSyncDate() {
		return null;
	}

	/**
	 * Defaults to null, not an empty list; the abstract IsClassAssociated is not derived from
	 * this.
	 */
	default ArrayList<IClass> getClassList() {
		return null;
	}

	default void setBookISBN(String value) {
	}

	default void setBookTitle(String value) {
	}

	default void waitingToBeInQueue() {
	}

	default boolean isDragging() {
		return false;
	}

	default void setDragging(boolean value) {
	}

	default boolean IsPhysicalPackageAvailable() {
		return false;
	}

	default String getCategoryName() {
		return null;
	}

	default void setCategoryName(String category) {
	}

	default String getPreviewUri() {
		return null;
	}

	default void setPreviewUri(String previewUri) {
	}

	default boolean IsUgcChanged() {
		return false;
	}

	default void setUgcChangedStatus(boolean bUgcChangedStatus) {
	}

	default String getClassJsonList() {
		return null;
	}

	default void setClassJsonList(String strClassString) {
	}

	default void downloadPreviewCompleted() {
	}

	default void downloadPreviewError() {
	}

	default void setDownloadPreviewStateListener(DownloadPreviewListener listener) {
	}

	default void setBookPages(int pages) {
	}

	/**
	 * Here 0 means the page count is not kept, not that the book is empty.
	 */
	default int getBookPages() {
		return 0;
	}

	default void setBookCollectionType(String collectionType) {
	}

	default String getBookCollectionType() {
		return null;
	}

	default void setBookCollectionID(int collectionID) {
	}

	/**
	 * Defaults to 0, as getBookPages does; such a book keeps no collection data, and
	 * getBookCollections returns null.
	 */
	default int getBookCollectionID() {
		return 0;
	}

	default void setBookCollectionTitle(String collectionTitle) {
	}

	default String getBookCollectionTitle() {
		return null;
	}

	default void setBookCollectionThumbnail(String collectionThumbnail) {
	}

	default String getBookCollectionThumbnail() {
		return null;
	}

	default void setBookCollections(ArrayList<IBook> books) {
	}

	default ArrayList<IBook> getBookCollections() {
		return null;
	}

	default void setCopyRightYear(String copyRightYear) {
	}

	default String getCopyRightYear() {
		return null;
	}

	default void setSeriesTitle(String seriesTitle) {
	}

	default String getSeriesTitle() {
		return null;
	}

	default void setDirection(String direction) {
	}

	default String getDirection() {
		return null;
	}

	default void setLanguage(String locale) {
	}

	default String getLanguage() {
		return null;
	}

	default void setARLevel(String arLevel) {
	}

	default String getARLevel() {
		return null;
	}

	default void setLexileMeasure(String lexileMeasure) {
	}

	default String getLexileMeasure() {
		return null;
	}

	default void setShowFolio(boolean showFolio) {
	}

	default boolean isShowFolio() {
		return false;
	}

	default void setInterestLevel(String interestLevel) {
	}

	default String getInterestLevel() {
		return null;
	}

	default void setPublisherName(String publisherName) {
	}

	default String getPublisherName() {
		return null;
	}

	default void setMetaDataPages(String pages) {
	}

	default String getMetaDataPages() {
		return null;
	}
}
