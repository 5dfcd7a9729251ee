/*
 * Reads the image file named by the "picture" extra and sends it, Base64-encoded with the user's
 * token, to the service's picture search. The returned pages are grouped by book id to fill the
 * thumbnail strip. Picking a thumbnail fills the pager with one page per recognised page of that
 * book and keeps the global current folio id in step with the pager. Through the listener
 * interfaces, other views can hide or show the strip, open a book online at its last visited page,
 * or end this activity with the chosen book id as its result. A failed read or search shows a
 * toast and leaves the strip empty.
 */
package com.rentalio.kitaboocloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.adapters.BookPageResourceFragmentAdapter;
import com.rentalio.kitaboocloud.adapters.BookThumbImageListAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.CallBackUIUpdate;
import com.rentalio.kitaboocloud.interfaces.CameraItemClickListener;
import com.rentalio.kitaboocloud.interfaces.LayoutHideListener;
import com.rentalio.kitaboocloud.views.UpdatedCameraPageVODetails;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.Views.CameraPageVODetails;
import com.rentalio.services.kitaboo.response.CameraPictureActivityResponce;
import com.rentalio.services.listener.IServiceResponseListener;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The resources of the book pages recognised in a picture (extra "picture": the image file; the
 * camera itself is not part of the app): the server's image search finds the pages, the strip shows
 * one thumbnail per book and the pager one page of resources per recognised page of the selected
 * book. The read bar of a book goes back to the shelf with it (downloaded) or opens it online.
 */
public class PageResourcesActivity extends FragmentActivity implements CameraItemClickListener, LayoutHideListener, IServiceResponseListener {
	private RecyclerView mBookThumbList;
	private ViewPager mPagePager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_resources_activity);
		mBookThumbList = (RecyclerView) findViewById(R.id.book_thumb_list);
		mBookThumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mPagePager = (ViewPager) findViewById(R.id.page_pager);
		// Registers this activity as the UI-update listener, so other views can call back to hide
		// and show the strip.
		CallBackUIUpdate.getInstance().setListener(this);
		try {
			// NO_WRAP keeps the encoded image on one line. Any exception here, such as a missing
			// extra or an unreadable file, ends in the toast below, and a failed read sends no
			// request.
			String picture = Base64.encodeToString(FileUtils.readFileToByteArray(new File(getIntent().getStringExtra("picture"))), Base64.NO_WRAP);
			KitabooServiceAPI.getObject().getServiceAdapter().cameraPictureSearch(UserController.getInstance(this).getUserVO().getToken(), picture, this);
		} catch (Exception e) {
			DialogUtils.displayToast(this, getResources().getString(R.string.no_video_resource), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	/** Groups the recognised pages by book, with the book's title, thumbnail and download state. */
	@Override
	public void requestCompleted(IServiceResponse response) {
		ArrayList<UpdatedCameraPageVODetails> books = new ArrayList<UpdatedCameraPageVODetails>();
		long userId = UserController.getInstance(this).getUserVO().getUserID();
		for (CameraPageVODetails page : ((CameraPictureActivityResponce) response).getCameraPageVODetailses()) {
			UpdatedCameraPageVODetails book = null;
			// Linear lookup of an existing group for this page's book id. A group is added only
			// when none matches, so each book id gets exactly one group, and groups keep the order
			// in which their books first appear.
			for (UpdatedCameraPageVODetails known : books) {
				if (known.getBookId() == page.getBookId()) {
					book = known;
				}
			}
			if (book == null) {
				book = new UpdatedCameraPageVODetails();
				book.setBookId(page.getBookId());
				book.setCameraPageVODetailsList(new ArrayList<CameraPageVODetails>());
				// Books that are not on the user's shelf get no title, thumbnail or download flag.
				UserBookVO shelfBook = DBController.getInstance(this).getManager().getAllBooksByUserIDAndBookId(userId, page.getBookId());
				if (shelfBook != null) {
					book.setBookTitle(shelfBook.getBookTitle());
					book.setBookThumUrl(shelfBook.getThumbURI());
					// A book counts as downloaded when its package is present; the type strings
					// tell the check whether it is an EPUB or a video book.
					book.setIsBookDownloaded(!Utils.isPhysicalPackageMissing(shelfBook.getBookID(), shelfBook.getBookISBN(),
							shelfBook.getBookType().toString().equals("EPUB"), shelfBook.getBookType().toString().equals("VIDEO")));
				}
				books.add(book);
			}
			// Pages from books A, B, A give two groups: A with two pages and B with one.
			book.getCameraPageVODetailsList().add(page);
		}
		mBookThumbList.setAdapter(new BookThumbImageListAdapter(books, this, this));
	}

	@Override
	public void requestErrorOccured(ServiceException exception) {
		DialogUtils.displayToast(this, getResources().getString(R.string.no_video_resource), Toast.LENGTH_LONG, Gravity.CENTER);
	}

	@Override
	public void onRecyclerViewItemClick(UpdatedCameraPageVODetails book) {
		GlobalDataManager.getInstance().setCurrentSelectedBookId(book.getBookId());
		// The first page's folio id is set right away, because onPageSelected does not fire for
		// the pager's initial page.
		GlobalDataManager.getInstance().setCurrentPageFolioId(book.getCameraPageVODetailsList().get(0).getFolioId());
		mPagePager.setAdapter(new BookPageResourceFragmentAdapter(getSupportFragmentManager(), book.getCameraPageVODetailsList().size(), book));
		// Removes the listener of any previously chosen book, so only the current book's pages
		// update the folio id.
		mPagePager.clearOnPageChangeListeners();
		mPagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				GlobalDataManager.getInstance().setCurrentPageFolioId(book.getCameraPageVODetailsList().get(position).getFolioId());
			}
		});
	}

	@Override
	public void openBookInWeb(long bookId) {
		// The user and book ids are narrowed to int for this database lookup.
		int page = DBController.getInstance(this).getManager().getLastVisitedPageID((int) UserController.getInstance(this).getUserVO().getUserID(), (int) bookId);
		Intent web = new Intent(this, LinkWebViewPlayer.class);
		web.putExtra("isOriantationLocked", false);
		// The service's online-reader format is filled with the token, the book id and the last
		// visited page id, in that order.
		web.putExtra("path", String.format(ServiceConstants.SERVICE_ONLINE_READER, UserController.getInstance(this).getUserVO().getToken(), bookId, page));
		startActivity(web);
	}

	@Override
	public void onFinishCameraView(long bookId) {
		GlobalDataManager.getInstance().setCurrentSelectedBookId(bookId);
		GlobalDataManager.getInstance().setIsFromBookThumbClick(true);
		// The caller receives the chosen id under "bookid". The global data also marks the
		// selection as coming from a thumbnail click.
		setResult(RESULT_OK, new Intent().putExtra("bookid", bookId));
		finish();
	}

	@Override
	public void onLayoutHideListener() {
		mBookThumbList.setVisibility(View.GONE);
	}

	@Override
	public void onLayoutVisibleListener() {
		mBookThumbList.setVisibility(View.VISIBLE);
	}
}
