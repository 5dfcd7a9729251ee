/*
 * Runs as an AsyncTask in which params[0] is the image URL and params[1] the target path.
 * doInBackground copies the stream into that file, decodes it and deletes the file unless it is to
 * be kept. onPostExecute then sets the bitmap on the main thread. Any failure returns null and
 * leaves the view as it was.
 */
package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image from a URL into a local file (params: url, file path) and shows it in the image view; the
 * file is kept as the cache when asked to.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
    private final Context mContext;
    private final ImageView mImageView;
    private final boolean mKeepFile;
    private final File mFile;

    public ImageDownloader(Context context, ImageView imageView, boolean keepFile, File file) {
        mContext = context;
        mImageView = imageView;
        mKeepFile = keepFile;
        mFile = file;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            File file = new File(params[1]);
            // Creates any missing folders; a path with no parent gives null here, which ends in
            // the null return.
            file.getParentFile().mkdirs();
            InputStream in = new URL(params[0]).openStream();
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop, and each pass
                    // writes only the n bytes just read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The nested finally blocks close the file and then the URL stream, even when
                    // copying throws.
                    out.close();
                }
            } finally {
                in.close();
            }
            // decodeFile returns null when the saved bytes are not an image.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (!mKeepFile) {
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
