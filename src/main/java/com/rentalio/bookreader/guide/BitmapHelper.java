/*
 * Decodes images from file paths, app assets or streams and scales them to a target size under one
 * of three fit modes: crop to the target aspect, fit inside, or cover. Each decodeBitmap variant
 * first reads only the image bounds through getImageSize, lets createOptions turn the source and
 * target sizes into a subsampling factor, decodes at that reduced size, then passes the result to
 * resizeCrop, resizeFitIn or resizeFitOut and recycles the intermediate bitmap. The public
 * getFit*Bitmap and getLogoBitmap methods only choose the source kind and fit mode. The resize,
 * rotate and stream helpers also work on their own.
 */
package com.rentalio.bookreader.guide;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

	/**
	 * Fit-mode codes that each decodeBitmap compares against to choose its resize step.
	 */
	private static final int KFitCrop = 0;
	private static final int KFitIn = 1;
	private static final int KFitOut = 2;

	/**
	 * A null or already recycled bitmap is skipped, so callers can release a bitmap without
	 * tracking whether it was already freed.
	 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	/**
	 * Plain mutable pixel width and height pair, with no validation.
	 */
	public static class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Reads only the image header: with inJustDecodeBounds set, decodeStream allocates no pixels
	 * and fills outWidth and outHeight. A Size is built only when their product is nonzero. The
	 * stream is advanced and left open, which is why decodeBitmap(InputStream) marks and resets
	 * it.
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
	 * getInputStream yields null when the file cannot be opened; try-with-resources accepts a null
	 * resource, and getImageSize(InputStream) maps it to null. An opened stream is closed on exit.
	 */
	public static Size getImageSize(String imgPath) {
		try (InputStream is = getInputStream(imgPath)) {
			return getImageSize(is);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Same as the path variant, but the stream may come from the app assets; context must be
	 * non-null when isFromAsset is true.
	 */
	public static Size getImageSize(String imgPath, Context context, boolean isFromAsset) {
		try (InputStream is = getInputStream(imgPath, context, isFromAsset)) {
			return getImageSize(is);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Fixed to ARGB_4444 and crop mode, so a successful decode is cut to the target aspect and
	 * scaled to the requested size.
	 */
	public static Bitmap getLogoBitmap(String imgPath, int dst_width, int dst_height) {
		return decodeBitmap(imgPath, dst_width, dst_height,
				Config.ARGB_4444, KFitCrop);
	}

	public static Bitmap getFitCropBitmap(String imgPath, int dst_width,
			int dst_height, Config config) {
		return decodeBitmap(imgPath, dst_width, dst_height, config, KFitCrop);
	}

	public static Bitmap getFitInBitmap(String imgPath, int dst_width,
			int dst_height, Config config) {
		return decodeBitmap(imgPath, dst_width, dst_height, config, KFitIn);
	}
	
	public static Bitmap getFitInBitmap(String imgPath, int dst_width,
			int dst_height, Config config, Context context, boolean isFromAsset) {
		return decodeBitmap(imgPath, dst_width, dst_height, config, KFitIn, context, isFromAsset);
	}

	public static Bitmap getFitOutBitmap(String imgPath, int dst_width,
			int dst_height, Config config) {
		return decodeBitmap(imgPath, dst_width, dst_height, config, KFitOut);
	}

	/**
	 * Stream variants need no mark support from the caller, since decodeBitmap wraps the stream
	 * when needed; they do not close it.
	 */
	public static Bitmap getFitCropBitmap(InputStream is, int dst_width,
			int dst_height, Config config) {
		return decodeBitmap(is, dst_width, dst_height, config, KFitCrop);
	}

	public static Bitmap getFitInBitmap(InputStream is, int dst_width,
			int dst_height, Config config) {
		return decodeBitmap(is, dst_width, dst_height, config, KFitIn);
	}

	public static Bitmap getFitOutBitmap(InputStream is, int dst_width,
			int dst_height, Config config) {
		return decodeBitmap(is, dst_width, dst_height, config, KFitOut);
	}

	public static Bitmap resizeCrop(Bitmap src_bitmap, int dst_width,
			int dst_height) {
		Bitmap bitmap = null;
		if (src_bitmap != null && dst_height > 0 && dst_width > 0) {
			int src_width = src_bitmap.getWidth();
			int src_height = src_bitmap.getHeight();
			int width = src_width;
			int height = src_height;
			// Comparing cross products avoids float division: true means the source is relatively
			// wider than the target, so its width is trimmed, otherwise its height is. For a
			// 1000x750 source and a 1000x500 target, 500000 is not greater than 750000, so height
			// becomes 1000*500/1000 = 500, y = 125, x = 0, and both scale factors are 1.
			if (src_width * dst_height > dst_width * src_height) {
				width = src_height * dst_width / dst_height;
			} else {
				height = src_width * dst_height / dst_width;
			}
			int x = (src_width - width) / 2;
			int y = (src_height - height) / 2;
			// The scale factors map the centred crop onto the target; crop and target share an
			// aspect up to integer rounding.
			float sx = dst_width * 1.0f / width;
			float sy = dst_height * 1.0f / height;
			Matrix m = new Matrix();
			m.setScale(sx, sy);
			bitmap = Bitmap.createBitmap(src_bitmap, x, y, width, height, m,
					true);
		}

		return bitmap;
	}

	/**
	 * Scales the whole image to fit inside the target while keeping its aspect; one side matches
	 * the target and the other is equal or smaller. A 1000x750 source into 1000x500 gives 500000 <
	 * 750000, so height is 500 and width 1000*500/750 = 666.
	 */
	public static Bitmap resizeFitIn(Bitmap src_bitmap, int dst_width,
			int dst_height) {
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

			// An OutOfMemoryError during scaling is swallowed and null returned; decodeBitmap then
			// recycles its source and also returns null.
			try {
				System.gc();
				bitmap = Bitmap.createScaledBitmap(src_bitmap, width, height, true);
			} catch (OutOfMemoryError e) {

			}
		}
		return bitmap;
	}

	/**
	 * The comparison is reversed from resizeFitIn, so the result covers the target: one side
	 * matches and the other is equal or larger. A 1000x750 source with a 1000x500 target takes the
	 * else branch and stays 1000x750.
	 */
	public static Bitmap resizeFitOut(Bitmap src_bitmap, int dst_width,
			int dst_height) {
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
	 * Rotates the whole bitmap; createBitmap sizes the output to the rotated bounds, so a 200x100
	 * bitmap turned 90 degrees comes back 100x200. The source is left for the caller to recycle.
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
			bitmap = Bitmap.createBitmap(src_bitmap, x, y, src_width,
					src_height, m, true);
		}

		return bitmap;
	}

	/**
	 * Derives inSampleSize by integer division along the side whose ratio is smaller, so the
	 * decoded image stays at least as large as the target on both axes before resizing. For a
	 * 4000x3000 source and a 1000x500 target, 2000000 < 3000000, so inSampleSize = 4000/1000 = 4
	 * and about 1000x750 is decoded. A source smaller than the target gives 0, which BitmapFactory
	 * treats as 1. Null options signal an unreadable size, and every decodeBitmap returns null on
	 * them.
	 */
	private final static BitmapFactory.Options createOptions(String imgPath,
			int dst_width, int dst_height) {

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
 * Same calculation, with the size read from an asset or a file as isFromAsset selects.
 */
private final static BitmapFactory.Options createOptions(String imgPath,
			int dst_width, int dst_height, Context context, boolean isFromAsset) {

		BitmapFactory.Options opts = null;
		Size src_size = BitmapHelper.getImageSize(imgPath, context, isFromAsset);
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
	 * Same calculation on a stream; reading the bounds consumes bytes, so the caller must be able
	 * to reset the stream afterwards.
	 */
	private final static BitmapFactory.Options createOptions(InputStream is,
			int dst_width, int dst_height) {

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
	 * The caller keeps ownership: nothing here closes the stream or the BufferedInputStream
	 * wrapper.
	 */
	private static Bitmap decodeBitmap(InputStream is, int dst_width,
			int dst_height, Config config, int fitType) {

		Bitmap bitmap = null;
		Bitmap src_bitmap = null;
		// The size read below advances the stream, so it is marked first and reset before the
		// real decode.
		if (is != null) {
			is = is.markSupported() ? is : new BufferedInputStream(is);
			// A read limit of Integer.MAX_VALUE keeps the mark valid however many bytes the bounds
			// decode consumes.
			is.mark(Integer.MAX_VALUE);
		}
		// A null stream reaches createOptions and comes back as null options, so the method
		// returns null.
		BitmapFactory.Options opts = createOptions(is, dst_width, dst_height);
		if (opts == null) {
			return bitmap;
		} else {
			opts.inPreferredConfig = config;
			// A collection is requested before decoding when the target area exceeds 1024*1024
			// pixels, for example 1200x1000 = 1200000.
			if (dst_width * dst_height > 1024 * 1024) {
				System.gc();
			}
			try {
				// Rewinds to the mark so the full decode starts from the first byte; a failed
				// reset returns null.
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
				// The intermediate decode is recycled after the resize step runs, even when
				// fitType matched none of the three modes, unless the resize returned it as is.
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

	private static Bitmap decodeBitmap(String imgPath, int dst_width,
			int dst_height, Config config, int fitType) {

		Bitmap bitmap = null;
		Bitmap src_bitmap = null;
		// The file is opened twice: once by createOptions for its bounds, then by decodeFile for
		// the pixels.
		BitmapFactory.Options opts = createOptions(imgPath, dst_width,
				dst_height);
		if (opts == null) {
			return bitmap;
		} else {
			opts.inPreferredConfig = config;
			if (dst_width * dst_height > 1024 * 1024) {
				System.gc();
			}
			src_bitmap = BitmapFactory.decodeFile(imgPath, opts);
			if (src_bitmap != null) {
				if (fitType == KFitIn) {
					bitmap = resizeFitIn(src_bitmap, dst_width, dst_height);
				} else if (fitType == KFitOut) {
					bitmap = resizeFitOut(src_bitmap, dst_width, dst_height);
				} else if (fitType == KFitCrop) {
					bitmap = resizeCrop(src_bitmap, dst_width, dst_height);
				}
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

	private static Bitmap decodeBitmap(String imgPath, int dst_width,
			int dst_height, Config config, int fitType, Context context, boolean isFromAsset) {

		Bitmap bitmap = null;
		Bitmap src_bitmap = null;
		// Bounds come from the same source the pixels will, asset or file, so the sample size
		// matches what is decoded.
		BitmapFactory.Options opts = createOptions(imgPath, dst_width,
				dst_height, context, isFromAsset);
		if (opts == null) {
			return bitmap;
		} else {
			opts.inPreferredConfig = config;
			if (dst_width * dst_height > 1024 * 1024) {
				System.gc();
			}
			
			// An asset is decoded from its stream, any other path from the file.
			if (isFromAsset) {
				InputStream input = null;
				// context must be non-null on this branch; an asset that fails to open only logs
				// the exception and leaves input null.
				AssetManager am = context.getAssets();
				try {
					input = am.open(imgPath);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				src_bitmap = BitmapFactory.decodeStream(input, null, opts);
				// The asset stream is closed right after decoding, whether or not a bitmap was
				// produced.
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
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
		// Full-size decode with no subsampling or resize; a null or missing path returns null
		// before BitmapFactory is called.
		Bitmap bmp = null;
		if (exists(path)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = config;
			bmp = BitmapFactory.decodeFile(path, opts);
		}
		return bmp;
	}

	/**
	 * A null name counts as absent instead of reaching the File constructor.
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
	 * Any failure to open, including a null path, is logged and returns null; a returned stream
	 * must be closed by the caller.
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
	
	/**
	 * context is read only for asset paths; the returned stream belongs to the caller, and any
	 * failure yields null.
	 */
	public static InputStream getInputStream(String path, Context context, boolean isFromAsset) {
		
		InputStream is = null;
		File f = null;
		try {
			if(isFromAsset) {
				AssetManager am = context.getAssets();
				is = am.open(path);
			}
			else {
				f = new File(path);
				is = new FileInputStream(f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return is;
	}
}
