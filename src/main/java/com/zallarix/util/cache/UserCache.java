/*
 * Keeps small serialized objects on disk through two DiskCache instances: userCache, opened when
 * the class loads under an empty name, and appCache, opened by init() under the current account's
 * id. Login accounts, the update model, guide flags and the role go to userCache, so they are
 * available before any account is known. Picture URLs, upload image URLs, the dynamic config,
 * video paths, analytics tasks, red points and post votes go to appCache. Those need init() to
 * have run first, because until then appCache is unset. Getters cast whatever the cache returns to
 * the type its setter stored.
 */
package com.zallarix.util.cache;

import app2.AppContext;
import app.config.AppSettings;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.login.models.LoginAccount;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.userbehavior.AnalyticsTask;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCache {
	private static final String KEY_LOGIN_ACCOUNT_LIST = "login_account_list";
	private static final String KEY_UPDATE_OBJ = "UPDATE_OBJ";
	private static final String KEY_POST_VOTE = "POST_VOTE";
	private static final String KEY_PICURL = "PICURL";
	private static final String KEY_VIDEO_LOCAL_PATH = "ACACHE_VIDEO_LOCAL_PATH";
	private static final String KEY_ANALYTICS_ALL_TASK = "A_CACHE_ANALYTICS_ALL_TASK";
	private static final String KEY_RED_POINTS = "ACACHE_RED_POINTS";
	private static final String KEY_RANK_MENU = "ACACHE_RANK_MENU";
	private static final String KEY_ROLE = "role";
	/**
	 * Account-independent store, opened once in the static block below.
	 */
	private static DiskCache userCache;
	/**
	 * Per-account store, null until init() is called and reopened on each init() call with the
	 * account id at that moment.
	 */
	private static DiskCache appCache;


	static {
		userCache = DiskCache.open(AppContext.getInstance().getApplication(), "");
	}

	public static void init() {
		appCache = DiskCache.open(AppContext.getInstance().getApplication(), AppContext.getInstance().getAccount().getId());
		// Reads the stored version, defaulting to 0, and writes it back clamped to at least 1:
		// nothing stored gives 1, a stored 3 stays 3.
		setCacheVersion(AppSettings.getInt("YouXinCache", 0));
	}

	private static void setCacheVersion(int cacheVersion) {
		cacheVersion = cacheVersion < 1 ? 1 : cacheVersion;
		AppSettings.setInt("YouXinCache", cacheVersion);
	}

	private static String getCacheRoot() {
		return DiskCache.getDirectory(AppContext.getInstance().getApplication()).getAbsolutePath();
	}


	public static String getCacheDirectory() {
		// Joins the cache root and the current account id, so each account gets its own directory
		// path.
		return getCacheRoot() + File.separator + AppContext.getInstance().getAccount().getId();
	}

	public static void saveLoginAccounts(ArrayList<LoginAccount> loginAccounts) {
		UserCache.userCache.put(KEY_LOGIN_ACCOUNT_LIST, loginAccounts);
	}

	public static ArrayList<LoginAccount> getLoginAccounts() {
		return (ArrayList<LoginAccount>) UserCache.userCache.get(KEY_LOGIN_ACCOUNT_LIST);
	}

	public static void saveUpdateModel(UpdateModel obj) {
		userCache.put(KEY_UPDATE_OBJ, obj);
	}

	public static UpdateModel getUpdateModel() {
		return (UpdateModel) userCache.get(KEY_UPDATE_OBJ);
	}

	public static void clearUpdateModel() {
		userCache.remove(KEY_UPDATE_OBJ);
	}

	public static void clearPostVote(int dynamicId) {
		// The id is appended to the prefix, so dynamicId 42 removes only the entry "POST_VOTE42".
		UserCache.appCache.remove(KEY_POST_VOTE + dynamicId);
	}

	public static void savePicUrl(String key, PicUrl pic) {
		// Each key gets its own entry under the PICURL prefix, so saving under one key never
		// replaces another key's picture.
		appCache.put(KEY_PICURL + key, pic);
	}

	//发表状态：保存上传的图片地址
	public static void saveUploadImageUrls(HashMap<String, String> hashMap) {
		// A null map is ignored, leaving any earlier saved map in place.
		if (hashMap == null) {
			return;
		}
		// The key also carries the account id, so this entry is tied to the account active at save
		// time.
		appCache.put("upload_image_urls_" + AppContext.getInstance().getAccount().getId(), hashMap);
	}

	public static HashMap<String, String> getUploadImageUrls() {
		return (HashMap<String, String>) appCache.get("upload_image_urls_" + AppContext.getInstance().getAccount().getId());
	}
	public static void saveDynamicConfig(AppDynamicConfig dynamicConfig) {
		appCache.put("dynamic_config_new2", dynamicConfig);
	}

	public static AppDynamicConfig getDynamicConfig() {
		return (AppDynamicConfig) appCache.get("dynamic_config_new2");
	}

	public static void saveVideoLocalPath(String dynamicID, String filePath) {
		// Stored per dynamic id and read back as a string by getVideoLocalPath with the same
		// prefixed key.
		appCache.put(KEY_VIDEO_LOCAL_PATH + dynamicID, filePath);
	}

	public static String getVideoLocalPath(String dynamicID) {
		return appCache.getString(KEY_VIDEO_LOCAL_PATH + dynamicID);
	}

	/**
	 * Synchronized on the class, so concurrent saves of the task list run one at a time;
	 * getAnalyticsTasks does not take this lock.
	 */
	public static synchronized void saveAnalyticsTasks(List<AnalyticsTask> task) {
		appCache.put(KEY_ANALYTICS_ALL_TASK, task);
	}

	public static List<AnalyticsTask> getAnalyticsTasks() {
		return (List<AnalyticsTask>) appCache.get(KEY_ANALYTICS_ALL_TASK);
	}


	public static void saveRedPoints( HashMap<Integer, Integer> pointsMap) {
		appCache.put(KEY_RED_POINTS, pointsMap);
	}

	public static HashMap<Integer, Integer> getRedPoints() {
		return (HashMap<Integer, Integer>) appCache.get(KEY_RED_POINTS);
	}


	private static final String KEY_GUIDE_FLAG = "guide_flag";


	public static void saveGuideFlags(HashMap<Integer, Boolean> flags) {
		userCache.put(KEY_GUIDE_FLAG, flags);
	}

	public static HashMap<Integer, Boolean> getGuideFlags() {
		return (HashMap<Integer, Boolean>) userCache.get(KEY_GUIDE_FLAG);
	}

	public static void saveRole(RoleEntity roleEntity) {
		userCache.put(KEY_ROLE, roleEntity);
	}

	public static RoleEntity getRole() {
		return (RoleEntity) userCache.get(KEY_ROLE);
	}
}
