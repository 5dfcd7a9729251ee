/*
 * Sends one HTTP request through HttpURLConnection and keeps the reply's status code and body.
 * Callers add headers and body parts, then call execute; getResponse and getResponseCode read what
 * execute stored. A raw body set by addBody with an empty or null name takes the place of named
 * parts, which are joined into a URL-encoded form only when no raw body is set. The body is
 * written only for POST, so a GET sends none of its body parts.
 */
package com.rentalio.services.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one HTTP request and keeps the body of the reply, error replies included, for the request
 * object to parse.
 */
public class NewRestClient {

    /**
     * Milliseconds: up to 14 seconds to connect and 20 seconds between reads of reply data.
     */
    private static final int CONNECT_TIMEOUT = 14000;
    private static final int READ_TIMEOUT = 20000;

    private final String mUrl;
    /**
     * Insertion order is kept, so headers and form fields go out in the order they were added;
     * adding a name again replaces its earlier value.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mBody;
    private String mResponse;
    private int mResponseCode;

    public NewRestClient(String url, Context context) {
        mUrl = url;
    }

    /**
     * A body part without a name is the raw request body (JSON); named parts are sent as a form.
     */
    public void addBody(String name, String value) {
        if (name == null || name.isEmpty()) {
            mBody = value;
        } else {
            mParams.put(name, value);
        }
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void execute(RequestMethod method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // formBody gives null when there are no named parts, and then nothing is written.
            String body = mBody != null ? mBody : formBody();
            if (method == RequestMethod.POST && body != null) {
                connection.setDoOutput(true);
                // Headers are set above this point because request properties cannot be changed
                // once the connection is open.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            mResponseCode = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, so the server's error
            // reply is kept for fillError; a null stream, when there is no body, is stored as an
            // empty string.
            InputStream in = mResponseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            mResponse = in == null ? "" : read(in);
        } finally {
            connection.disconnect();
        }
    }

    private String formBody() throws Exception {
        if (mParams.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            // Example: parts a=1 and b="x y" give a=1&b=x+y, since URLEncoder turns a space into a
            // plus sign.
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are read as UTF-8 whatever charset the reply declares.
            return out.toString("UTF-8");
        }
    }

    public String getResponse() {
        return mResponse;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
