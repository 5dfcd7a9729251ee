/*
 * Sends a picture to the imageSearch service and turns the reply into a list of matched book pages
 * with their markup. The constructor builds the full POST: URL, JSON body and headers. The caller
 * then runs it through getClient and uses isRequestSuccessful to pick fillData or fillError. Both
 * of those replace mResponseObj, which getData returns, so getData gives null until one of them
 * has run. Each booklist entry becomes a CameraPageVODetails, and its markupDetails object becomes
 * one MarkUpDetailsList with up to four typed lists.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.Views.CameraPageVODetails;
import com.rentalio.services.kitaboo.Views.MarkUpAudioDetails;
import com.rentalio.services.kitaboo.Views.MarkUpDetailsList;
import com.rentalio.services.kitaboo.Views.MarkUpImageDetails;
import com.rentalio.services.kitaboo.Views.MarkUpVideoDetails;
import com.rentalio.services.kitaboo.Views.MarkUpWebLinkDetails;
import com.rentalio.services.kitaboo.response.CameraPictureActivityResponce;
import com.rentalio.services.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraPictureSetRequest implements IServiceRequest
{

	private NewRestClient mRestClient = null;
	private CameraPictureActivityResponce mResponseObj;
	private Context mContext;

	/**
	 * JSON keys used per booklist entry; foliono and the markup keys are written inline below.
	 */
	private final String BOOK_ID = "bookid";
	private final String PAGE_ID = "pageno";

	/**
	 * Everything the request needs is fixed here, so the object is ready to send once constructed.
	 */
	public CameraPictureSetRequest(String userToken, String picture, String deviceID, Context mContext)
	{
		// With deviceID "D1" the path after the server root is
		// services/api/reader/distribution/D1/ANDROID/imageSearch.
		String url = ServiceConstants.SERVICE_SERVER_ROOT + "services/api/reader/distribution/" + deviceID + "/ANDROID/" + "imageSearch";

		mRestClient = new NewRestClient(url, mContext);
		// The picture string is sent as given, and the MIME type is always image/jpeg.
		JSONObject jsonData = getJSONCameraPicture(picture, "image/jpeg");
		// The serialized JSON goes in as the request body, under an empty name.
		mRestClient.addBody("", jsonData.toString());

		mRestClient.addHeader("Content-Type", "application/json");
		mRestClient.addHeader("Accept", "application/json");
		// The caller's token travels in the usertoken header on every call.
		mRestClient.addHeader("usertoken", userToken);
	}

	/**
	 * Builds {"mimeType": type, "imageSearch": picture}. If put throws, the stack trace is printed
	 * and the object is returned with whatever was added.
	 */
	private JSONObject getJSONCameraPicture(String picture, String type)
	{
		JSONObject cameraPicture = new JSONObject();
		try
		{
			cameraPicture.put("mimeType", type);
			cameraPicture.put("imageSearch", picture);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return cameraPicture;
	}

	@Override
	public NewRestClient getClient()
	{
		return mRestClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType()
	{
		// Also passed into every ServiceException built in fillError, tagging errors with this
		// service type.
		return Constants.SERVICETYPES.CAMERA_PICTURE;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.POST;
	}

	/**
	 * True only when the body is JSON with a responseCode that reads as "200", compared ignoring
	 * case. A numeric 200 also passes because getString converts it to text. Non-JSON text or a
	 * missing responseCode gives false.
	 */
	@Override
	public boolean isRequestSuccessful(String response)
	{
		boolean isSuccessfull = false;
		try
		{
			JSONObject jsonRootObject = new JSONObject(response);
			String responseCode = jsonRootObject.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200"))
			{
				isSuccessfull = true;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return isSuccessfull;
	}

	@Override
	public boolean canRedirect()
	{
		// Redirects are not followed, and updateRedirectionUrl below does nothing.
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{

	}

	/**
	 * Parses a successful reply. Any exception inside the try is caught and printed, and
	 * mResponseObj keeps what was set before it. For example, a non-numeric markupId leaves the
	 * success flag set but no page list.
	 */
	@Override
	public void fillData(String response)
	{
		// A fresh response object each call, so results from an earlier call are never mixed in.
		mResponseObj = new CameraPictureActivityResponce();
		try
		{
			JSONObject jsonRootObject = new JSONObject(response);

			String responseCode = jsonRootObject.getString("responseCode");
			// Success comes from responseCode alone, using the same "200" test as
			// isRequestSuccessful.
			mResponseObj.setSuccess(responseCode.equalsIgnoreCase("200") ? true : false);

			JSONArray booklistArry = null;

			if (jsonRootObject.has("booklist"))
			{
				booklistArry = jsonRootObject.getJSONArray("booklist");
			}

			// Pages are added in booklist order, and each entry yields one page object even when
			// it has none of the known keys.
			ArrayList<CameraPageVODetails> cameraPageVODetailses = new ArrayList<CameraPageVODetails>();

			for (int i = 0; i < booklistArry.length(); i++)
			{
				CameraPageVODetails pageVODetails = new CameraPageVODetails();

				JSONObject pageDetails = booklistArry.getJSONObject(i);

				// Each field is set only when its key is present, so missing keys leave the
				// defaults: null book id and folio id, page number 0.
				if (pageDetails.has(BOOK_ID))
				{
					pageVODetails.setBookId(pageDetails.getLong(BOOK_ID));
				}

				if (pageDetails.has("foliono"))
				{
					pageVODetails.setFolioId(pageDetails.getString("foliono"));
				}

				if (pageDetails.has(PAGE_ID))
				{
					pageVODetails.setPageNo(pageDetails.getInt(PAGE_ID));
				}

				ArrayList<MarkUpDetailsList> markUpDetailsLists = new ArrayList<MarkUpDetailsList>();

				// One MarkUpDetailsList per page collects all four markup kinds; it is attached
				// only when markupDetails exists.
				MarkUpDetailsList markUpDetailsList = new MarkUpDetailsList();

				if (pageDetails.has("markupDetails"))
				{
					JSONObject markupList = pageDetails.getJSONObject("markupDetails");

					/**
					 * Video list parse
					 */
					if (markupList.has("video"))
					{
						// getJSONArray throws if video is not an array, which ends parsing of the
						// whole reply in the catch below.
						JSONArray videoArrayList = markupList.getJSONArray("video");
						ArrayList<MarkUpVideoDetails> listOfMarkOfVideo = new ArrayList<MarkUpVideoDetails>();

						for (int j = 0; j < videoArrayList.length(); j++)
						{
							// Each array element becomes one entry, in array order. Missing
							// markupId leaves the id null, and missing url or tooltip leaves "".
							MarkUpVideoDetails video = new MarkUpVideoDetails();
							JSONObject videoDetails = videoArrayList.getJSONObject(j);
							if (videoDetails.has("markupId"))
							{
								video.setMarkUpId(videoDetails.getLong("markupId"));
							}

							if (videoDetails.has("url"))
							{
								video.setUrl(videoDetails.getString("url"));
							}
							if (videoDetails.has("tooltip"))
							{
								video.setToolTip(videoDetails.getString("tooltip"));
							}
							listOfMarkOfVideo.add(video);
						}
						// Set only inside this branch, so a page without a video key keeps a null
						// video list.
						markUpDetailsList.setVideoDetails(listOfMarkOfVideo);
					}

					/**
					 * Audio list parse
					 */
					if (markupList.has("audio"))
					{
						// Same per-element rules as video: array order kept, absent keys leave
						// null id or empty strings.
						JSONArray audioArrayList = markupList.getJSONArray("audio");
						ArrayList<MarkUpAudioDetails> listOfMarkOfAudio = new ArrayList<MarkUpAudioDetails>();

						for (int j = 0; j < audioArrayList.length(); j++)
						{
							MarkUpAudioDetails audio = new MarkUpAudioDetails();
							JSONObject audioDetails = audioArrayList.getJSONObject(j);
							if (audioDetails.has("markupId"))
							{
								audio.setMarkUpId(audioDetails.getLong("markupId"));
							}

							if (audioDetails.has("url"))
							{
								audio.setUrl(audioDetails.getString("url"));
							}
							if (audioDetails.has("tooltip"))
							{
								audio.setToolTip(audioDetails.getString("tooltip"));
							}
							listOfMarkOfAudio.add(audio);
						}
						markUpDetailsList.setAudioDetailsList(listOfMarkOfAudio);
					}

					/**
					 * image list parse
					 */

					if (markupList.has("image"))
					{
						// Same per-element rules as video: array order kept, absent keys leave
						// null id or empty strings.
						JSONArray imageArrayList = markupList.getJSONArray("image");
						ArrayList<MarkUpImageDetails> listOfMarkOfImage = new ArrayList<MarkUpImageDetails>();

						for (int j = 0; j < imageArrayList.length(); j++)
						{
							MarkUpImageDetails image = new MarkUpImageDetails();
							JSONObject imageDetails = imageArrayList.getJSONObject(j);
							if (imageDetails.has("markupId"))
							{
								image.setMarkUpId(imageDetails.getLong("markupId"));
							}

							if (imageDetails.has("url"))
							{
								image.setUrl(imageDetails.getString("url"));
							}
							if (imageDetails.has("tooltip"))
							{
								image.setToolTip(imageDetails.getString("tooltip"));
							}
							listOfMarkOfImage.add(image);
						}
						markUpDetailsList.setImageDetailsList(listOfMarkOfImage);
					}

					/**
					 * Web links list parse
					 */

					if (markupList.has("web links"))
					{
						// The key contains a space ("web links"), unlike the other three markup
						// keys.
						JSONArray webLinksArrayList = markupList.getJSONArray("web links");
						ArrayList<MarkUpWebLinkDetails> listOfMarkOfWebLinks = new ArrayList<MarkUpWebLinkDetails>();

						for (int j = 0; j < webLinksArrayList.length(); j++)
						{
							MarkUpWebLinkDetails webLinks = new MarkUpWebLinkDetails();
							JSONObject webLinksDetails = webLinksArrayList.getJSONObject(j);
							if (webLinksDetails.has("markupId"))
							{
								webLinks.setMarkUpId(webLinksDetails.getLong("markupId"));
							}

							if (webLinksDetails.has("url"))
							{
								webLinks.setUrl(webLinksDetails.getString("url"));
							}
							if (webLinksDetails.has("tooltip"))
							{
								webLinks.setToolTip(webLinksDetails.getString("tooltip"));
							}
							listOfMarkOfWebLinks.add(webLinks);
						}
						markUpDetailsList.setWebLinkDetailsList(listOfMarkOfWebLinks);
					}

					// Runs only when markupDetails exists. Example: markupDetails with two video
					// items and no other keys gives one MarkUpDetailsList whose video list has two
					// entries and whose audio, image and web-link lists are null.
					markUpDetailsLists.add(markUpDetailsList);
					pageVODetails.setMarkUpDetailsList(markUpDetailsLists);
				}
				cameraPageVODetailses.add(pageVODetails);
			}

			// Logs the page list under the tag "Ar player" before it is stored.
			Log.i("Ar player", cameraPageVODetailses.toString());

			// Reached only if every entry parsed; otherwise the response has no page list.
			mResponseObj.setCameraPageVODetailses(cameraPageVODetailses);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getData()
	{
		// Null until fillData or fillError has run.
		return mResponseObj;
	}

	/**
	 * Three fixed strings, matched ignoring case, map to connectionerror codes:
	 * ConnectTimeoutException to 1001, SocketTimeoutException to 1002, Exception to 1003. Each
	 * sets success false and returns early.
	 */
	@Override
	public void fillError(String errordata)
	{
		mResponseObj = new CameraPictureActivityResponce();
		if (errordata.equalsIgnoreCase("ConnectTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> connection = new HashMap<String, Integer>();
			connection.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), connection));
			return;
		}
		else if (errordata.equalsIgnoreCase("SocketTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> connection = new HashMap<String, Integer>();
			connection.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), connection));
			return;
		}
		else if (errordata.equalsIgnoreCase("Exception"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> connection = new HashMap<String, Integer>();
			connection.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), connection));
			return;
		}
		// Any other text is parsed as a JSON error body. If it is not JSON, it is an unknown error.
		try
		{
			// A JSON error body gives an error built from its responseCode, responseMsg and
			// invalidFields; success is always false here.
			JSONObject jObject = new JSONObject(errordata);
			mResponseObj.setSuccess(false);
			mResponseObj.setErrorMessage(getExeptionFromRespose(jObject));
		}
		catch (Exception ex)
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> connection = new HashMap<String, Integer>();
			connection.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), connection));
		}
	}

	/**
	 * Builds the error from responseCode, the optional responseMsg and the invalidFields map.
	 * Returns null when responseCode is missing, so the stored error may be null.
	 */
	private ServiceException getExeptionFromRespose(JSONObject json)
	{
		ServiceException e = null;
		try
		{

			JSONObject invalidfields = json.optJSONObject("invalidFields");
			// optJSONObject gives null when invalidFields is absent or not an object, which yields
			// an empty map; otherwise ServiceUtility.jsontoMap converts it.
			HashMap<String, Integer> fileds = invalidfields != null ? (HashMap<String, Integer>) ServiceUtility.jsontoMap(invalidfields) : new HashMap<String, Integer>();
			// responseMsg falls back to "" when absent; getInt throws if responseCode is missing
			// or not numeric.
			e = new ServiceException(json.getInt("responseCode"), json.has("responseMsg") ? json.getString("responseMsg") : "", getRequestType(), fileds);
		}
		catch (Exception ex)
		{
		}

		return e;
	}
}
