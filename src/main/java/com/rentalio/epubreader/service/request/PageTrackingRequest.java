/*
 * The constructor fills a POST body with the book id and the current chapter's index, name and
 * open time, plus its counts of highlights, important highlights and notes created, deleted and
 * shared, taken as they stand. The answer to the request is not read.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.service.client.RequestMethod;
import com.rentalio.epubreader.service.response.PageTrackingServiceResponse;
import com.rentalio.epubreader.service.response.ServiceResponse;

import org.json.JSONObject;

/** Sends what the user did on the current chapter; no body when there is no current chapter. */
public class PageTrackingRequest extends ServiceRequestBase {

    /**
     * Book and user must not be null: the user's token is always read, and the book is read
     * whenever a page is given.
     */
    public PageTrackingRequest(Context context, BookVO book, UserVO user, PageVO page) {
        super(context, String.format(Constants.SERVICE_TRACKING, deviceId(context)), user.getUserToken());
        if (page == null) {
            // Returning here leaves the body null, and RestClient then posts with no body.
            return;
        }
        try {
            JSONObject json = new JSONObject()
                    .put(Constants.PAGE_TRACKING_BOOK_ID, book.getBookId())
                    .put(Constants.PAGE_TRACKING_CHAPTER_ID, page.getChapterindex())
                    .put(Constants.PAGE_TRACKING_CHAPTER_NAME, page.getChaptername())
                    .put(Constants.PAGE_TRACKING_OPEN_TIMESTAMP, page.getOpenTimeStamp())
                    .put(Constants.PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT, page.getTotalNormalHightlightCreated())
                    .put(Constants.PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT, page.getTotalImpHightlightCreated())
                    .put(Constants.PAGE_TRACKING_NOTE_CREATED_COUNT, page.getTotalNotesCreated())
                    .put(Constants.PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT, page.getTotalNormalHightlightDeleted())
                    .put(Constants.PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT, page.getTotalImpHightlightDeleted())
                    .put(Constants.PAGE_TRACKING_NOTE_DELETED_COUNT, page.getTotalNotesDeleted())
                    .put(Constants.PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT, page.getTotalHighlightsShared())
                    .put(Constants.PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT, page.getTotalImpHighlightsShared())
                    .put(Constants.PAGE_TRACKING_NOTE_SHARED_COUNT, page.getTotalNotesShared());
            mClient.setJSONString(json.toString());
        } catch (Exception e) {
            // If building the JSON fails, the trace is printed and the body stays unset, as with a
            // null page.
            e.printStackTrace();
        }
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    String getRequestType() {
        return "PageTracking";
    }

    @Override
    ServiceResponse newResponse() {
        return new PageTrackingServiceResponse();
    }

    /**
     * Left empty on purpose, so the response object gets nothing from the server's JSON.
     */
    @Override
    void read(JSONObject json) {
    }
}
