/*
 * On a drop that carries a UserBookVO as its local state, finds the list row under the drop point
 * and asks the adapter to move the book into that row's group.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.view.DragEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;

/**
 * Drops a book dragged on the shelf into the category under the drop point.
 */
public class BookDragListener implements View.OnDragListener {
	private final CategoryExpandableAdapter mAdapter;

	public BookDragListener(CategoryExpandableAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Every other event returns true; returning true for the drag start is what keeps this
		// view receiving the later drag events.
		if (event.getAction() == DragEvent.ACTION_DROP && event.getLocalState() instanceof UserBookVO) {
			ExpandableListView list = (ExpandableListView) v;
			int position = list.pointToPosition((int) event.getX(), (int) event.getY());
			if (position == ExpandableListView.INVALID_POSITION) {
				return false;
			}
			// A group row and a child row both resolve to their group, so dropping on a book moves
			// the dragged book into that book's category.
			int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(position));
			mAdapter.moveBook(v.getContext(), (UserBookVO) event.getLocalState(), group);
		}
		return true;
	}
}
