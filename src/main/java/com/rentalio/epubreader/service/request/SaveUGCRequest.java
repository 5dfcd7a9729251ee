/*
 * Uploads one user's bookmarks and highlights for a single book to the server as a JSON POST, then
 * parses the reply that pairs each item's local id with a server id. The constructor builds the
 * URL from the device id and reads the items from the local database through getJSONUGCSyncString.
 * It attaches the body and headers to the RestClient only when there is something to send.
 * fillData and fillError each store a fresh UGCSyncResponse in mResponseObj, which getData
 * returns; before either runs, getData returns null.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BackGroundSaveUGCResponseItem;
import com.rentalio.epubreader.datamodel.BackGroungSaveUGCVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.service.ServiceException;
import com.rentalio.epubreader.service.client.RequestMethod;
import com.rentalio.epubreader.service.client.RestClient;
import com.rentalio.epubreader.service.interfaces.IServiceRequest;
import com.rentalio.epubreader.service.interfaces.IServiceResponse;
import com.rentalio.epubreader.service.response.UGCSyncResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for call BG Sync Ugc IDs in Cloud
 *
 */

public class SaveUGCRequest implements IServiceRequest {

	private RestClient mClient = null;
	private Context mContext;
	private UGCSyncResponse mResponseObj;
	private long mbookID;

	public SaveUGCRequest(Context context, BookVO book, UserVO user, boolean isDeleteAllUGC,String lastSyncTimeStamp) {

		mContext=context;
		mbookID = book.getBookId();

		// The device id replaces %1$s, so a device id "abc" gives the server root followed by
		// "services/api/reader/ugc/abc/ANDROID/saveUGC".
		String url = ServiceConstants.SERVICE_SERVER_ROOT +String.format("services/api/reader/ugc/%1$s/ANDROID/saveUGC",Util.getDeviceId(mContext));

		mClient=new RestClient(url, context);

		String jsonData = null;

		// Any exception here is printed and leaves jsonData null, which the check below treats
		// like an empty sync.
		try {
			jsonData = getJSONUGCSyncString(book, user.getUserID(), isDeleteAllUGC, lastSyncTimeStamp);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With nothing to send (for example isDeleteAllUGC true), the client gets no JSON body and
		// no token or content headers.
		if (jsonData != null && jsonData.length() > 0) {
			mClient.setJSONString(jsonData);

			mClient.addHeader("usertoken", user.getUserToken());
			mClient.addHeader("Content-Type", "application/json");
			mClient.addHeader("Accept", "application/json");
		}

	}

	/*
	 * for JSON structure, looks like below..
	 *
	 * {"ugcBookList":[ {"bookID":"9649030","bookVersion":"1", "ugcList":[ ...bookmarks..., ...highlights and notes... ] } ]}
	 *
	 * Returns null when there is no UGC to send.
	 */
	public String getJSONUGCSyncString(BookVO book, long userID, boolean isDeleteAllUGC,
									   String lastSyncTimeStamp) throws JSONException {

		JSONObject mainJsonObj = new JSONObject();
		JSONArray ugcBookList_jsonArray = new JSONArray();

		JSONObject ugcList_jsonObj = new JSONObject();
		JSONArray bmUgcList_jsonArray = new JSONArray();
		JSONArray hnUgcList_jsonArray = new JSONArray();

		String sData = null;

		// When isDeleteAllUGC is true the database is not read and both arrays stay empty, so the
		// method returns null.
		if (!isDeleteAllUGC) {
			/*
			 * if the call is to get all Ids and Info for specific book
			 */
			bmUgcList_jsonArray = DatabaseManager.getInstance(mContext).getAllBookmarksForUGC(userID,
					book.getBookId());

			hnUgcList_jsonArray = DatabaseManager.getInstance(mContext).getAllHighlightForUGC(userID,
					book.getBookId());
		}

		// The body is built only when at least one bookmark or highlight exists; otherwise sData
		// stays null.
		if (bmUgcList_jsonArray.length() > 0 || hnUgcList_jsonArray.length() > 0) {

			JSONArray concatenatedUgcList_jsonArray = new JSONArray();
			try {
				// Bookmarks come first, then highlights and notes, so 2 bookmarks and 3 highlights
				// give a 5-entry ugcList in that order.
				concatenatedUgcList_jsonArray = (JSONArray) concatArray(bmUgcList_jsonArray, hnUgcList_jsonArray);
			} catch (JSONException e) {
				throw new JSONException("JSON EXCEPTION");
			} catch (Exception e) {
				throw new JSONException("JSON EXCEPTION");
			}

			// The id is sent as a string through concatenation, so 9649030 becomes "9649030".
			ugcList_jsonObj.put("bookID", book.getBookId() + "");
			ugcList_jsonObj.put("bookVersion", book.getUpdatedBookVersion());
			ugcList_jsonObj.put("ugcList", concatenatedUgcList_jsonArray);

			// The list always holds exactly one book entry per request.
			ugcBookList_jsonArray.put(ugcList_jsonObj);
			mainJsonObj.put("ugcBookList", ugcBookList_jsonArray);

			sData = mainJsonObj.toString();

		}

		return sData;
	}

	/**
	 * Copies the elements of each array, in argument order, into a new array and leaves the inputs
	 * untouched; with no arguments it returns an empty array.
	 */
	private JSONArray concatArray(JSONArray... arrs) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONArray arr : arrs) {
			for (int i = 0; i < arr.length(); i++) {
				result.put(arr.get(i));
			}
		}
		return result;
	}

	@Override
	public RestClient getClient() {
		return mClient;
	}

	public String getRequestType() {
		return "BackgroundUGCSyncService";
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String result) {

		// False unless the body parses and its "responseCode" equals "200" ignoring case; a
		// missing key or unparseable body is printed and yields false.
		boolean success = false;
		try {
			JSONObject jobj = new JSONObject(result);
			success = (jobj.getString("responseCode").equalsIgnoreCase("200"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}

	/*
	 * JSON Structure: {"responseCode":"200","responseMsg":"success operation","timestamp":"42357", "bookUgcList": [...]}
	 */

	@Override
	public void fillData(String result) {

		UGCSyncResponse tmpresponseObj = new UGCSyncResponse();
		// The response object is created before parsing, so getData returns non-null even when the
		// body is invalid; a failure later on is dropped and leaves only the fields set before it.
		mResponseObj = tmpresponseObj;

		try {

			JSONObject jobj = new JSONObject(result);

			mResponseObj.setSuccess(jobj.getString("responseCode").equalsIgnoreCase("200"));
			mResponseObj.setListOfUGCItems(getUgcDataList(jobj));

		} catch (Exception e) {

		}

	}

	/*
	 * JSON Structure: {"responseCode":"200","responseMsg":"success operation","timestamp":"42357", "bookUgcList": [{
	 * "bookID": 9649049, "ugcList": [ { "id": 144, "type": "bookmark", "localId": 4114488499204 }, ... ] } ] }
	 *
	 * Returns null if the response cannot be parsed.
	 */

	@SuppressWarnings({"unchecked"})
	private Hashtable<Long, BackGroungSaveUGCVO> getUgcDataList(JSONObject jObject) {

		// Keyed by the bookID in the response, so a second entry with the same id replaces the
		// first.
		Hashtable<Long, BackGroungSaveUGCVO> parsedResponseData = new Hashtable<Long, BackGroungSaveUGCVO>();
		ArrayList<BackGroungSaveUGCVO>ugcResponseObject_list;
		ugcResponseObject_list = new ArrayList<BackGroungSaveUGCVO>();
		long bookId = mbookID;

	    try {

			// The single top-level timestamp is copied into every parsed item.
			String mTimeStamp = jObject.getString("timestamp");

			JSONArray ugcBookList_jsonArray = jObject.getJSONArray("bookUgcList");

		    for (int i = 0; i < ugcBookList_jsonArray.length(); i++) {
		    	JSONObject ugcBookList_jsonObj = ugcBookList_jsonArray.getJSONObject(i);
			    // Overwrites the constructor's book id with the one the server reports for this
			    // entry.
			    bookId = ugcBookList_jsonObj.getLong("bookID");

			    JSONArray ugcList_jsonArray = ugcBookList_jsonObj.getJSONArray("ugcList");
			    BackGroungSaveUGCVO ugcResponseObject = new BackGroungSaveUGCVO(bookId);

			    BackGroundSaveUGCResponseItem ugcItem;

			    for (int j = 0; j < ugcList_jsonArray.length(); j++) {
				    JSONObject ugcList_jsonObj = ugcList_jsonArray.getJSONObject(j);

				    // Empty objects in ugcList are skipped and do not become items.
				    if (ugcList_jsonObj.length() > 0) {

					    // If "id", "localId" or "type" is missing, or any other read fails, the
					    // catch blocks below make the whole method return null rather than a
					    // partial table.
					    String ugcId = ugcList_jsonObj.getString("id");
					    String localId = ugcList_jsonObj.getString("localId");
					    String ugcType = ugcList_jsonObj.getString("type");

					    ugcItem = new BackGroundSaveUGCResponseItem(ugcId, localId, ugcType, mTimeStamp);
						ugcResponseObject.addUGCItem(ugcItem);

				    }

 			    }

				ugcResponseObject_list.add(ugcResponseObject);
				// For example, bookID 9649049 with two items gives a table holding one entry,
				// 9649049, whose VO has two items.
				parsedResponseData.put(bookId, ugcResponseObject);
			}

		} catch (JSONException e) {
			parsedResponseData = null;
			e.printStackTrace();

		} catch (Exception e) {
			parsedResponseData = null;
			e.printStackTrace();
		}

		return parsedResponseData;

	}

	@Override
	public IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public void fillError(String result) {

		UGCSyncResponse tmpresponseObj = new UGCSyncResponse();
		mResponseObj = tmpresponseObj;

		// The three exception names are matched ignoring case, and each one maps to its own error
		// code under the "connectionerror" key with a fixed code of 1.
		if (result.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> fields = new HashMap<String, Integer>();
			fields.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(),
					fields));

		} else if (result.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> fields = new HashMap<String, Integer>();
			fields.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), fields));
		} else if (result.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> fields = new HashMap<String, Integer>();
			fields.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(),
					fields));
		} else {
			// Any other text is read as a JSON error body; if it does not parse, the exception is
			// dropped and the response has neither success nor error set.
			try {
				JSONObject jobj = new JSONObject(result);
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(jobj));

			} catch (Exception e) {

			}
		}

	}

	@SuppressWarnings("unchecked")
	private ServiceException getExeptionFromRespose(JSONObject json) {

		// Returns null when "responseCode" is not an int; a missing "invalidFields" gives no fields.
		// "responseMsg" is optional and defaults to "".
		ServiceException e = null;

		try {

			JSONObject invalidFields_jsonObj = json.optJSONObject("invalidFields");
			String responsemsg = "";
			HashMap<String, Integer> fileds = invalidFields_jsonObj != null ? (HashMap<String, Integer>) Util.jsontoMap(invalidFields_jsonObj) : new HashMap<String, Integer>();
			if (json.has("responseMsg")) {
				responsemsg = json.getString("responseMsg");
			}
			// Unlike the connection failures above, this code comes from the server's own
			// "responseCode".
			e = new ServiceException(json.getInt("responseCode"), responsemsg, getRequestType(), fileds);

		} catch (Exception ex) {

		}
		return e;
	}
}
