/*
 * Decodes, resizes, rotates, compresses, rounds and saves Android bitmaps, and finds a shareable
 * copy of a viewed image. The file decode overloads each fill in defaults and end in decodeFull.
 * decodeFull reads the image bounds and lets computeSampleSize fill the BitmapFactory options. It
 * then reopens the file and hands the stream to decodeStreamScaled, which can rescale the bitmap
 * and rotate it by EXIF through rotateByExif and readExifRotation. The static maxImageSize is set
 * once from the GL maximum texture size and is shared by the sample-size math, the rescale step
 * and shouldUseNormalImageView. resolveShareImage searches local files, then the AlbumImageManager
 * disk cache, then its memory cache, and copies or saves the first hit into a timestamped file
 * that the media scanner is told about.
 */
package app.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.provider.MediaStore;
import android.text.TextUtils;

import app2.AlbumImageManager;
import app2.AppContext;
import com.zallarix.util.BitmapUtil;
import app.file.FileUtil;
import app.file.StoragePaths;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import imagekey.ImageKeyUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageUtil {
	/**
	 * Returns a 50dp pixel cap when both image sides exceed the screen's shorter side, and the
	 * given size otherwise; a smaller size is never raised. Example: with a 1080px short side and
	 * 50dp equal to 150px, a 2000x3000 image asked at 200 gets 150, while a 1000x3000 image keeps
	 * 200.
	 */
	public static int clampDimension(int size, int width, int height) {
		if (width > ScreenUtil.getMinScreenSide() && height > ScreenUtil.getMinScreenSide() && size > ScreenUtil.dpToPx(50.0F)) {
			return ScreenUtil.dpToPx(50.0F);
		} else {
			return size;
		}
	}
	
	/**
	 * Caps a size by image area using bounds read with the EXIF rotation applied. Both sides above
	 * 3000 cap it at 30dp; otherwise both sides above 2000 cap it at 80dp. Both sides must pass a
	 * test, so 4000x2500 falls into the 80dp tier and 4000x1500 is left uncapped.
	 */
	public static int capSizeForImage(int size, String path) {
		
		final BitmapFactory.Options options = decodeOptionsRotated(path);
		if (options.outHeight > 3000 && options.outWidth > 3000) {
			if (size > ScreenUtil.dpToPx(30.0F)) {
				size = ScreenUtil.dpToPx(30.0F);
			}
		} else if (options.outHeight > 2000 && options.outWidth > 2000) {
			if (size > ScreenUtil.dpToPx(80.0F)) {
				size = ScreenUtil.dpToPx(80.0F);
			}
		}
		return size;
	}
	
	/**
	 * Uses the screen's short side as the target width and its long side as the target height.
	 */
	public static Bitmap decodeToScreen(final String path) {
		return ImageUtil.decodeSized(path, ScreenUtil.getMinScreenSide(), ScreenUtil.getMaxScreenSide());
	}

	/**
	 * Screen-sized decode at quality 100 with no listener, passing minSize and key through to
	 * decodeFull with shouldEmit true.
	 */
	public static Bitmap decodeWithKey(final String path, final int minSize, final String key) {
		return ImageUtil.decodeWithCacheKey(path, ScreenUtil.getMinScreenSide(), ScreenUtil.getMaxScreenSide(), 100, null, minSize, key);
	}

	public static Bitmap decodeSized(final String path, final int targetWidth, final int targetHeight) {
		return ImageUtil.decodeWithQuality(path, targetWidth, targetHeight, 100);
	}

	public static Bitmap decodeWithQuality(final String path, final int targetWidth, final int targetHeight, final int quality) {
		return ImageUtil.decodeWithListener(path, targetWidth, targetHeight, quality, null);
	}

	public static Bitmap decodeWithListener(final String path, final int targetWidth, final int targetHeight, final int quality, final ImageLoadingListener listener) {
		return ImageUtil.decodeWithFlags(path, targetWidth, targetHeight, quality, listener, 0);
	}

	public static Bitmap decodeWithFlags(final String path, final int targetWidth, final int targetHeight, final int quality, final ImageLoadingListener listener, final int minSize) {
		return ImageUtil.decodeWithCacheKey(path, targetWidth, targetHeight, quality, listener, minSize, null);
	}

	/**
	 * Passes shouldEmit as true, so every decode that comes through this chain skips the rescale
	 * step in decodeStreamScaled; it only gets sampled and rotated.
	 */
	public static Bitmap decodeWithCacheKey(final String path, final int targetWidth, final int targetHeight, final int quality, final ImageLoadingListener listener, final int minSize, final String cacheUrlKey) {
		return ImageUtil.decodeFull(path, targetWidth, targetHeight, quality, listener, minSize, cacheUrlKey, true);
	}

	/**
	 * Returns null when the file is missing or cannot be opened. The listener hears
	 * onLoadingFailed when opening or reading the bounds fails, but not for a missing file,
	 * because that case throws nothing.
	 */
	public static Bitmap decodeFull(final String path, final int targetWidth, final int targetHeight, final int quality, final ImageLoadingListener listener, final int minSize, final String cacheUrlKey, final boolean shouldEmit) {
		InputStream is = null;
		BitmapFactory.Options decodeOptions = null;
		try {
			if (new File(path).exists()) {
				is = new BufferedInputStream(new FileInputStream(path));
				decodeOptions = BitmapUtil.decodeBounds(is);
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logDebug("HomeActivity", "decode before ow = " + decodeOptions.outWidth + " oh = " + decodeOptions.outHeight);
				}
				// Turns the bounds that were just read into options for a full decode.
				computeSampleSize(decodeOptions, targetWidth, targetHeight);
				// The bounds pass has consumed the stream, so it is closed and a fresh one is
				// opened for the real decode; decodeStreamScaled closes the second stream.
				is.close();
				is = new BufferedInputStream(new FileInputStream(path));
			}
		} catch (final FileNotFoundException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
			if (listener != null) {
				listener.onLoadingFailed(path, null, null);
			}
		} catch (final Throwable tr) {
			if (listener != null) {
				listener.onLoadingFailed(path, null, null);
			}
		}
		// A missing file leaves is null, so the method ends here with null and no listener call.
		if (is == null) {
			return null;
		}

		// Rotation and closing the stream are both fixed on for this path.
		return decodeStreamScaled(is, decodeOptions, path, targetWidth, targetHeight, quality, listener, minSize, cacheUrlKey, shouldEmit, true, true);
	}

	/**
	 * Converts bounds-only options into options for a full decode. A zero target or a zero
	 * outWidth gives a sample size of 1.
	 */
	public static void computeSampleSize(final BitmapFactory.Options options, final int targetWidth, final int targetHeight) {
		if (targetHeight == 0 || targetWidth == 0) {
			options.inSampleSize = 1;
		} else {
			if (options.outWidth == 0) {
				options.inSampleSize = 1;
			} else {
				int sampleSize = 1;
				if (options.outHeight >= options.outWidth) {
					// Example: 3000x4000 with target 1080x1920 gives expectedWidth 1080*4000/3000
					// = 1440 and sampleSize (4000/1440 + 3000/1080)/2 = (2+2)/2 = 2. The sampled
					// side, 4000/2 = 2000, stays under a 2048 limit, so 2 is kept.
					final int expectedWidth = (int) (targetWidth * options.outHeight / (double) options.outWidth);
					if (expectedWidth != 0) {
						sampleSize = (options.outHeight / expectedWidth + options.outWidth / targetWidth) / 2;
						if (sampleSize == 0) {
							sampleSize = 1;
						}
						// If the sampled long side would still reach maxImageSize, the sample size
						// becomes that side divided by the limit, rounded down. The decoder itself
						// rounds sample sizes that are not powers of two down to a power of two.
						if (options.outHeight / sampleSize >= ImageUtil.maxImageSize.getHeight()) {
							sampleSize = options.outHeight / ImageUtil.maxImageSize.getHeight();
						}
						if (sampleSize == 0) {
							sampleSize = 1;
						}
					} else {
						sampleSize = 1;
					}
				} else {
					// Landscape mirror of the branch above, with width and height swapped and the
					// target height used in place of the target width.
					final int expectedHeight = (int) (targetHeight * options.outWidth / (double) options.outHeight);
					if (expectedHeight != 0) {
						sampleSize = (options.outWidth / expectedHeight + options.outHeight / targetHeight) / 2;
						if (sampleSize == 0) {
							sampleSize = 1;
						}
						if (options.outWidth / sampleSize >= ImageUtil.maxImageSize.getWidth()) {
							sampleSize = options.outWidth / ImageUtil.maxImageSize.getWidth();
						}
						if (sampleSize == 0) {
							sampleSize = 1;
						}
					} else {
						sampleSize = 1;
					}
				}
				options.inSampleSize = sampleSize;
			}
		}

		// These settings are applied on every path through the method: a 16KB decode buffer,
		// RGB_565 at two bytes per pixel with no alpha, and purgeable pixels. inJustDecodeBounds
		// is cleared so the same options object now produces pixels.
		options.inTempStorage = new byte[16384];
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inJustDecodeBounds = false;
	}

	/**
	 * Decodes a stream with prepared options, optionally rescales and EXIF-rotates the result, and
	 * returns null on any caught failure. path is used only for EXIF, so it must name the file the
	 * stream reads.
	 */
	public static Bitmap decodeStreamScaled(final InputStream is, final BitmapFactory.Options decodeOptions, final String path, final int targetWidth, final int targetHeight, final int quality, final ImageLoadingListener listener, final int minSize, final String cacheUrlKey, final boolean shouldEmit, final boolean shouldRotate, final boolean shouldCloseInput) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
			// Rescaling runs only when shouldEmit is false and minSize is 0. A bitmap over
			// maxImageSize on either side is halved; otherwise its longer side is fitted to its
			// target. Example: 1600x1200 with target width 1080 gives scale 1080/1600 = 0.675,
			// about 1080x810.
			if (bitmap != null && !shouldEmit && minSize == 0) {
				final float originalWidth = bitmap.getWidth();
				final float originalHeight = bitmap.getHeight();
				float scale;
				if (originalWidth > ImageUtil.maxImageSize.getWidth() || originalHeight > ImageUtil.maxImageSize.getHeight()) {
					scale = 0.5f;
				} else if ((originalWidth >= originalHeight) && (originalWidth > targetWidth)) {
					scale = targetWidth / originalWidth;
				} else if ((originalWidth < originalHeight) && (originalHeight > targetHeight)) {
					scale = targetHeight / originalHeight;
				} else {
					scale = 1.0f;
				}
				// A zero target yields scale 0, which is reset to 1 so createBitmap keeps the
				// decoded size.
				if (scale <= 0) {
					scale = 1.0f;
				}
				final Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				final Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, (int) originalWidth, (int) originalHeight, matrix, true);
				// createBitmap can return the source itself when nothing changes, as with scale 1,
				// so the source is recycled only when a distinct copy comes back.
				if (temp != null && temp != bitmap) {
					bitmap.recycle();
					bitmap = temp;
				}
			}
			Bitmap rotateBitmap = bitmap;

			// rotateByExif recycles the bitmap it is given whenever it makes a rotated copy.
			if (shouldRotate) {
				rotateBitmap = rotateByExif(bitmap,path);
			}
			return rotateBitmap;
		} catch (final IllegalArgumentException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		} catch (final ArithmeticException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		} catch (final OutOfMemoryError e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
			Runtime.getRuntime().gc();
			if (listener != null) {
				listener.onLoadingFailed(path, null, null);
			}
		} catch (final Throwable tr) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", tr);
			}
		} finally {
			// The stream is closed here, even after a failed decode, unless the caller asked to
			// keep it open.
			if (is != null && shouldCloseInput) {
				try {
					is.close();
				} catch (final IOException e) {
					if (AppLogger.isLoggingAvailable()) {
						AppLogger.logWarnTrace("HomeActivity", e);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * <b> 旋转一张已知旋转角度的图片 </b><br>
	 * origin: 传入要旋转的图片<br>
	 * path: 图片文件路径, 用于读取 EXIF 旋转角度<br>
	 */
	private static Bitmap rotateByExif(final Bitmap origin,final String path) {
		// Rotates by the file's EXIF angle and returns the input unchanged for angle 0 or a null
		// bitmap. When a rotated copy is made the input is recycled, so callers must keep only the
		// return value.
		final int degree = readExifRotation(path);
		Bitmap newBitmap = null;
		if (degree != 0 && origin != null) {
			// 旋转图片 动作
			final Matrix matrix = new Matrix();
			final int width = origin.getWidth();
			final int height = origin.getHeight();
			matrix.setRotate(degree);
			// 创建新的图片
			newBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
			// 将原始图片释放资源
			if (newBitmap != origin) {
				if (!origin.isRecycled()) {
					origin.recycle();
				}
			}
		}
		return newBitmap == null ? origin : newBitmap;
	}
	
	/**
	 * 使用ExifInterface解决图片旋转
	 * 
	 * @param path 图片路径
	 * @return 旋转角度
	 */
	private static int readExifRotation(final String path) {
		// Only the three pure rotation orientations map to degrees; mirrored or transposed
		// orientations, a missing tag and read errors all give 0.
		int degree = 0;
		try {
			final ExifInterface exif = new ExifInterface(path);
			final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90: // 数值为6
				    degree = 90;
				    break;
				case ExifInterface.ORIENTATION_ROTATE_180: // 数值为3
				    degree = 180;
				    break;
				case ExifInterface.ORIENTATION_ROTATE_270: // 数值为8
				    degree = 270;
				    break;
				default:
				    break;
			}
		} catch (final IOException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		return degree;
	}
	
	/**
	 * Decodes the whole file at full size with default options, then applies the EXIF rotation. A
	 * missing file or an OutOfMemoryError leaves the result null, which rotateByExif passes
	 * through, so null is returned.
	 */
	public static Bitmap decodeFileSafely(final String path) {
		FileInputStream input = null;
		Bitmap result = null;
		try {
			input = new FileInputStream(path);
			result = BitmapFactory.decodeStream(input);
		} catch (final FileNotFoundException ex) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", ex);
			}
		} catch (final OutOfMemoryError ex) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", ex);
			}
			Runtime.getRuntime().gc();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (final IOException ex) {
					if (AppLogger.isLoggingAvailable()) {
						AppLogger.logWarnTrace("HomeActivity", ex);
					}
				}
			}
		}
		// 根据 EXIF 信息纠正图片方向
		final Bitmap rotationBitmap = rotateByExif(result,path);
		
		return rotationBitmap;
	}
	
	/**
	 * Full-size decode with no options and no EXIF rotation. A missing file returns null after
	 * logging; any other error, including OutOfMemoryError, reaches the caller.
	 */
	public static Bitmap decodeFileNoScale(final String path) {
		FileInputStream input = null;
		try {
			input = new FileInputStream(path);
			return BitmapFactory.decodeStream(input, null, null);
		} catch (final FileNotFoundException ex) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", ex);
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (final IOException ex) {
					if (AppLogger.isLoggingAvailable()) {
						AppLogger.logWarnTrace("HomeActivity", ex);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Floor for maxImageSize and the fixed side limit used by isUseNormalImageView.
	 */
	private static final int MAX_DIMENSION = 2048;
	
	/**
	 * Instance method. Returns true when neither side is more than 1.5 times the other; otherwise
	 * both sides must be under 2048. Example: 1000x2000 has ratio 2 and passes on size, while
	 * 1000x3000 fails. Two zero sides give NaN ratios, which fail both comparisons, so the result
	 * is true.
	 */
	public boolean isUseNormalImageView(int width,int height) {
		float width_wrong = (float) (width * 1.0);
		float height_wrong = (float) (height * 1.0);
		
		if (!(height_wrong / width_wrong > 1.5) && !(width_wrong / height_wrong > 1.5)) {
			return true;
		}
		
		return width < MAX_DIMENSION && height < MAX_DIMENSION;
	}
	
	/**
	 * Square size limit, set once when the class loads.
	 */
	private static ImageSize maxImageSize;
	
	static{
		// 读取 GL 最大纹理尺寸, 至少为 2048
		final int[] maxTextureSize = new int[1];
		// The array starts at 0, so if the GL call writes nothing the limit falls back to 2048;
		// any larger reported texture size is used as is.
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		final int maxSide = Math.max(maxTextureSize[0], MAX_DIMENSION);
		maxImageSize = new ImageSize(maxSide, maxSide);
	}
	
	/**
	 * 判断大小是否超过最大尺寸
	 * 
	 * @param width 图片宽
	 * @param height 图片高
	 * @return 宽或高为 0 时 true; 宽高比超过 3 时 false; 否则没超过 true 超过 false
	 */
	public static boolean shouldUseNormalImageView(final int width, final int height){
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("", "isUseNormalImageView : " + width + " " + height + " " + ImageUtil.maxImageSize.getWidth());
		}

		if (width == 0 || height == 0) {
			return true;
		}
		// Example: 1000x3500 has ratio 3.5 and returns false. 1000x3000 has a ratio of exactly 3,
		// so it passes here and goes on to the size check, which is strict: a side equal to the
		// limit fails.
		if ((height * 1.0f / width) > 3 || (width * 1.0f / height) > 3) {
			return false;
		}
		return width < ImageUtil.maxImageSize.getWidth() && height < ImageUtil.maxImageSize.getHeight();
	}

	/**
	 * Accepts only a BitmapDrawable; any other Drawable type throws ClassCastException. The
	 * returned bitmap is the drawable's own bitmap, not a copy.
	 */
	public static Bitmap drawableToBitmap(final Drawable drawable) {
		final BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}
	
	/**
	 * Uses the application's resources so the drawable is scaled for the device density.
	 */
	public static Drawable bitmapToDrawable(final Bitmap bitmap) {
		return new BitmapDrawable(AppContext.getInstance().getResources(), bitmap);
	}
	
	/**
	 * Draws an opaque rounded rectangle as a mask on a transparent ARGB_8888 canvas, then draws
	 * the source with SRC_IN so only pixels inside the mask survive. The mask colour does not show
	 * because SRC_IN takes only its alpha. pixels is the corner radius on both axes, and the input
	 * bitmap is left as it is.
	 */
	public static Bitmap roundCorners(final Bitmap bitmap, final int pixels) {
		final Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
		final Canvas canvas = new Canvas(outBitmap);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return outBitmap;
	}
	
	/**
	 * Passes only names whose text after the last dot is .jpg or .png in any case: photo.JPG
	 * passes, while .jpeg, .gif and names without a dot fail. Only the file name is checked, so
	 * dots in directory names do not count.
	 */
	public static boolean isImageFile(final String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		final File file = new File(path);
		final String name = file.getName();
		final int dotIndex = name.lastIndexOf(".");
		if (dotIndex < 0) {
			return false;
		}
		String ext = name.substring(dotIndex);
		ext = ext.toLowerCase(Locale.getDefault());
		
		return ".jpg".equals(ext) || ".png".equals(ext);
	}
	
	public static byte[] compressToPng(final Bitmap bitmap) {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		return output.toByteArray();
	}
	
	/**
	 * An empty array returns null without calling the decoder; data that cannot be decoded makes
	 * BitmapFactory return null.
	 */
	public static Bitmap decodeByteArray(final byte[] data) {
		if (data.length > 0) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return null;
	}
	
	public static Bitmap roundCorners(final Bitmap bitmap, final float pixels) {
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectf = new RectF(rect);
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectf, pixels, pixels, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;
	}
	
	/**
	 * Fetches the MediaStore micro thumbnail for the video row id, decoded as ARGB_8888 without
	 * dithering.
	 */
	public static Bitmap loadVideoThumbnail(final Context ctx, final int videoId) {
		final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inDither = false;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return MediaStore.Video.Thumbnails.getThumbnail(ctx.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, bitmapOptions);
	}

	/**
	 * Rounds the ratio-based sample size up: values up to 8 go to the next power of two, larger
	 * ones to the next multiple of 8. Examples: 3 gives 4, 5 gives 8, 9 gives 16 and 17 gives 24.
	 */
	public static int computePowerOfTwoSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
		final int initialSize = ImageUtil.computeRatioSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * lowerBound is the smallest ratio that keeps the pixel count within maxNumOfPixels, and
	 * upperBound is the largest that keeps both sides at least minSideLength; -1 disables either
	 * limit. When the two conflict, the pixel limit wins. Example: 4000x3000 with 1,000,000 pixels
	 * gives ceil(sqrt(12)) = 4, and minSideLength 500 gives min(8, 6) = 6, so 6 is returned.
	 */
	private static int computeRatioSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
		final double w = options.outWidth;
		final double h = options.outHeight;
		final int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		final int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			return lowerBound;
		}

		else if (maxNumOfPixels == -1 && minSideLength == -1) {
			// With both limits off, lowerBound is 1 and the default upper bound 128 does not fall
			// below it, so this branch returns 1.
			return 1;
		}
		else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	
	/**
	 * 保存图片 转换成jpg 100%质量
	 * @param bitmap 要保存的图片
	 * @param dir 保存目录
	 * @param fileName 文件名
	 * @return 保存后的文件路径, 创建文件失败时为 null
	 */
	public static String saveBitmapToFile(final Bitmap bitmap, final String dir, final String fileName) {
		// Creates the directory tree if it is missing and joins dir and fileName with the platform
		// separator.
		final File fileDir = new File(dir);
		FileOutputStream fos = null;
		
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		final String photoSavePath = dir + File.separator + fileName;
		final File bitmapFile = new File(photoSavePath);
		
		try {
			// createNewFile returns false for a file that already exists, which is not treated as
			// an error, so the JPEG overwrites that file.
			bitmapFile.createNewFile();
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			fos = new FileOutputStream(bitmapFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (final FileNotFoundException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		} finally {
			if (fos != null) {
				try {
					// Flush and close are tried separately so a failed flush still lets the stream
					// close.
					fos.flush();
				} catch (final IOException e) {
					if (AppLogger.isLoggingAvailable()) {
						AppLogger.logWarnTrace("HomeActivity", e);
					}
				}
				try {
					fos.close();
				} catch (final IOException e) {
					if (AppLogger.isLoggingAvailable()) {
						AppLogger.logWarnTrace("HomeActivity", e);
					}
				}
			}
		}
		
		return photoSavePath;
	}
	
	/**
	 * 解析分享时图片地址
	 * @param context 上下文
	 * @param image 图片信息
	 * @return 复制或保存后的图片路径, 失败时为 null
	 */
	public static String resolveShareImage(final Context context,final OnImageInfo image){
		// GIFs are copied byte for byte so their frames survive. Other images are copied from the
		// first existing file found, and a decoded bitmap is re-encoded as JPEG only when no file
		// exists.
		if (image == null) {
			return null;
		}
		if (image.isGif()) {
			// The original URL is tried first as a file path; otherwise its file name is looked up
			// in the GIF directory from StoragePaths. The result of the copy decides between the
			// new path and null.
			final File gifFile = new File(image.getOriginalImageUrl());
			String sourcePath = "";
			if (gifFile.exists()) {
				sourcePath = gifFile.getAbsolutePath();
			}else {
				final String fileName = gifFile.getName();
				sourcePath = StoragePaths.getGifDir() + fileName;
			}
			// Target names are the current time to the second plus an extension, placed in the
			// StoragePaths output directory.
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			final Date date = new Date();
			final String format = simpleDateFormat.format(date) + ".gif";
			final String targetFile = StoragePaths.getYouxinDir() + format;
			final File source = new File(sourcePath);
			final boolean result = copyAndScanFile(source, targetFile);
			if (result) {
				return targetFile;
			}
			return null;
		}
		
		final String originalKey = image.getOriginalImageUrl();
		File sourceFile = null;
		// Local originals are used directly. For remote ones the disk cache is searched in a fixed
		// order: the original key from ImageKeyUtil, the screen-sized compressed name used as a
		// local path, the original URL with the maximum-size suffix, the keyed compressed name,
		// and then the bare compressed URL.
		if (FileUtil.isLocalFilePath(originalKey)) {
			// local
			sourceFile = new File(originalKey);
		} else {
			// network
			final String key = ImageKeyUtil.buildKey(originalKey, 1);
			sourceFile = AlbumImageManager.getInstance().getDiskCacheFile(key);
			// try to get picture form downpic's cache
			if (sourceFile == null) {
				final String locaFileKey = image.getCompressImageUrl() + "_" + ScreenUtil.getMinScreenSide() + "x" + ScreenUtil.getMaxScreenSide() + "_0";
				if (FileUtil.isLocalFilePath(locaFileKey)) {
					sourceFile = new File(locaFileKey);
				} else {
					final String downpicCacheKey = image.getOriginalImageUrl() + "_" + Integer.MAX_VALUE + "x" + Integer.MAX_VALUE + "_0";
					sourceFile = AlbumImageManager.getInstance().getDiskCacheFile(downpicCacheKey);
					//最后获取压缩的图的缓存
					if(sourceFile == null){
						final String smallKey = ImageKeyUtil.buildKey(locaFileKey, 0);
						sourceFile = AlbumImageManager.getInstance().getDiskCacheFile(smallKey);
						if (sourceFile == null) {
							final String smallkeykey = image.getCompressImageUrl();
							sourceFile = AlbumImageManager.getInstance().getDiskCacheFile(smallkeykey);
						}
					}
					
				}
			}
		}

		// A hit that no longer exists or is not a regular file is dropped, so the memory-cache
		// fallback gets its chance.
		if (sourceFile != null && (!sourceFile.exists() || !sourceFile.isFile())) {
			sourceFile = null;
		}
		if (sourceFile != null) {
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			final Date date = new Date();
			// Every non-GIF copy gets a .jpg name, whatever format the source file holds.
			final String format = simpleDateFormat.format(date) + ".jpg";
			final String targetFile = StoragePaths.getYouxinDir() + format;

			final boolean result = copyAndScanFile(sourceFile, targetFile);
			if (result) {
				return targetFile;
			}
		} else {
			try {
				// Memory-cache fallback: tries the original URL, then the compressed image key
				// sized by the image's width and height, then the image's own cache key, skipping
				// recycled bitmaps.
				Bitmap bitmap = AlbumImageManager.getInstance().getBitmap(image.getOriginalImageUrl());
				if (bitmap == null || bitmap.isRecycled()) {
					// 尝试读取压缩图的内存缓存
					final String key = ImageKeyUtil.buildKey(image.getCompressImageUrl(), false, image.getWidth(), image.getHeight());
					bitmap = AlbumImageManager.getInstance().getBitmap(key);
				}
				if (bitmap == null || bitmap.isRecycled()) {
					bitmap = AlbumImageManager.getInstance().getBitmap(image.getCacheUrlKey());
				}

				if (bitmap != null && !bitmap.isRecycled()) {
					final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					final Date date = new Date();
					final String format = simpleDateFormat.format(date) + ".jpg";
					final String targetFile = StoragePaths.getYouxinDir() + format;
					// saveBitmapToFile returns null only when creating the file fails; otherwise
					// the media scanner is told about the saved path.
					if (ImageUtil.saveBitmapToFile(bitmap, StoragePaths.getYouxinDir(), format) == null) {
						return null;
					}
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetFile)));
					return targetFile;
				}
				
			} catch (final Throwable e) {
				// Any failure in the fallback is logged and the method returns null.
				if (AppLogger.isLoggingAvailable()) {
					AppLogger.logWarnWithStack("HomeActivity", e);
				}
			}
		}
		return null;
	}
	
	/**
	 * Copies through FileUtil and, only after a successful copy, asks the media scanner to index
	 * the target so it shows up in galleries.
	 */
	private static boolean copyAndScanFile(final File srcFile, final String targetFile) {
		final boolean result = FileUtil.copyFile(srcFile.getAbsolutePath(), targetFile);
		if (result) {
			AppContext.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetFile)));
		}
		return result;
	}
	
	/**
	 * Decodes an asset at full size from its path inside the assets folder; a failed open returns
	 * null after logging.
	 */
	public static Bitmap loadAssetBitmap(final Context ctx, final String path) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = ctx.getResources().getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (final IOException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (final IOException e) {
					if (AppLogger.isLoggingAvailable()) {
						AppLogger.logWarnTrace("HomeActivity", e);
					}
				}
			}
		}
		
		return bitmap;
	}
	
	/**
	 * 计算图片需要加载的尺寸
	 * 
	 * @param originalWidth 图片原始宽
	 * @param originalHeight 图片原始高
	 * @return 不超过屏幕的加载尺寸
	 */
	public static com.nostra13.universalimageloader.core.assist.ImageSize computeLoadSize(final int originalWidth, final int originalHeight) {
		// Fixes one screen side, derives the other from the image's aspect ratio, then clamps each
		// side to the screen. The branch taken depends on whether getMinScreenSide reports more
		// than getMaxScreenSide. Example on the second branch with a 1080x1920 screen: a 1000x4000
		// image gives height 1920 and width 1000*1920/4000 = 480. A 3000x2000 image computes width
		// 2880, which is clamped to 1080. A non-positive original side keeps the plain screen
		// size.
		int targetWidth = ScreenUtil.getMinScreenSide();
		int targetHeight = ScreenUtil.getMaxScreenSide();

		if (targetWidth > targetHeight) {
			// 横屏
			if (originalWidth > 0) {
				targetWidth = ScreenUtil.getMinScreenSide();
				targetHeight = originalHeight * targetWidth / originalWidth;
			}
		} else {
			// 竖屏
			if (originalHeight > 0) {
				targetHeight = ScreenUtil.getMaxScreenSide();
				targetWidth = originalWidth * targetHeight / originalHeight;
			}
		}

		if (targetWidth > ScreenUtil.getMinScreenSide()) {
			targetWidth = ScreenUtil.getMinScreenSide();
		}
		if (targetHeight > ScreenUtil.getMaxScreenSide()) {
			targetHeight = ScreenUtil.getMaxScreenSide();
		}

		return new com.nostra13.universalimageloader.core.assist.ImageSize(targetWidth, targetHeight);
	}
	
	public static byte[] compressToBytes(final Bitmap bitmap, final Bitmap.CompressFormat format) {
		return compressToBytesWithQuality(bitmap, format, 100);
	}
	
	private static byte[] compressToBytesWithQuality(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		bitmap.compress(format, quality, baos);
		final byte[] byteData = baos.toByteArray();
		
		try {
			baos.flush();
			baos.close();
		} catch (final IOException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		
		return byteData;
	}
	
	/**
	 * Encodes once at mQuality, then re-encodes one quality step lower at a time until the bytes
	 * fit mTargetSize. When quality reaches 0 the loop stops before resetting, so the last
	 * encoding, at quality 1, is returned even if it is still over the target. Example: starting
	 * at 90 with a 200,000-byte target, qualities 89, 88 and so on are tried until one fits.
	 */
	public static byte[] compressToTargetSize(final Bitmap bitmap, int mQuality, final Bitmap.CompressFormat format, final long mTargetSize) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		bitmap.compress(format, mQuality, baos);
		
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("BaseSendToServerTask", "BaseSendToServerTask bitmap2ByteOfTargetSize quality : " + mQuality + " " + baos.toByteArray().length);
		}
		
		while (baos.toByteArray().length > mTargetSize) {
			mQuality -= 1;
			if (mQuality <= 0) {
				break;
			}
			baos.reset();
			bitmap.compress(format, mQuality, baos);
			
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("BaseSendToServerTask", "BaseSendToServerTask bitmap2ByteOfTargetSize quality : " + mQuality + " " + baos.toByteArray().length);
			}
		}
		
		final byte[] byteData = baos.toByteArray();
		
		try {
			baos.flush();
			baos.close();
		} catch (final IOException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		return byteData;
	}
	
	/**
	 * Same descent as compressToTargetSize, but returns the quality instead of the bytes: the
	 * first value whose output fits, or a value of 0 or less when nothing fits. Example: starting
	 * at 100, if 100 is too big and 99 fits, 99 is returned.
	 */
	public static int findCompressQuality(final Bitmap bitmap, int quality, final Bitmap.CompressFormat format, final long targetSize) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(format, quality, baos);
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("BaseSendToServerTask", "BaseSendToServerTask getCompressedQualityByTargetSize quality : " + quality + " " + baos.toByteArray().length);
		}
		while (baos.toByteArray().length > targetSize) {
			quality -= 1;
			baos.reset();
			if (quality <= 0) {
				break;
			}
			bitmap.compress(format, quality, baos);
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("BaseSendToServerTask", "BaseSendToServerTask getCompressedQualityByTargetSize quality : " + quality + " " + baos.toByteArray().length);
			}
		}
		return quality;
	}
	
	/**
	 * 按 JPEG 逐步降低质量直到不超过 100KB, 再解码为新图片
	 */
	public static Bitmap compressToMaxSize(final Bitmap bitmap) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100;
		// The test uses whole kilobytes, so anything up to 103,423 bytes counts as fitting. The
		// loop encodes at 100 a second time, then steps through 90, 80 and so on down to 0; after
		// that, quality becomes -10 and the loop ends even if the data is still too large.
		while (baos.toByteArray().length / 1024 > 100) {
			if (quality < 0) {
				break;
			}
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		// The JPEG bytes are decoded into a new bitmap, so any transparency is lost and the input
		// bitmap stays with the caller.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
	}
	
	/**
	 * Scales uniformly by the larger of the two factors, so the result covers both requested sides
	 * and may exceed one of them. Example: 400x200 to 100x100 gives factors 0.25 and 0.5, so the
	 * scale is 0.5 and the result is 200x100. A null or zero-sized input returns null. The input
	 * is not recycled, and createBitmap may return the input itself when the scale is 1.
	 */
	public static Bitmap scaleBitmap(final Bitmap origin, final int newWidth, final int newHeight) {
        if (origin == null) {
            return null;
        }
        final int height = origin.getHeight();
        final int width = origin.getWidth();
        if (height == 0 || width == 0) {
        	return null;
        }
        final float scaleX = (float) newWidth / width;
        final float scaleY = (float) newHeight / height;
        final float scale = Math.max(scaleX, scaleY);
        
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        final Bitmap scaledBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		
        return scaledBitmap;
     }
	
	/**
	 * Divides the longer side by its requested size using integer division; square images and
	 * non-local paths give 1. Example: 4000x3000 with reqWidth 1080 gives 4000/1080 = 3.
	 */
	public static int calculateInSampleSize(final String filePath, final int reqWidth, final int reqHeight) {
		if (!FileUtil.isLocalFilePath(filePath)) {
			return 1;
		}
		
		final BitmapFactory.Options options = BitmapUtil.decodeBounds(filePath);
		
		final int width = options.outWidth;
		final int height = options.outHeight;
		int inSampleSize = 1;
		
		if (width > height && width > reqWidth) {
			// 如果宽度大的话根据宽度固定大小缩放
			inSampleSize = options.outWidth / reqWidth;
		} else if (width < height && height > reqHeight) {
			// 如果高度高的话根据高度固定大小缩放
			inSampleSize = options.outHeight / reqHeight;
		}
		// A negative requested size gives a negative ratio, which is reset to 1.
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		
		return inSampleSize;
	}

	/**
	 * 优先读取图片 根据旋转生成图片大小
	 */
	public static BitmapFactory.Options decodeOptionsRotated(final String filePath) {
		// Returns bounds that describe the image as displayed. For a 90 or 270 degree EXIF
		// rotation, width and height are swapped, so a 4000x3000 file stored sideways reports
		// 3000x4000.
		final BitmapFactory.Options options = BitmapUtil.decodeBounds(filePath);
		final int orientation = readExifRotation(filePath);
		if (orientation == 90 || orientation == 270) {
			final int temp = options.outHeight;
			options.outHeight = options.outWidth;
			options.outWidth = temp;
		}
		return options;
	}

	public static List<AttachImageItem> queryRecentImages(final Context context, final long maxAgeSeconds) {
		// Lists external MediaStore images modified within the last maxAgeSeconds, newest added
		// first. Each item carries the row id and the DATA file path.
		final List<AttachImageItem> items = new ArrayList<>();

		final String[] projections = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA };
		Cursor cur = null;
		try {
			// MediaStore date columns hold seconds, so the current time is converted from
			// milliseconds before the age is subtracted.
			final long minDate = (System.currentTimeMillis() / 1000) - maxAgeSeconds;
			final String[] args = new String[] { String.valueOf(minDate) };
			//获取最近修改的图片
			cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, "date_modified>?", args, "date_added DESC, date_modified DESC");

			if (cur != null) {
				final int idIndex = cur.getColumnIndex(projections[0]);
				final int imagePathIndex = cur.getColumnIndex(projections[1]);
				while (cur.moveToNext()) {
					final AttachImageItem item = new AttachImageItem();
					item.setId(cur.getString(idIndex));
					item.setImagePath(cur.getString(imagePathIndex));
					items.add(item);
					if (AppLogger.isDebugEnabled()) {
						AppLogger.logDebug("ImageUtil", item.getId() + " " + item.getImagePath());
					}
				}
			}
		} catch (final Exception ex) {
			// An exception during iteration is logged and the items gathered so far are returned;
			// the cursor is closed in every case.
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", ex);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return items;
	}
	

	
	/**
	 * Flags only tall images, whose height is over three times their width: 1000x3500 returns
	 * true, while a wide 3500x1000 image returns false. A zero width with a positive height gives
	 * an infinite ratio and true, and 0x0 gives NaN and false.
	 */
	public static boolean isExtremeAspect(final int originWidth, final int originHeight) {
		final float h = originHeight;
		final float w = originWidth;

		if (((h * 1f / w) > 3)) {
			return true;
		}

		return false;
	}
}
