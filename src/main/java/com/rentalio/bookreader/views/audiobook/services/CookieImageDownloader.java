/*
 * Each load opens a plain HTTP connection to the image URI, adds whatever cookies the WebView
 * cookie store holds for that URI, and gives Picasso the response body; shutdown has nothing to
 * release.
 */
package com.rentalio.bookreader.views.audiobook.services;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import com.squareup.picasso.Downloader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads chapter thumbnails from the content server, sending the session cookies the app holds for that server.
 */
public class CookieImageDownloader implements Downloader {
    private final Context context;

    public CookieImageDownloader(Context context) {
        this.context = context;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // CookieManager returns null when it holds no cookie for the URL, and the Cookie header is
        // then left off.
        String cookies = CookieManager.getInstance().getCookie(uri.toString());
        if (cookies != null) connection.setRequestProperty("Cookie", cookies);
        // Any status of 300 or above ends the load with an IOException of code and message, for
        // example "404 Not Found".
        if (connection.getResponseCode() >= 300) {
            connection.disconnect();
            throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
        }
        // The false flag marks the stream as loaded from the network, not from a cache.
        return new Response(connection.getInputStream(), false, connection.getContentLength());
    }

    @Override
    public void shutdown() {
    }
}
