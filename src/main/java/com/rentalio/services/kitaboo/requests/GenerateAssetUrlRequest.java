/*
 * Asks the service to generate a URL for one asset of a book, then reads back the resulting asset
 * URL and authentication URL. The constructor fixes the POST URL, the JSON body {"assetUrl": …}
 * and the headers. The caller then uses isRequestSuccessful to choose fillData or fillError, and
 * either one replaces the response object that getData returns. Error handling follows the same
 * fixed-string and JSON-body rules as CameraPictureSetRequest.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.GenerateAssetUrlResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateAssetUrlRequest implements IServiceRequest
{
	
	private NewRestClient mRestClient = null;
	private GenerateAssetUrlResponse mResponseObj;
	private Context mContext;
	
	private final String BOOK_ID = "bookId";
	private final String PAGE_ID = "pageNo";
	private String changes;
	
	public GenerateAssetUrlRequest(String userToken, String assetUrl, String bookID, String deviceID, Context mContext)
	{
		// With deviceID "D1" and bookID "42" the path after the server root is
		// services/api/reader/distribution/D1/ANDROID/42/generateAssetUrl.
		String url = ServiceConstants.SERVICE_SERVER_ROOT + "services/api/reader/distribution/" + deviceID + "/ANDROID/" + bookID + "/generateAssetUrl";
		
		mRestClient = new NewRestClient(url, mContext);
		// Despite its name, the helper builds only {"assetUrl": assetUrl}.
		JSONObject jsonData = getJSONCameraPicture(assetUrl);
		mRestClient.addBody("", jsonData.toString());
		
		mRestClient.addHeader("Content-Type", "application/json");
		mRestClient.addHeader("Accept", "application/json");
		// The caller's token is sent in the usertoken header.
		mRestClient.addHeader("usertoken", userToken);
	}
	
	private JSONObject getJSONCameraPicture(String assetUrl)
	{
		JSONObject cameraPicture = new JSONObject();
		try
		{
			cameraPicture.put("assetUrl", assetUrl);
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
		// Reports CAMERA_PICTURE, the same type as CameraPictureSetRequest, so errors from both
		// requests carry that tag.
		return Constants.SERVICETYPES.CAMERA_PICTURE;
	}
	
	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.POST;
	}
	
	@Override
	public boolean isRequestSuccessful(String response)
	{
		// True only when the body is JSON and responseCode reads as "200", compared ignoring case;
		// any parse failure gives false.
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
	
	@Override
	public void fillData(String response)
	{
		// Replaced on every call, so getData returns null until fillData or fillError runs.
		mResponseObj = new GenerateAssetUrlResponse();
		try
		{
			JSONObject jsonRootObject = new JSONObject(response);
			
			String responseCode = jsonRootObject.getString("responseCode");
			mResponseObj.setSuccess(responseCode.equalsIgnoreCase("200") ? true : false);
			
			// Both URLs default to "" when absent. Any exception is dropped without a trace,
			// leaving only the fields set before it.
			mResponseObj.setAssestUrl(jsonRootObject.has("assetUrl") ? jsonRootObject.getString("assetUrl") : "");
			mResponseObj.setAuthenticationUrl(jsonRootObject.has("authenticationUrl") ? jsonRootObject.getString("authenticationUrl") : "");
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public IServiceResponse getData()
	{
		return mResponseObj;
	}
	
	@Override
	public void fillError(String errordata)
	{
		mResponseObj = new GenerateAssetUrlResponse();
		// ConnectTimeoutException maps to 1001, SocketTimeoutException to 1002 and Exception to
		// 1003, matched ignoring case. Each sets success false and returns early.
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
		try
		{
			// Any other text is tried as a JSON error body, and text that is not JSON falls back
			// to the 1003 unknown error below.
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
	 * Returns null when responseCode is missing.
	 */
	private ServiceException getExeptionFromRespose(JSONObject json)
	{
		ServiceException e = null;
		try
		{
			
			JSONObject invalidfields = json.optJSONObject("invalidFields");
			// Absent or non-object invalidFields gives an empty map; otherwise
			// ServiceUtility.jsontoMap converts it.
			HashMap<String, Integer> fileds = invalidfields != null ? (HashMap<String, Integer>) ServiceUtility.jsontoMap(invalidfields) : new HashMap<String, Integer>();
			// responseMsg defaults to ""; a missing or non-numeric responseCode makes getInt
			// throw, leaving e null.
			e = new ServiceException(json.getInt("responseCode"), json.has("responseMsg") ? json.getString("responseMsg") : "", getRequestType(), fileds);
		}
		catch (Exception ex)
		{
		}
		
		return e;
	}
}
