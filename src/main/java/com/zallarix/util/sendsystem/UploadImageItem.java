/*
 * Holds the data for one image or video in an upload: its path, size, modification time, pixel
 * size, origin flag, type and position. An item is built from a path, from an AttachImageItem, or
 * from server PicUrl entries through convert. initCacheKey and checkFileValidate fill in a missing
 * size, date or dimensions from the local file. getCacheKey joins the path, dimensions, date and
 * origin flag into a key, which getSuffix and getCompressPath then cut apart. urlToJsonObject and
 * the list helpers turn items into JSON for sending, and parseJson reads a server reply back into
 * the item.
 */
package com.zallarix.util.sendsystem;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.file.FileUtil;
import app.file.StoragePaths;
import app.image.ImageUtil;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.util.AppLogger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:保存晒图中一张图片的信息
 */
public class UploadImageItem implements Serializable, Cloneable {

	private static final long serialVersionUID = -3994329942910729281L;

	private static final String SPLIT_STR = "_";
	private static final String KEY_ORIGIN = "isOrigin";
	private static final String KEY_URL = "url";
	private static final String KEY_FILE_SIZE_SERVICE = "size";
	private static final String KEY_WIDTH = "width";
	private static final String KEY_HEIGHT = "height";
	private static final String KEY_IMAGE_TYPE = "type";
	private static final String KEY_ONLY_FANS = "onlyFans";

	/**
	 * Marker that separates the path from the dimension part in a cache key; getSuffix and the
	 * position constructor search for it.
	 */
	private static final String FIRST_SPLIT_STR = "attachInfo";
	private String imagePath;
	private final String filePath;
	private int isOrigin;
	private int width;
	private int height;
	private long fileSize;
	private long dateModified;
	private String cacheKey;
	/**
	 * Stays -1 until a type is set or computed.
	 */
	private int imageType = -1;
	private int position;
	private int orientation = 0;
	private String htmlKey;
	private String videoFilePath;
	private String videoUrl;
	private long videoDuration;

	/**
	 * If the path contains the marker, filePath and imagePath both become the text from its last
	 * occurrence onward; for example "x_attachInfo1_2" gives "attachInfo1_2". The full original
	 * string is kept as cacheKey. An empty or null path leaves cacheKey unset.
	 */
	public UploadImageItem(int position, String imagePath) {
		this.position = position;

		if (TextUtils.isEmpty(imagePath)) {
			filePath = imagePath;
			this.imagePath = imagePath;
		} else {
			int start = imagePath.lastIndexOf(FIRST_SPLIT_STR);
			if (start != -1) {
				filePath = imagePath.substring(start);
				this.imagePath = filePath;
			} else {
				filePath = imagePath;
				this.imagePath = imagePath;
			}
			cacheKey = imagePath;
		}
	}

	/**
	 * cacheKey is still empty here, so getCacheKey builds the key from the fields just copied and
	 * stores it.
	 */
	public UploadImageItem(AttachImageItem attachImageItem) {
		this.position = attachImageItem.getPosition();
		setFileSize(attachImageItem.getFileSize());
		setDateModified(attachImageItem.getDateModified());
		this.imagePath = attachImageItem.getImagePath();
		this.filePath = imagePath;
		this.imageType = attachImageItem.getImageType();
		this.isOrigin = attachImageItem.getIsOrigin();
		this.width = attachImageItem.getWidth();
		this.height = attachImageItem.getHeight();
		getCacheKey();
	}

	/**
	 * Leaves cacheKey unset, so the first getCacheKey or initCacheKey call builds it.
	 */
	public UploadImageItem(int position, long fileSize, long dateModified, String imagePath) {
		this.position = position;
		setFileSize(fileSize);
		setDateModified(dateModified);
		this.imagePath = imagePath;
		this.filePath = imagePath;
	}

	/**
	 * A null list gives an empty string, and an empty list gives "[]".
	 */
	static String urlsToJsonString(List<UploadImageItem> imgUrls) {
		if (imgUrls == null)
			return "";

		JSONArray jsonArray = new JSONArray();
		for (UploadImageItem item : imgUrls) {
			jsonArray.put(item.urlToJsonObject());
		}
		return jsonArray.toString();
	}

	/**
	 * Unlike urlsToJsonString, a null list gives null here.
	 */
	public static JSONArray urlsToJsonArray(List<UploadImageItem> imgUrls) {
		if (imgUrls == null)
			return null;

		JSONArray jsonArray = new JSONArray();
		for (UploadImageItem item : imgUrls) {
			jsonArray.put(item.urlToJsonObject());
		}
		return jsonArray;
	}

	/**
	 * @return List<UploadImageItem>
	 * @description: 将PicUrl列表转换成UploadImageItem列表
	 */
	public static List<UploadImageItem> convert(List<PicUrl> picUrls) {
		List<UploadImageItem> items = new ArrayList<UploadImageItem>();
		if (picUrls == null)
			return items;
		for (int i = 0, size = picUrls.size(); i < size; i++) {
			PicUrl picUrl = picUrls.get(i);
			// Size and date start at 0, so for a local file initCacheKey fills them in from the
			// file.
			UploadImageItem item = new UploadImageItem(i, 0, 0, picUrl.getUrl());
			item.initCacheKey();
			// Dimensions decoded from a local file take priority; the server's values are used
			// only when decoding left a 0.
			item.setWidth(item.getWidth() == 0 ? picUrl.getWidth() : item.getWidth());
			item.setHeight(item.getHeight() == 0 ? picUrl.getHeight() : item.getHeight());
			item.setOrigin(picUrl.getIsOrigin());
			item.setImageType(picUrl.getImageType());
			item.setHtmlKey(picUrl.getHtmlKey());

			if (picUrl.isVideo()) {
				item.setVideoFilePath(picUrl.getVideoFilePath());
				item.setVideoDuration(picUrl.getDuration());
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * Does nothing unless imagePath is a local file that exists and is not empty. Width and height
	 * are always replaced by the decoded values, but size and date are filled only while they are
	 * still 0. A cacheKey that is already set is kept unchanged.
	 */
	public void initCacheKey() {
		if (FileUtil.isLocalFilePath(imagePath)) {
			File imageFile = new File(imagePath);
			if (imageFile.exists() && imageFile.length() > 0) {
				BitmapFactory.Options options = ImageUtil.decodeOptionsRotated(imagePath);
				width = options.outWidth;
				height = options.outHeight;
				if (getFileSize() == 0) {
					setFileSize(imageFile.length());
				}
				if (getDateModified() == 0) {
					setDateModified(imageFile.lastModified());
				}
				cacheKey = getCacheKey();
			}
		}
	}

	public String getCacheKey() {
		if (!TextUtils.isEmpty(cacheKey))
			return cacheKey;

		// Example: filePath "/a/b.jpg", 100x200, date 5 and origin 0 give
		// "/a/b.jpg_attachInfo100_200_5_0". Once the key is set, later changes to these fields do
		// not change it.
		cacheKey = filePath + SPLIT_STR + FIRST_SPLIT_STR + width + SPLIT_STR + height + SPLIT_STR + getDateModified() + SPLIT_STR + isOrigin;
		return cacheKey;
	}

	public String getImagePath() {
		return imagePath;
	}

	void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Requires cacheKey to be set. Takes the text from the last dot up to the next marker, so the
	 * key above gives ".jpg_". If either the dot or the marker is missing, the result is empty.
	 */
	String getSuffix() {
		String result = "";
		int start = cacheKey.lastIndexOf(".");
		if (start != -1) {
			int end = cacheKey.indexOf(FIRST_SPLIT_STR, start);
			if (end != -1)
				result = cacheKey.substring(start, end);
		}
		return result;
	}

	/**
	 * Requires cacheKey to be set. Keeps what follows the last separator, or the whole key if
	 * there is none, and puts the compress directory in front, giving for the key above the
	 * compress directory plus "b.jpg_attachInfo100_200_5_0".
	 */
	String getCompressPath() {
		String result = "";
		int start = cacheKey.lastIndexOf(File.separator);
		result = cacheKey.substring(start + 1);
		result = StoragePaths.getCompressDir() + result;
		return result;
	}

	String getFormName() {
		// Position 2 gives "image2".
		return "image" + position;
	}

	/**
	 * Empty when the path is empty or contains no separator.
	 */
	public String getFileName() {
		String result = "";
		if (!TextUtils.isEmpty(imagePath)) {
			int start = imagePath.lastIndexOf(File.separator);
			if (start != -1) {
				result = imagePath.substring(start + 1);
			}
		}
		return result;
	}

	/**
	 * Writes url, isOrigin, width, height, size, type and rotation. A JSONException is only
	 * logged, and the object built so far is returned.
	 */
	public JSONObject urlToJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(KEY_URL, getImagePath());
			jsonObject.put(KEY_ORIGIN, isOrigin);
			jsonObject.put(KEY_WIDTH, width);
			jsonObject.put(KEY_HEIGHT, height);
			jsonObject.put(KEY_FILE_SIZE_SERVICE, getFileSize());
			jsonObject.put(KEY_IMAGE_TYPE, imageType);
			jsonObject.put("rotation", getOrientation());
		} catch (JSONException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		return jsonObject;
	}

	/**
	 * The size is read only when isOrigin is 1, and getLong throws if it is missing, which also
	 * skips the extra block. Dimensions from extra only fill values that are still 0. Returns true
	 * only when the resulting path is non-empty and is not a local file path.
	 */
	boolean parseJson(String urlJsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(urlJsonStr);
			if (jsonObject.has(KEY_URL)) {
				imagePath = jsonObject.optString(KEY_URL);
			}
			if (isOrigin == 1)
				setFileSize(jsonObject.getLong(KEY_FILE_SIZE_SERVICE));

			JSONObject extra = jsonObject.optJSONObject("extra");
			if (extra != null) {
				int widthExtra = extra.optInt("width");
				int heightExtra = extra.optInt("height");
				if (width == 0) {
					width = widthExtra;
				}
				if (height == 0) {
					height = heightExtra;
				}
			}
		} catch (JSONException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}

		if (TextUtils.isEmpty(imagePath) || FileUtil.isLocalFilePath(imagePath))
			return false;
		else
			return true;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * When no size is known yet, the file at filePath must exist and be non-empty, and its length
	 * becomes fileSize. In both branches the item passes if width and height are both non-zero; if
	 * either is 0, both are decoded from imagePath and checked again.
	 */
	boolean checkFileValidate() {
		long fileSize = getFileSize();
		if (fileSize == 0) {
			File imageFile = new File(filePath);
			if (imageFile.exists()) {
				if (imageFile.length() > 0) {
					setFileSize(imageFile.length());
					if (width != 0 && height != 0) {
						return true;
					}
					BitmapFactory.Options options = ImageUtil.decodeOptionsRotated(imagePath);
					width = options.outWidth;
					height = options.outHeight;
					return (width != 0 && height != 0);
				} else {// 文件存在但大小为0
					return false;
				}
			} else {// 文件不存在
				return false;
			}
		} else {
			if (width != 0 && height != 0) {
				return true;
			}
			BitmapFactory.Options options = ImageUtil.decodeOptionsRotated(imagePath);
			width = options.outWidth;
			height = options.outHeight;
			return (width != 0 && height != 0);
		}
	}

	public int getIsOrigin() {
		return isOrigin;
	}

	public void setOrigin(int isOrigin) {
		this.isOrigin = isOrigin;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	/**
	 * A GIF is forced to origin 1.
	 */
	public int updateImageType(String filePath) {
		imageType = AttachImageItem.getImageType(filePath);
		if (isGif()) {
			setOrigin(1);
		}
		return imageType;
	}

	public boolean isGif() {
		return AttachImageItem.isGif(imageType);
	}

	public boolean isLocalPath() {
		return FileUtil.isLocalFilePath(imagePath);
	}

	/**
	 * A JSON string holding only width, height and size.
	 */
	String getUpdateHeaderInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(KEY_WIDTH, width);
			jsonObject.put(KEY_HEIGHT, height);
			jsonObject.put(KEY_FILE_SIZE_SERVICE, getFileSize());
		} catch (JSONException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		return jsonObject.toString();
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDateModified() {
		return dateModified;
	}

	/**
	 * Private, so the date is set only by the constructors and initCacheKey.
	 */
	private void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	String getHtmlKey() {
		return htmlKey;
	}

	public void setHtmlKey(String htmlKey) {
		this.htmlKey = htmlKey;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getVideoFilePath() {
		return videoFilePath;
	}

	public void setVideoFilePath(String videoFilePath) {
		this.videoFilePath = videoFilePath;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}

	/**
	 * Counts as a video when either the local video path or the video URL is non-empty.
	 */
	public boolean isVideo() {
		return (!TextUtils.isEmpty(videoFilePath) || !TextUtils.isEmpty(videoUrl));
	}

	public String getUrlInfo() {
		return urlToJsonObject().toString();
	}

	/**
	 * Object.clone copies the fields shallowly; returns null if cloning fails.
	 */
	@Override
	public UploadImageItem clone() {
		try {
			return (UploadImageItem) super.clone();
		} catch (CloneNotSupportedException e) {
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("upload", e);
			}
		}
		return null;
	}
}
