/*
 * Shows only the books in the given list that are not downloaded. The visible list is built only
 * when the filter runs, so it is empty until then, and the filter must run again after books
 * change. Rows are recycled, and each book that is queued, downloading or unzipping gets a
 * reference to its row's progress bar.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/**
 * The strip of the user's books that are not downloaded yet. Filtering (with any text) keeps the books
 * that are not downloaded; a row shows the title, the state and, while it downloads, the progress.
 * Each row's tag is its book.
 */
public class UnDownloadableBookAdapter extends BaseAdapter implements Filterable {
	private final ArrayList<IBook> mBooks;
	/**
	 * Replaced whole by publishResults, never changed in place; empty until the first filter run.
	 */
	private ArrayList<IBook> mFiltered = new ArrayList<IBook>();

	public UnDownloadableBookAdapter(ArrayList<IBook> books) {
		mBooks = books;
	}

	@Override
	public int getCount() {
		return mFiltered.size();
	}

	@Override
	public IBook getItem(int position) {
		return mFiltered.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mFiltered.get(position).getBookID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.undownloaded_book_item, parent, false);
		IBook book = getItem(position);
		// A recycled row may still be tied to the book it showed before. If that book holds this
		// row's bar, the link is cleared so its progress no longer draws into a row that now shows
		// another book.
		Object previous = view.getTag();
		if (previous instanceof UserBookVO && previous != book
				&& ((UserBookVO) previous).getProgressBar() == view.findViewById(R.id.book_progress)) {
			((UserBookVO) previous).setProgressBar(null);
		}
		view.setTag(book);
		((TextView) view.findViewById(R.id.book_title)).setText(book.getBookTitle());
		BookState state = book.getCurrentState();
		((TextView) view.findViewById(R.id.book_state)).setText(state.toString());
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.book_progress);
		boolean busy = state == BookState.IN_QUEUE || state == BookState.DOWNLOADING || state == BookState.UNZIPPING;
		progress.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
		((UserBookVO) book).setProgressBar(busy ? progress : null);
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<IBook> notDownloaded = new ArrayList<IBook>();
				// The list is read while locked on it, so a refill that holds the same lock, like
				// BaseActivity.setBooks on its list, is never seen half done.
				synchronized (mBooks) {
					for (IBook book : mBooks) {
						if (!book.isBookDownloaded()) {
							notDownloaded.add(book);
						}
					}
				}
				FilterResults results = new FilterResults();
				results.values = notDownloaded;
				results.count = notDownloaded.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The filter ignores its constraint, so any text gives the same result.
				mFiltered = (ArrayList<IBook>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
