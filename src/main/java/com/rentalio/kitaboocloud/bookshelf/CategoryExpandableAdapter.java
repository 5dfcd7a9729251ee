/*
 * Feeds an ExpandableListView from the category list given to setData, whose books are the
 * children; it keeps that list's reference and does not copy it. A tap on a book goes to the
 * hosting BaseActivity's onBookClicked. A long press starts a drag whose local state is the book,
 * and BookDragListener passes the drop back to moveBook. setEditable switches rows between showing
 * names and editing them, and the delete path tells the OnDeleteActionListner after updating the
 * shelf.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.enums.BookState;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The shelf: one group per category, one child per downloaded book of it. A tap on a book opens it,
 * a long press drags it to another category. In edit mode the category names are editable (the
 * edit goes to the category's modified name) and each book shows its delete button.
 */
public class CategoryExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Starts empty, so every count is 0 until setData runs.
	 */
	private ArrayList<UserCategoryVO> mCategories = new ArrayList<UserCategoryVO>();
	private UnDownloadableBookAdapter mUnDownloadAdapter;
	private OnDeleteActionListner mDeleteListener;
	private boolean mEditable;

	/**
	 * Only stores the flag; rows change on the next redraw, such as after notifyDataSetChanged.
	 */
	public void setEditable(boolean editable) {
		mEditable = editable;
	}

	public void setData(ArrayList<UserCategoryVO> categories, UnDownloadableBookAdapter unDownloadAdapter, OnDeleteActionListner deleteListener) {
		mCategories = categories;
		mUnDownloadAdapter = unDownloadAdapter;
		mDeleteListener = deleteListener;
	}

	@Override
	public int getGroupCount() {
		return mCategories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mCategories.get(groupPosition).getCategoryBooks().size();
	}

	@Override
	public UserCategoryVO getGroup(int groupPosition) {
		return mCategories.get(groupPosition);
	}

	@Override
	public UserBookVO getChild(int groupPosition, int childPosition) {
		return mCategories.get(groupPosition).getCategoryBooks().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return mCategories.get(groupPosition).getCategoryId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getBookID();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, so each TextWatcher is added
		// to a fresh EditText and watchers never pile up on one field.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_category_item, parent, false);
		final UserCategoryVO category = getGroup(groupPosition);
		TextView name = (TextView) view.findViewById(R.id.category_name);
		EditText edit = (EditText) view.findViewById(R.id.category_edit);
		name.setText(category.getCatagoryName());
		name.setVisibility(mEditable ? View.GONE : View.VISIBLE);
		edit.setVisibility(mEditable ? View.VISIBLE : View.GONE);
		// The field starts from the modified name, so edits survive a redraw.
		edit.setText(category.getModifiedName());
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text is written back on every change; BaseActivity.getCategoryStatus
				// reads these names to find duplicates.
				category.setModifiedName(s.toString().trim());
			}
		});
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_book_item, parent, false);
		final UserBookVO book = getChild(groupPosition, childPosition);
		// onBookClicked falls back on this tag when it is given no book.
		view.setTag(book);
		((TextView) view.findViewById(R.id.book_title)).setText(book.getBookTitle());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) parent.getContext()).onBookClicked(v, book);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// BookDragListener acts only when the local state is a UserBookVO, so the book is
				// passed here; the clip's title text is not used by it.
				return v.startDragAndDrop(ClipData.newPlainText("book", book.getBookTitle()), new View.DragShadowBuilder(v), book, 0);
			}
		});
		View delete = view.findViewById(R.id.book_delete);
		delete.setVisibility(mEditable ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// groupPosition is the group this row had when it was drawn.
				deleteBook(groupPosition, book);
			}
		});
		return view;
	}

	/**
	 * Removes a downloaded book from the shelf: its package is deleted and it goes back to the
	 * downloadable strip; the listener then releases its licence.
	 */
	private void deleteBook(int groupPosition, UserBookVO book) {
		// The book is removed from its category's list first.
		mCategories.get(groupPosition).getCategoryBooks().remove(book);
		FileUtils.deleteQuietly(new File(Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN())));
		// The flag and state are reset so the strip's filter, which keeps books that are not
		// downloaded, lists it again, and a tap starts a new download.
		book.setBookDownloaded(false);
		book.setCurrentState(BookState.NOT_STARTED);
		notifyDataSetChanged();
		if (mDeleteListener != null) {
			mDeleteListener.onBookDelete(book);
		}
	}

	/**
	 * Moves a book dropped on a category into it, in memory and in the database.
	 */
	public void moveBook(Context context, UserBookVO book, int groupPosition) {
		UserCategoryVO target = mCategories.get(groupPosition);
		// Dropping a book on the category it is already in does nothing, with no database write.
		if (target.getCategoryBooks().contains(book)) {
			return;
		}
		// The book is removed from every category, so it ends up in the target alone.
		for (UserCategoryVO category : mCategories) {
			category.getCategoryBooks().remove(book);
		}
		target.getCategoryBooks().add(book);
		// The book's category id and the stored mapping are both updated, so the next updateShelf
		// puts it in the same category.
		book.setCategoryID(target.getCategoryId());
		DBController.getInstance(context).getManager().insertCategoryBookMapping(target.getCategoryId(), book.getBookID());
		notifyDataSetChanged();
	}
}
