/*
 * Runs a bookshelf screen whose concrete subclass supplies the views through the abstract hooks.
 * initView calls those hooks in a fixed order and then derives the signed-in state from the stored
 * token. A signed-in user's books come either from the book list service, whose reply arrives
 * later in requestCompleted or requestErrorOccured, or straight from the app database when
 * offline. Both paths end in setBooks, which refills the shared book list and rebuilds the
 * category lists. A tapped book is either opened in a reader chosen by its type or handed to the
 * download manager. Service errors fall back to stored books and renew an expired token, then
 * retry the book list.
 */
package com.rentalio.kitaboocloud.abstracts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.KitabooEnterpriseReader;
import com.rentalio.bookreader.views.audiobook.AudioVideoBookActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.InitBook;
import com.rentalio.download.controller.DownloadController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookListResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * The bookshelf's base: signed-in state, the user's books (book list service, else the app
 * database) sorted into the user's categories, the shelf's dialogs (access code, sign-out and help,
 * add category), the download or opening of a tapped book, and the service error handling (session
 * expiry, token refresh). The screen itself gives its views and look through the hooks.
 */
public abstract class BaseActivity extends Activity implements IServiceResponseListener, DownloadCompleteListener, OnDialogOkActionListner {

	/**
	 * Set only by userUpdated.
	 */
	protected boolean mIsLogin;
	/**
	 * Mirrors whether the download manager is running; set by checkForBooksInProgress and when a
	 * download is queued in onBookClicked.
	 */
	protected boolean mIsRunning;
	/**
	 * Rebuilt from the database by updateShelf; the shelf adapter and getCategoryStatus read it.
	 */
	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	/**
	 * Holds the list returned by the book manager's getBookCollection. setBooks clears and refills
	 * this same object under a lock on it, rather than assigning a new list.
	 */
	protected ArrayList<IBook> mDownlodablebookColl;
	protected Dialog mQuickAction;
	protected Dialog mSignOutPopup;
	/**
	 * Set by showAccessCodeDialog. requestCompleted dismisses it on a successful access-code
	 * reply, and requestErrorOccured writes into it only when it is set.
	 */
	private Dialog mAccessCodeDialog;

	public abstract void showHelpScreen();

	public abstract void setUpIconFonts();

	protected abstract void setInnerBook(IBook book);

	protected abstract void setRootBook(IBook book);

	public abstract void userSetting(boolean status);

	public abstract void setBookShelfLogo();

	/**
	 * initView calls this before setContentView, ahead of every other hook.
	 */
	protected abstract void activitysetting();

	/**
	 * initView calls this after the layout is set, so the views it looks up exist.
	 */
	public abstract void initialization();

	protected abstract void setListeners();

	public abstract void refreshAdapters();

	public abstract void onShelfUpdatedDelegate();

	public abstract void onProfilePicUploadStatus();

	/**
	 * setBooks calls this after refilling the book list and before updateShelf sorts the books.
	 */
	protected abstract void updateBookAccordingToCategoryMapping();

	public abstract void onSignOut();

	public abstract void refreshBooksInUnDownloadAdapter();

	public abstract void exitBookshelfSearchEditMode();

	public abstract void onHelp();

	public abstract void showSessionExpiredAlert();

	public abstract void setThemeColor();

	/**
	 * Must run before any book loading: setBooks locks on mDownlodablebookColl and updateShelf
	 * clears mUsercategoriesColl, and both fail while these fields are null.
	 */
	public void init() {
		mUsercategoriesColl = new ArrayList<UserCategoryVO>();
		mDownlodablebookColl = UserController.getInstance(this).getBookManager().getBookCollection();
	}

	/**
	 * The hooks run in this order: window setup, layout, view lookup, listeners, fonts, theme.
	 * Only then is the sign-in state applied, because userSetting and the book load act on views
	 * that exist by that point.
	 */
	public void initView(Intent intent, int launchMode, int resID) {
		activitysetting();
		setContentView(resID);
		initialization();
		setListeners();
		setUpIconFonts();
		themeUpdated(true);
		UserVO user = UserController.getInstance(this).getUserVO();
		// A null or empty token counts as signed out, so no books are loaded and userSetting gets
		// false.
		userUpdated(!TextUtils.isEmpty(user.getToken()), false);
		showHelpScreen();
	}

	/**
	 * Only a signed-in state refreshes the logo and loads books; signing out just updates mIsLogin
	 * and the subclass's views.
	 */
	public void userUpdated(boolean status, boolean isManual) {
		mIsLogin = status;
		userSetting(status);
		if (status) {
			setBookShelfLogo();
			loadBooks();
		}
	}

	public void themeUpdated(boolean status) {
		if (status) {
			setThemeColor();
		}
	}

	public void booksUpdated(boolean isManual) {
		refreshAdapters();
	}

	private long currentUserId() {
		return UserController.getInstance(this).getUserVO().getUserID();
	}

	/** Asks the server for the user's books; offline the app database gives them. */
	private void loadBooks() {
		// Online, the request is asynchronous: its reply reaches requestCompleted as BOOK_LIST, or
		// requestErrorOccured, and both reach setBooks. Offline, the database list is applied at
		// once.
		if (Utils.isOnline(this)) {
			KitabooServiceAPI.getObject().getServiceAdapter().fetchBookList(UserController.getInstance(this).getUserVO().getToken(), this);
		} else {
			setBooks(DBController.getInstance(this).getManager().getBooksOfUser(currentUserId()));
		}
	}

	/**
	 * The steps must run in this order: the list is replaced first, then the category mapping,
	 * then updateShelf, which reads the refilled list, and last the adapters are redrawn.
	 */
	private void setBooks(ArrayList<UserBookVO> books) {
		synchronized (mDownlodablebookColl) {
			mDownlodablebookColl.clear();
			mDownlodablebookColl.addAll(books);
		}
		updateBookAccordingToCategoryMapping();
		updateShelf();
		booksUpdated(false);
	}

	/** Sorts the downloaded books into the user's categories, as the database holds them. */
	public void updateShelf() {
		long userId = currentUserId();
		DBController.getInstance(this).getManager().getDefaultCategoryID(Constants.DEFAULT_BOOK_CATEGORY, userId);
		// Cleared before the loop so categories from an earlier call are not listed twice.
		mUsercategoriesColl.clear();
		// Only downloaded books whose category id equals a stored category's id are placed; books
		// not yet downloaded, or whose id matches no category, do not appear on the shelf.
		for (UserCategoryVO category : DBController.getInstance(this).getManager().getCategories(userId)) {
			for (IBook book : mDownlodablebookColl) {
				if (book.isBookDownloaded() && book.getCategoryID() == category.getCategoryId()) {
					// The cast needs every book in the list to be a UserBookVO.
					category.getCategoryBooks().add((UserBookVO) book);
				}
			}
			mUsercategoriesColl.add(category);
		}
		// The subclass is told only after the whole category list is rebuilt.
		onShelfUpdatedDelegate();
	}

	/** True when two categories would carry the same name after the edit. */
	public boolean getCategoryStatus() {
		// Compares each pair once (j starts at i + 1), ignoring case, on the names as edited:
		// "Math" and "math" give true. An empty or single-entry list gives false.
		for (int i = 0; i < mUsercategoriesColl.size(); i++) {
			for (int j = i + 1; j < mUsercategoriesColl.size(); j++) {
				if (mUsercategoriesColl.get(i).getModifiedName().equalsIgnoreCase(mUsercategoriesColl.get(j).getModifiedName())) {
					return true;
				}
			}
		}
		return false;
	}

	public void addCatagoryDialog(Button anchor) {
		mQuickAction = new Dialog(this);
		mQuickAction.setContentView(R.layout.add_category_popup);
		final EditText name = (EditText) mQuickAction.findViewById(R.id.edt_category_name);
		mQuickAction.findViewById(R.id.btn_category_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A name that is blank after trimming is ignored without any message.
				String text = name.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				// Duplicates are checked against the current names, ignoring case, not against the
				// modified names.
				for (UserCategoryVO category : mUsercategoriesColl) {
					if (category.getCatagoryName().equalsIgnoreCase(text)) {
						DialogUtils.displayToast(BaseActivity.this, getResources().getString(R.string.alert_bookshelf_already_exist), Toast.LENGTH_LONG, Gravity.CENTER);
						return;
					}
				}
				// The category is stored first, so the updateShelf call below reads it back from
				// the database and the new group shows.
				DBController.getInstance(BaseActivity.this).getManager().insertCategory(text, currentUserId());
				hideKeyboard(name);
				mQuickAction.dismiss();
				updateShelf();
			}
		});
		mQuickAction.show();
	}

	public void showSignoutPopup(Button anchor) {
		mSignOutPopup = new Dialog(this);
		mSignOutPopup.setContentView(R.layout.signout_popup);
		((TextView) mSignOutPopup.findViewById(R.id.signout_user)).setText(UserController.getInstance(this).getUserVO().getUserName());
		mSignOutPopup.findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSignOutPopup.dismiss();
				startHelpActivity();
			}
		});
		mSignOutPopup.findViewById(R.id.btn_signout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is signed out in the database before the subclass's onSignOut runs.
				DBController.getInstance(BaseActivity.this).getManager().logoutUserByID(currentUserId());
				onSignOut();
			}
		});
		mSignOutPopup.show();
	}

	public void startHelpActivity() {
		onHelp();
	}

	public void showAccessCodeDialog() {
		mAccessCodeDialog = new Dialog(this);
		mAccessCodeDialog.setContentView(R.layout.access_code_dialog);
		final EditText code = (EditText) mAccessCodeDialog.findViewById(R.id.edt_access_code);
		final TextView error = (TextView) mAccessCodeDialog.findViewById(R.id.access_error);
		mAccessCodeDialog.findViewById(R.id.btn_access_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: an empty code, then no connection, each shown in the
				// dialog's error line. Otherwise the line is cleared and the code is sent, and the
				// reply comes back to requestCompleted or requestErrorOccured.
				String text = code.getText().toString().trim();
				if (text.length() == 0) {
					error.setText(R.string.alert_empty_accesscode);
				} else if (!Utils.isOnline(BaseActivity.this)) {
					error.setText(R.string.no_internet);
				} else {
					error.setText("");
					KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(text, "", BaseActivity.this);
				}
			}
		});
		mAccessCodeDialog.show();
	}

	public void enableDownload(FrameLayout container, Runnable onShown) {
		container.setVisibility(View.VISIBLE);
		// The callback runs only after the container is visible.
		onShown.run();
	}

	public void disableDownload(FrameLayout container) {
		container.setVisibility(View.GONE);
	}

	public void hideKeyboard(View view) {
		// A null view is ignored.
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showKeyboard(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Hands the downloads still running (started before this screen) back to it. */
	public void checkForBooksInProgress() {
		// A queued download may be tracking a different object with the same book id. Each such
		// shelf book is re-registered with this screen as listener, so progress reaches the
		// objects this screen shows.
		DownloadManager manager = DownloadController.getInstance(this).getDownloadManager();
		for (IDownloadable running : manager.getDownloadingQueue()) {
			for (IBook book : mDownlodablebookColl) {
				// When the queued object is the shelf's own, no re-registration is needed.
				if (book.getBookID() == running.getBookID() && book != running) {
					manager.updateInQueue(book, this);
				}
			}
		}
		mIsRunning = manager.isRunning();
	}

	/**
	 * A tap on a book (the view's tag when no book is given): a downloaded book opens, a book being
	 * downloaded stops (it resumes on the next tap), any other book starts downloading.
	 */
	public void onBookClicked(View view, IBook book) {
		if (book == null) {
			book = (IBook) view.getTag();
		}
		DownloadManager manager = DownloadController.getInstance(this).getDownloadManager();
		// The downloaded flag is checked before this state, so a downloaded book always opens,
		// whatever its state.
		BookState state = book.getCurrentState();
		if (book.isBookDownloaded()) {
			openBook(book);
		} else if (state == BookState.IN_QUEUE || state == BookState.DOWNLOADING) {
			manager.stopDownload(book);
		} else if (state != BookState.UNZIPPING) {
			if (!Utils.isOnline(this)) {
				// When offline, an alert is shown and nothing is queued.
				DialogUtils.showOKAlert(view, Toast.LENGTH_LONG, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
				return;
			}
			// The manager is marked running before the book is queued, and the strip is redrawn
			// afterwards so the book's new state shows.
			manager.setIsRunning(true);
			manager.addToQue(book, currentUserId(), this);
			mIsRunning = true;
			refreshBooksInUnDownloadAdapter();
		}
	}

	/**
	 * Opens a downloaded book in the reader its type needs, with the extras that reader reads: an EPUB
	 * book in the EPUB reader, a VIDEO book in the audio/video book player (its media files are the
	 * book folder's video files), a fixed-layout book in the reader the player type setting names
	 * (the enterprise reader unless it names the mobile one).
	 */
	protected void openBook(IBook book) {
		UserVO user = UserController.getInstance(this).getUserVO();
		// The folder path is built from the book id as text and the ISBN; the VIDEO branch lists
		// media files under it.
		String bookPath = Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN());
		Intent intent;
		if (book.getBookType() == EBookType.EPUB) {
			intent = new Intent(this, InitBook.class);
			intent.putExtra("bookid", book.getBookID());
			intent.putExtra("bookversion", book.getUpdatedBookVersion());
			intent.putExtra("booktype", book.getBookType().toString());
			intent.putExtra("title", book.getBookTitle());
			intent.putExtra("isEncrypt", book.isBookEncrypt());
			intent.putExtra("classAssociated", book.IsClassAssociated());
			intent.putExtra("id", user.getUserID());
			intent.putExtra("clientID", getResources().getString(R.string.clientid));
			intent.putExtra("firstName", user.getFirstName());
			intent.putExtra("lastName", user.getLastName());
			intent.putExtra("userName", user.getUserName());
			intent.putExtra("userToken", user.getToken());
			intent.putExtra("roleName", user.getRoleName());
			intent.putExtra("isAutoLogOffEnabled", UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled());
		} else if (book.getBookType() == EBookType.VIDEO) {
			ArrayList<String> media = new ArrayList<String>();
			// The search is recursive (true), so video files in subfolders are found too.
			for (File file : FileUtils.listFiles(new File(bookPath), new String[]{"mp4", "m4v", "webm", "3gp", "mkv"}, true)) {
				media.add(file.getAbsolutePath());
			}
			// Sorting by full path fixes the play order: ".../01.mp4" comes before ".../02.mp4".
			Collections.sort(media);
			intent = new Intent(this, AudioVideoBookActivity.class);
			intent.putExtra("bookID", book.getBookID());
			intent.putExtra("userID", user.getUserID());
			intent.putExtra("userToken", user.getToken());
			intent.putExtra("bookVersion", book.getUpdatedBookVersion());
			intent.putExtra("isAudio", false);
			intent.putExtra("isOnline", Utils.isOnline(this));
			intent.putExtra("imageUrl", book.getThumbURI());
			intent.putExtra("mediaUrls", media.toArray(new String[0]));
			intent.putExtra("bookPath", bookPath);
			intent.putExtra("contentServerBaseUrl", ServiceConstants.SERVICE_SERVER_ROOT);
		} else {
			// With no stored setting the default is "", which does not match the mobile type, so
			// the enterprise reader opens.
			String playerType = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.PLAYER_TYPE, "");
			intent = playerType.equalsIgnoreCase(KitabooPlayerType.MOBILE.toString())
					? new Intent().setClassName(this, "com.rentalio.bookreader.KitabooBookReader")
					: new Intent(this, KitabooEnterpriseReader.class);
			intent.putExtra("rootPath", Constants.ALLBOOKROOTPATH);
			intent.putExtra("isbn", book.getBookISBN());
			intent.putExtra("title", book.getBookTitle());
			intent.putExtra("bookid", book.getBookID());
			intent.putExtra("prepackedbook", book.IsPrepackedBook());
			intent.putExtra("classAssociated", book.IsClassAssociated());
			intent.putExtra("dictid", book.getDictionaryId());
			intent.putExtra("bookversion", book.getUpdatedBookVersion());
			intent.putExtra("chapteraccess", book.getBookChapterAccess());
			intent.putExtra("bookMaxHeighlights", book.getMaxHighlight());
			intent.putExtra("bookMaxWords", book.getMaxWords());
			intent.putExtra("booktype", book.getBookType().toString());
		}
		startActivity(intent);
	}

	@Override
	public void downloadCompleted(IDownloadable sender, boolean mode, IBook book) {
		// The book argument is dropped; the two-argument downloadCompleted receives the sender and
		// mode only.
		downloadCompleted(sender, mode);
	}

	/**
	 * Nothing happens when the OK of this screen's alerts is pressed.
	 */
	@Override
	public void onOKClick(View v) {
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		switch (response.getResponseRequestType()) {
			case BOOK_LIST: {
				// Each received book is stored for the current user before setBooks, so a later
				// offline load reads the same books from the database.
				ArrayList<UserBookVO> books = ((BookListResponse) response).getBooks();
				for (UserBookVO book : books) {
					DBController.getInstance(this).getManager().insertBook(book, currentUserId());
				}
				setBooks(books);
			}
			break;
			case ACCESSCODEREQUEST: {
				// After a successful access-code reply the dialog closes and the book list is
				// fetched again.
				mAccessCodeDialog.dismiss();
				loadBooks();
			}
			break;
			case REFRESH_USER_TOKEN: {
				RefreshUserTokenResponse refresh = (RefreshUserTokenResponse) response;
				// Only the new token is copied into the current user.
				UserController.getInstance(this).getUserVO().setToken(refresh.getUserVO().getToken());
				// The callback type is the name requestErrorOccured passed to refreshUserToken.
				// Only a book list that failed on an expired session is retried, for example
				// BOOK_LIST fails, the token is refreshed, and loadBooks runs with the new token.
				if (Constants.SERVICETYPES.BOOK_LIST.toString().equals(refresh.getCallbackRequestType())) {
					loadBooks();
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * A failed call: an expired session (code 103) signs out when auto log-off is on, else the token
	 * is refreshed; an invalid access code shows under the code; other errors show as a message.
	 */
	@Override
	public void requestErrorOccured(ServiceException exception) {
		// A null exception is ignored.
		if (exception == null) {
			return;
		}
		Constants.SERVICETYPES type = exception.getResponseRequestType();
		if (type == Constants.SERVICETYPES.BOOK_LIST) {
			// The database books are shown before the error is classified, so the shelf fills even
			// when the session has expired.
			setBooks(DBController.getInstance(this).getManager().getBooksOfUser(currentUserId()));
		}
		Map<String, Integer> fields = exception.getInvalidFields();
		// The error code is the first value of the invalid-fields map, or 0 when the map is null
		// or empty; with several entries, the map's iteration order decides which one is used.
		int code = fields != null && !fields.isEmpty() ? fields.values().iterator().next() : 0;
		if (code == Constants.SESSION_EXPIRE_ERRORCODE) {
			if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled()) {
				showSessionExpiredAlert();
			} else if (type != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
				// The failed request's type name travels with the refresh, so requestCompleted
				// knows what to retry.
				KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), type.toString(), this);
			}
		} else if (type == Constants.SERVICETYPES.ACCESSCODEREQUEST && mAccessCodeDialog != null) {
			((TextView) mAccessCodeDialog.findViewById(R.id.access_error)).setText(R.string.server_accesscode_invalid_msg);
		} else {
			// Any other code, including 0, is turned into a message by Utils.getMessageForError.
			DialogUtils.displayToast(this, Utils.getMessageForError(this, code), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}
}
