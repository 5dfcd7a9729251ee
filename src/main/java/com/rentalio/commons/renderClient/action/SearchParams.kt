/*
 * Bundles search text with case, whole-word and wrap-around options; only searchItem may be null.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.SearchItemVO

class SearchParams(val searchText: String, val searchItem: SearchItemVO?, val isCaseSensitive: Boolean, val isWholeWord: Boolean, val wrapAround: Boolean)
