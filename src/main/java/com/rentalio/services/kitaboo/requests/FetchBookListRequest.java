/*
 * GETs the user's book list with the usertoken header and adds a UserBookVO for each entry of
 * bookList to the response, in reply order.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BookListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the books of the signed-in user (fetchBookList). Each book of the reply's bookList gives
 * id, title, isbn, description, author, thumbnail, type, assetType, version, encryption and the URL
 * of its package (relative to the server root when it is not absolute).
 */
public class FetchBookListRequest extends BaseServiceRequest<BookListResponse> {

	public FetchBookListRequest(Context context, String deviceID, String userToken) {
		super(context, String.format(ServiceConstants.SERVICE_USER_BOOK_LIST, deviceID), RequestMethod.GET, null);
		getClient().addHeader("usertoken", userToken);
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.BOOK_LIST;
	}

	@Override
	protected BookListResponse newResponse() {
		return new BookListResponse();
	}

	@Override
	protected void readData(JSONObject reply) throws JSONException {
		// bookList and each id are required; a missing one ends parsing with a JSONException, and
		// books added before it stay in the response.
		JSONArray list = reply.getJSONArray("bookList");
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.getJSONObject(i);
			UserBookVO book = new UserBookVO();
			book.setBookID(json.getLong("id"));
			book.setBookTitle(json.optString("title"));
			book.setBookISBN(json.optString("isbn"));
			book.setDescription(json.optString("description"));
			book.setAuthorName(json.optString("author"));
			book.setThumbURI(json.optString("thumbnail"));
			// A missing type reads as "DEFAULT"; a present value must match an EBookType constant
			// name for valueOf to accept it.
			book.setBookType(EBookType.valueOf(json.optString("type", "DEFAULT")));
			// Without assetType, the asset type is the book type's string form.
			book.setBookAssetType(json.optString("assetType", book.getBookType().toString()));
			book.setUpdatedBookVersion(json.optString("version"));
			book.setBookEncrypt(json.optBoolean("encryption"));
			String url = json.optString("downloadUrl");
			// A URL starting with http, https included, is kept; others are joined to the server
			// root, so "books/1.zip" becomes SERVICE_SERVER_ROOT + "books/1.zip", and a missing
			// downloadUrl gives the bare root.
			book.setDownloadURI(url.startsWith("http") ? url : ServiceConstants.SERVICE_SERVER_ROOT + url);
			mResponseObj.getBooks().add(book);
		}
	}
}
