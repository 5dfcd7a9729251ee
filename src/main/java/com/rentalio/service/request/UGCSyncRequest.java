/*
 * Builds a JSON POST to the saveUGC endpoint, with the device's Android id in the path, and
 * returns the server's reply as text. The constructor fixes the URL, the headers and the book
 * version. getJSONUGCSyncStatus then turns the bookmarks into the body and sends it, so the
 * constructor must run first, and the body is built on each call.
 */
package com.rentalio.service.request;

import android.content.Context;
import android.provider.Settings;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one chunk of a book's unsynced audio bookmarks to the UGC save service of the distribution server.
 */
public class UGCSyncRequest {
    private final NewRestClient client;
    private final String bookVersion;

    public UGCSyncRequest(Context context, long bookId, String bookVersion, long userId, String userToken,
                          boolean isDeleteAllUGC, String lastSyncedDateTime, ArrayList<BookMarkVO> bookMarks) {
        this.bookVersion = bookVersion;
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        client = new NewRestClient(ServiceConstants.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/ugc/%1$s/ANDROID/saveUGC", deviceId), context);
        client.addHeader("usertoken", userToken);
        client.addHeader("Content-Type", "application/json");
        client.addHeader("Accept", "application/json");
    }

    /** Posts the chunk as {"ugcBookList":[{bookID, bookVersion, lastSyncedDateTime, ugcList}]} and returns the answer. */
    public String getJSONUGCSyncStatus(long bookId, long userId, boolean isDeleteAllUGC, String lastSyncedDateTime,
                                       ArrayList<BookMarkVO> bookMarks) throws JSONException {
        JSONArray ugcList = new JSONArray();
        for (BookMarkVO bookMark : bookMarks) {
            // Each bookmark becomes one object of type "bookmark", with its fields copied from the
            // bookmark's getters.
            ugcList.put(new JSONObject().put("localID", bookMark.getLocalID()).put("type", "bookmark")
                    .put("title", bookMark.getBookmarkTitle()).put("chapterName", bookMark.getChaptername())
                    .put("folioID", bookMark.getFolioID()).put("time", bookMark.getCurrentTime())
                    .put("mode", bookMark.getMode()).put("dateTime", bookMark.getDateTime()));
        }
        // bookID goes out as a string through "" + bookId, while userID stays numeric; bookVersion
        // comes from the constructor, not from this call's arguments.
        JSONObject book = new JSONObject().put("bookID", "" + bookId).put("bookVersion", bookVersion)
                .put("userID", userId).put("deleteAll", isDeleteAllUGC).put("lastSyncedDateTime", lastSyncedDateTime)
                .put("ugcList", ugcList);
        client.addBody(null, new JSONObject().put("ugcBookList", new JSONArray().put(book)).toString());
        try {
            client.execute(RequestMethod.POST);
        } catch (Exception e) {
            // Any failure of the request, network or otherwise, returns null, so callers can tell
            // a send that never completed from a server answer.
            return null;
        }
        // The raw response text; this method does not parse it.
        return client.getResponse();
    }
}
