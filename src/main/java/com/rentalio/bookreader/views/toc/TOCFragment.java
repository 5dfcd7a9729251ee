package com.rentalio.bookreader.views.toc;

import com.rentalio.bookreader.notifier.GlobalDataManager;

/**
 * The table of contents as a page of the side bar's drawer (tabs as on phones). The drawer's pages are made with
 * the reader's view, before the book's pages are read, so the tabs are set up once they are there: the side bar
 * sets them up again each time it opens the page.
 */
public class TOCFragment extends TOCMobileFragment {

	@Override
	public void setUpTabHost() {
		if (GlobalDataManager.getInstance().getLocalBookData().getAllPageColl() != null) {
			super.setUpTabHost();
		}
	}
}
