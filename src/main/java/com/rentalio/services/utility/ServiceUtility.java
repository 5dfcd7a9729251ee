/*
 * Turns the error strings that requests receive into ServiceException objects. Fixed
 * network-failure names map to connection codes. Anything else is parsed as a JSON error body,
 * whose invalid fields become a map from field name to code.
 */
package com.rentalio.services.utility;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUtility {

    /**
     * invalidFields object to a map of field name to error code, keeping the server's order.
     */
    public static HashMap<String, Integer> jsontoMap(JSONObject json) throws JSONException {
        // The LinkedHashMap keeps json.keys() order. A value that is not an int makes getInt
        // throw; getServiceException catches that and returns null.
        HashMap<String, Integer> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getInt(key));
        }
        return map;
    }

    /**
     * The error that fillError receives: one of the three exception names (connectionerror 1001,
     * 1002, 1003) or the server's JSON error body; null when the body can't be read.
     */
    public static ServiceException getServiceException(String errordata, Constants.SERVICETYPES type) {
        String[] names = {ServiceConstants.SERVER_CONNECTIONEXCEPTION, ServiceConstants.SERVER_SOCKETTIMEOUTEXCEPTION, ServiceConstants.SERVER_UNKNOWNEXCEPTION};
        String[] messages = {"SERVER_CONNECTIONEXCEPTION", "SERVER_SOCKETTIMEOUTEXCEPTION", "SERVER_UNKNOWNEXCEPTION"};
        for (int i = 0; i < names.length; i++) {
            // The two arrays line up by index, so a match at index 1 yields messages[1] and code
            // 1001 + 1. Case is ignored, and the exception's own response code is always 1.
            if (names[i].equalsIgnoreCase(errordata)) {
                HashMap<String, Integer> connection = new HashMap<>();
                connection.put("connectionerror", 1001 + i);
                return new ServiceException(1, messages[i], type, connection);
            }
        }
        try {
            JSONObject json = new JSONObject(errordata);
            JSONObject invalidFields = json.optJSONObject(ServiceConstants.INVALIDFIELD_TAG);
            // The response code is required: if it is absent or not a number, getInt throws and
            // the result is null. A missing message becomes an empty string, and missing invalid
            // fields become an empty map.
            return new ServiceException(json.getInt(ServiceConstants.RESPONSECODE_TAG),
                    json.optString(ServiceConstants.RESPONSEMESSAGE_TAG), type,
                    invalidFields != null ? jsontoMap(invalidFields) : new HashMap<String, Integer>());
        } catch (Exception e) {
            return null;
        }
    }
}
