package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;

import java.io.File;

/**
 * Shows a book's thumbnail: the placeholder first, then the cached thumbnail of the book, else the
 * thumbnail fetched from its URL (and cached under the books folder).
 */
public class LrImageLoader {
	private final Context mContext;

	public LrImageLoader(Context context) {
		mContext = context;
	}

	public void display(long bookId, String url, ImageView imageView, int placeholder) {
		imageView.setImageResource(placeholder);
		File cache = new File(Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + bookId + ".png");
		if (cache.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(cache.getAbsolutePath()));
		} else if (url != null && url.length() > 0) {
			new ImageDownloader(mContext, imageView, true, cache).executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, url, cache.getAbsolutePath());
		}
	}
}
