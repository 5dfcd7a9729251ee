/*
 * Decodes and scales bitmaps for the reader, from file paths or streams, under three fit modes:
 * crop to the target aspect, fit inside, or cover. Path-based decoding first asks ConversionUtils
 * for a decrypted copy of the image and falls back to decoding the path directly. In each
 * decodeBitmap, getImageSize reads only the bounds, createOptions derives a subsampling factor,
 * BitmapFactory decodes at that size, and a resize method produces the final bitmap while the
 * intermediate one is recycled.
 */
package com.rentalio.bookreader.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.notifier.GlobalDataManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

	/**
	 * Fit-mode codes compared by each decodeBitmap to pick resizeCrop, resizeFitIn or
	 * resizeFitOut.
	 */
	private static final int KFitCrop = 0;
	private static final int KFitIn = 1;
	private static final int KFitOut = 2;

	/**
	 * Skips null and already recycled bitmaps, so a release call is harmless when repeated.
	 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public static class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * With inJustDecodeBounds set, only the header is read and no pixels are allocated; a Size is
	 * returned only when outWidth times outHeight is nonzero. The stream is left advanced and
	 * open.
	 */
	public static Size getImageSize(InputStream is) {
		Size size = null;
		if (null != is) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			if (opts.outWidth * opts.outHeight != 0)
				size = new Size(opts.outWidth, opts.outHeight);
		}
		return size;
	}

	/**
	 * An unopenable file gives a null stream, which try-with-resources accepts and getImageSize
	 * turns into null.
	 */
	public static Size getImageSize(String imgPath) {
		try (InputStream is = getInputStream(imgPath)) {
			return getImageSize(is);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Path variants take a Context because decoding first goes through the decryption step in
	 * decodeBitmap.
	 */
	public static Bitmap getLogoBitmap(Context _context, String imgPath, int dst_width, int dst_height) {
		return decodeBitmap(_context, imgPath, dst_width, dst_height, Config.ARGB_4444, KFitCrop);
	}

	public static Bitmap getFitCropBitmap(Context _context, String imgPath, int dst_width, int dst_height, Config config) {
		return decodeBitmap(_context, imgPath, dst_width, dst_height, config, KFitCrop);
	}

	public static Bitmap getFitInBitmap(Context _context, String imgPath, int dst_width, int dst_height, Config config) {
		return decodeBitmap(_context, imgPath, dst_width, dst_height, config, KFitIn);
	}

	public static Bitmap getFitOutBitmap(Context _context, String imgPath, int dst_width, int dst_height, Config config) {
		return decodeBitmap(_context, imgPath, dst_width, dst_height, config, KFitOut);
	}

	/**
	 * Stream variants neither require mark support nor close the stream.
	 */
	public static Bitmap getFitCropBitmap(InputStream is, int dst_width,
			int dst_height, Config config) {
		return decodeBitmap(is, dst_width, dst_height, config, KFitCrop);
	}

	public static Bitmap getFitInBitmap(InputStream is, int dst_width, int dst_height, Config config) {
		return decodeBitmap(is, dst_width, dst_height, config, KFitIn);
	}

	public static Bitmap getFitOutBitmap(InputStream is, int dst_width, int dst_height, Config config) {
		return decodeBitmap(is, dst_width, dst_height, config, KFitOut);
	}

	public static Bitmap resizeCrop(Bitmap src_bitmap, int dst_width, int dst_height) {
		Bitmap bitmap = null;
		if (src_bitmap != null && dst_height > 0 && dst_width > 0) {
			int src_width = src_bitmap.getWidth();
			int src_height = src_bitmap.getHeight();
			int width = src_width;
			int height = src_height;
			// True when the source is relatively wider than the target, so its width is trimmed to
			// the target aspect; otherwise its height is. A 800x800 source for a 400x200 target
			// gives 320000 > 160000, so width = 800*400/200 = 1600 would exceed the source; here
			// the else branch instead runs, since 800*200 = 160000 is not greater than 400*800 =
			// 320000, giving height 800*200/400 = 400 and y = 200.
			if (src_width * dst_height > dst_width * src_height) {
				width = src_height * dst_width / dst_height;
			} else {
				height = src_width * dst_height / dst_width;
			}
			int x = (src_width - width) / 2;
			int y = (src_height - height) / 2;
			// Scale factors map the centred crop onto the requested size.
			float sx = dst_width * 1.0f / width;
			float sy = dst_height * 1.0f / height;
			Matrix m = new Matrix();
			m.setScale(sx, sy);
			bitmap = Bitmap.createBitmap(src_bitmap, x, y, width, height, m, true);
		}

		return bitmap;
	}

	/**
	 * Keeps the aspect and fits inside the target, one side matching exactly. A 600x900 source in
	 * a 300x300 target gives 180000 < 270000, so height is 300 and width 600*300/900 = 200.
	 */
	public static Bitmap resizeFitIn(Bitmap src_bitmap, int dst_width, int dst_height) {
		Bitmap bitmap = null;
		if (src_bitmap != null && dst_height > 0 && dst_width > 0) {
			int src_width = src_bitmap.getWidth();
			int src_height = src_bitmap.getHeight();
			int width = dst_width;
			int height = dst_height;
			if (src_width * dst_height < dst_width * src_height) {
				// Fit to height
				width = src_width * dst_height / src_height;
				height = dst_height;
			} else {
				width = dst_width;
				height = src_height * dst_width / src_width;
			}

			bitmap = Bitmap.createScaledBitmap(src_bitmap, width, height, true);
		}
		return bitmap;
	}

	/**
	 * Covers the target instead: the same 600x900 source in 300x300 takes the else branch, giving
	 * width 300 and height 900*300/600 = 450.
	 */
	public static Bitmap resizeFitOut(Bitmap src_bitmap, int dst_width, int dst_height) {
		Bitmap bitmap = null;
		if (src_bitmap != null && dst_height > 0 && dst_width > 0) {
			int src_width = src_bitmap.getWidth();
			int src_height = src_bitmap.getHeight();
			int width = dst_width;
			int height = dst_height;
			if (src_width * dst_height > dst_width * src_height) {
				// Fit to height
				width = src_width * dst_height / src_height;
				height = dst_height;
			} else {
				width = dst_width;
				height = src_height * dst_width / src_width;
			}

			bitmap = Bitmap.createScaledBitmap(src_bitmap, width, height, true);

		}
		return bitmap;
	}

	/**
	 * createBitmap sizes the output to the rotated bounds, so a 90-degree turn swaps width and
	 * height; the source is not recycled.
	 */
	public static Bitmap rotate(Bitmap src_bitmap, float degrees) {
		Bitmap bitmap = null;
		if (src_bitmap != null) {
			int src_width = src_bitmap.getWidth();
			int src_height = src_bitmap.getHeight();
			int x = 0;
			int y = 0;
			Matrix m = new Matrix();
			m.setRotate(degrees);
			bitmap = Bitmap.createBitmap(src_bitmap, x, y, src_width, src_height, m, true);
		}

		return bitmap;
	}

	/**
	 * Picks inSampleSize from the smaller of the two integer size ratios, keeping the decode at
	 * least as large as the target. A 3000x2000 source for 600x600 gives 1200000 < 1800000, so
	 * inSampleSize = 3000/600 = 5, which BitmapFactory rounds down to a power of two. Null means
	 * the bounds could not be read.
	 */
	private final static BitmapFactory.Options createOptions(String imgPath, int dst_width, int dst_height) {

		BitmapFactory.Options opts = null;
		Size src_size = BitmapHelper.getImageSize(imgPath);
		if (src_size == null) {
			return opts;
		} else {
			opts = new BitmapFactory.Options();
			if (src_size.width * dst_height < src_size.height * dst_width) {
				opts.inSampleSize = (int) (src_size.width / dst_width);
			} else {
				opts.inSampleSize = (int) (src_size.height / dst_height);
			}
			return opts;
		}
	}

	/**
	 * The bounds read consumes the stream, so decodeBitmap must reset it before the real decode.
	 */
	private final static BitmapFactory.Options createOptions(InputStream is, int dst_width, int dst_height) {

		BitmapFactory.Options opts = null;
		Size src_size = (Size) BitmapHelper.getImageSize(is);
		if (src_size == null) {
			return opts;
		} else {
			opts = new BitmapFactory.Options();
			if (src_size.width * dst_height < src_size.height * dst_width) {
				opts.inSampleSize = (int) (src_size.width / dst_width);
			} else {
				opts.inSampleSize = (int) (src_size.height / dst_height);
			}
			return opts;
		}

	}

	/**
	 * A null stream yields null options and a null result.
	 */
	private static Bitmap decodeBitmap(InputStream is, int dst_width, int dst_height, Config config, int fitType) {

		Bitmap bitmap = null;
		Bitmap src_bitmap = null;
		// The size read below advances the stream, so it is marked first and reset before the
		// real decode.
		if (is != null) {
			is = is.markSupported() ? is : new BufferedInputStream(is);
			is.mark(Integer.MAX_VALUE);
		}
		BitmapFactory.Options opts = createOptions(is, dst_width, dst_height);
		if (opts == null) {
			return bitmap;
		} else {
			opts.inPreferredConfig = config;
			if (dst_width * dst_height > 1024 * 1024) {
				// A collection is requested before decoding targets above 1024*1024 pixels.
				System.gc();
			}
			try {
				// Rewinds to the mark set above; if that fails, null is returned.
				is.reset();
			} catch (IOException e) {
				return bitmap;
			}
			src_bitmap = BitmapFactory.decodeStream(is, null, opts);
			bitmap = null;

			if (src_bitmap != null) {
				if (fitType == KFitIn) {
					bitmap = resizeFitIn(src_bitmap, dst_width, dst_height);
				} else if (fitType == KFitOut) {
					bitmap = resizeFitOut(src_bitmap, dst_width, dst_height);
				} else if (fitType == KFitCrop) {
					bitmap = resizeCrop(src_bitmap, dst_width, dst_height);
				}
				// The full-size decode is recycled once the resize step has run, unless the resize
				// returned it as is.
				if (bitmap != src_bitmap) {
					src_bitmap.recycle();
				}
			}
		}
		return bitmap;
	}

	/*
	 * decode bitmap wrt dst_width , dst_height with the specified INPUT
	 * PARAMETERS are path(String),dst_width int, dst_height int, and fitType
	 * int
	 */

	private static Bitmap decodeBitmap(Context context, String imgPath, int dst_width, int dst_height, Config config, int fitType) {

		Bitmap bitmap = null;
		Bitmap src_bitmap = null;
		// The sample size is measured on the file at imgPath itself, not on the decrypted copy, so
		// decoding continues only when BitmapFactory can read that file's bounds.
		BitmapFactory.Options opts = createOptions(imgPath, dst_width, dst_height);
		if (opts == null) {
			// src_bitmap is still null here, so this returns null like the other variants.
			return src_bitmap;
		} else {
			opts.inPreferredConfig = config;
			if (dst_width * dst_height > 1024 * 1024) {
				System.gc();
			}
			
			try {
				
				// The decrypted copy's name joins the ISBN from GlobalDataManager's local book
				// data with the image file name, so names differ per book.
				String stringFileName= GlobalDataManager.getInstance().getLocalBookData().getBookISBN() +new File(imgPath).getName();
				// Any exception in obtaining or decoding the decrypted file, including a null
				// result dereferenced on the next line, sends control to the plain decode of
				// imgPath.
				File decryptedFile = (File) ConversionUtils.getAssetFromPath(context, imgPath, 4, stringFileName);
				src_bitmap = BitmapFactory.decodeFile(decryptedFile.getPath(), opts);
			} catch (Exception e) {
				// fall back to decoding the plain file
				 src_bitmap = BitmapFactory.decodeFile(imgPath, opts);
			}
			
			if (src_bitmap != null) {
				if (fitType == KFitIn) {
					bitmap = resizeFitIn(src_bitmap, dst_width, dst_height);
				} else if (fitType == KFitOut) {
					bitmap = resizeFitOut(src_bitmap, dst_width, dst_height);
				} else if (fitType == KFitCrop) {
					bitmap = resizeCrop(src_bitmap, dst_width, dst_height);
				}
				// The intermediate decode is recycled unless the resize step returned it
				// unchanged.
				if (bitmap != src_bitmap) {
					src_bitmap.recycle();
				}
			}
		}
		return bitmap;
	}

	/*
	 * decode a pic (String path)
	 */

	public static Bitmap decodeFile(String path, Config config) {
		// Decodes at full size with no subsampling or resize; a null or missing path returns null.
		Bitmap bmp = null;
		if (exists(path)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = config;
			bmp = BitmapFactory.decodeFile(path, opts);
		}
		return bmp;
	}

	/**
	 * A null name counts as absent rather than reaching the File constructor.
	 */
	public static final boolean exists(String fileName) {
		boolean exists = false;
		if (fileName != null) {
			File f = new File(fileName);
			exists = f.exists();
		}
		return exists;
	}

	/**
	 * Any open failure, including a null path, is logged and returns null; the caller closes a
	 * returned stream.
	 */
	public static InputStream getInputStream(String path) {
		InputStream is = null;
		try {
			is = new FileInputStream(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return is;
	}
}
