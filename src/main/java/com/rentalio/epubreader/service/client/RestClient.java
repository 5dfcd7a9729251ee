/*
 * Collects a URL, headers and an optional JSON body. execute then opens the connection, sends, and
 * stores the status code and the body text in fields that the getters read afterwards. Headers and
 * the body must be set before execute, and the results can only be read after it. Because execute
 * catches every Exception, only Errors can escape it.
 */
package com.rentalio.epubreader.service.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call of the reader's services. The response is the body the server sent, error bodies
 * included; when the server can't be reached it is the name of the failure
 * ("ConnectTimeoutException", "SocketTimeoutException" or "Exception"), which the requests'
 * fillError reads.
 */
public class RestClient {

    /**
     * Applied to both the connect timeout and the read timeout, 30 seconds each.
     */
    private static final int TIMEOUT_MS = 30000;
    private final String mUrl;
    /**
     * Insertion order is kept, so headers are set on the connection in the order they were added;
     * adding the same name again replaces its value.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private String mJSONString;
    private String mResponse;
    /**
     * Stays at its earlier value, 0 for a new client, when the call fails before the server's
     * status arrives.
     */
    private int mResponseCode;

    public RestClient(String url, Context context) {
        mUrl = url;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void setJSONString(String json) {
        mJSONString = json;
    }

    public String getJSONString() {
        return mJSONString;
    }

    public String getResponse() {
        return mResponse;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void execute(RequestMethod method) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A GET never sends a body, even when one is set, and a POST whose body is null is
            // sent without one.
            if (method == RequestMethod.POST && mJSONString != null) {
                connection.setDoOutput(true);
                // The stream is closed before the status is read, which completes the request
                // body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(mJSONString.getBytes("UTF-8"));
                }
            }
            mResponseCode = connection.getResponseCode();
            // Codes below 400 are read from the input stream and codes of 400 and above from the
            // error stream. The error stream can be null, which leaves the response as "".
            InputStream in = mResponseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            mResponse = in == null ? "" : read(in);
        } catch (ConnectException e) {
            mResponse = "ConnectTimeoutException";
        } catch (SocketTimeoutException e) {
            mResponse = "SocketTimeoutException";
        } catch (Exception e) {
            mResponse = "Exception";
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops once read returns 0 or -1, where -1 means the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once after all reads keeps multi-byte UTF-8 characters intact even when
            // they are split across two reads.
            return out.toString("UTF-8");
        }
    }
}
