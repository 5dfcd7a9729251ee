package com.rentalio.bookreader.interfaces;

import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.database.datamodel.LinkVO;

/**
 * <code><pre>
 * CLASS:
 * 		 Interface for view all callbacks of mpo view
 *
 * </pre></code>
 */
public interface MPOViewCallback {

	/**
	 * this callback method would be called when mpo action triggered from link view
	 * @param mPageLinkVO LinkVO of the clicked link
	 * @param pLinkView clicked linkview
	 */
	public void onMPOViewClicked(LinkVO mPageLinkVO , LinkView pLinkView);
}
