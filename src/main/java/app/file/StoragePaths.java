/*
 * Builds absolute directory paths for the app's files and creates most of them on demand. Most
 * getters append a fixed folder name and a trailing separator to one of three roots: baseDir (the
 * app-specific external files directory, else filesDir/path), getCacheRootDir, or the
 * shared-storage folders picturesDir and externalAppDir. Each such getter then calls
 * ensureDirExists before returning. baseDir is filled lazily, because getBaseDir runs init with
 * AppContext values whenever it is empty, so callers need not call init first. getCacheRootDir and
 * the getExternal*Dir methods only compute paths and create nothing.
 */
package app.file;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import app.core.AppContext;

import com.zallarix.util.AppLogger;

import java.io.File;

/**
 * 文件存储目录，规划文件存储路径，创建子目录等
 *
 * 优先使用外部存储，没有外部存储时使用内部存储
 */
public class StoragePaths {
    /**
     * Bare folder names with no separators; each getter adds the separator before the name and the
     * trailing one after it.
     */
    private static final String crashDir = "crash";// 异常目录
    private static final String logDir = "log";// 日志目录
    private static final String tempDir = "temp";// 临时目录
    private static final String downloadDir = "download";// 下载目录
    /**
     * Holds a nested relative path, so getGameDataDir yields base/download/gamedata/ and mkdirs
     * creates both levels even if getDownloadDir never ran.
     */
    private static final String gameDataDir = "download/gamedata";// 游戏数据
    private static final String mediaDir = "media";// 媒体文件目录
    private static final String videoDir = "video";// 视频目录
    private static final String voiceDir = "voice";// 语音文件目录
    private static final String photoDir = "photo";// 拍摄的图片文件
    private static final String accountTempDir = "account_temp";// 帐户临时目录
    private static final String picCacheDir = "pic_cache";
    private static final String localPicCacheDir = "local_pic_cache";// 本地消息图缓存目录
    private static final String publishPicDir = "publish_pic";// 发帖图片目录

    /**
     * Stays null until init runs; getBaseDir triggers init whenever this is null or empty.
     */
    private static String baseDir;// 根目录

    private static final String youxinDir = "Youxin";

    private static final String cutDir = "cut";

    /**
     * Fixed once at class load from the external storage directory, independent of init and of the
     * mount state; getYouxinDir builds on it.
     */
    private static String picturesDir = Environment.getExternalStorageDirectory().toString() + "/Pictures";

    private static final String compressDir = "compress";

    private static final String dbDir = "db";

    private static final String gifDir = "gif";

    /**
     * Also fixed at class load, so AppContext must already supply its process suffix when this
     * class is first used; getAppDir, getVideoDir and the getExternal*Dir methods build on it.
     */
    private static String externalAppDir = Environment.getExternalStorageDirectory().toString() + "/" + AppContext.getInstance().getProcessSuffix();

    private static final String deviceIdDir = "deviceId";

    private static final String bundleDir = "bundle";
    
    private static final String patchDir = "patch";
    
    private static final String audioRecordDir = "audio_record";

    private static final String audioMixerDir = "audio_mixer";

    private static final String compressVideoDir = "compress_video";

    /**
     * 初始化根目录
     *
     * @param path 内部存储下的根目录名
     */
    public static void init(Application application, String path) {
        final StringBuilder stringBuilder = newStringBuilder();
        // The external files directory is tried only when the storage state is MEDIA_MOUNTED, and
        // getExternalFilesDir may still return null, which falls through to the internal path.
        final File dir = isExternalStorageMounted() ? application.getExternalFilesDir(null) : null;
        if (dir != null) {
            baseDir = dir.getAbsolutePath();
        } else {
            // When the external files directory is unavailable, the internal directory is used.
            stringBuilder.append(application.getApplicationContext().getFilesDir().toString())
                    .append(File.separator)
                    .append(path);
            // For example, filesDir /data/data/pkg/files with path abc gives
            // /data/data/pkg/files/abc, with no trailing separator.
            baseDir = stringBuilder.toString();
        }
        // A failed mkdirs is only logged, so init never throws on an unwritable root.
        ensureBaseDir();// 创建根目录
    }

    /**
     * 获得发图缓存目录
     */
    public static String getPublishPicDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        // Rooted at getCacheRootDir, which is recomputed on every call, so the result can move
        // between the external cache and internal storage as the mount state changes.
        stringBuilder.append(getCacheRootDir()).append(File.separator).append(publishPicDir)
                .append(File.separator);
        String dir = stringBuilder.toString();
        // Creation failure is only logged, so the path is returned even when the directory could
        // not be made.
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 本地消息图缓存目录
     */
    public static String getLocalPicCacheDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getCacheRootDir()).append(File.separator).append(localPicCacheDir)
                .append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    public static String getPicCacheDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getCacheRootDir()).append(File.separator).append(picCacheDir)
                .append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * /sdcard/Pictures/Youxin
     */
    public static String getYouxinDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        // Built on picturesDir, outside the app-specific directories, and the mount state is not
        // checked first.
        stringBuilder.append(getPicturesDir())
                .append(File.separator)
                .append(youxinDir)
                .append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 根目录下的cut目录
     */
    public static String getCutDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        // Goes through getBaseDir rather than the field, so a call made before init still
        // initializes the root.
        stringBuilder.append(getBaseDir())
                .append(File.separator)
                .append(cutDir)
                .append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    public static String getCompressVideoDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir())
                .append(File.separator)
                .append(compressVideoDir)
                .append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }


    /**
     * 外部存储下应用目录内的video目录
     */
    public static String getVideoDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        // Uses externalAppDir rather than baseDir, so video files land in the shared-storage app
        // folder, unlike voice or photo files.
        stringBuilder.append(getAppPicturesDir()).append(File.separator).append(videoDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 语音录制目录
     */
    public static String getVoiceDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir()).append(File.separator).append(voiceDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 下载目录
     */
    public static String getDownloadDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir()).append(File.separator).append(downloadDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 异常目录
     */
    public static String getCrashDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        // Crash files sit under the cache root, beside log, temp and compress.
        stringBuilder.append(getCacheRootDir()).append(File.separator).append(crashDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 获取日志根目录
     */
    public static String getLogDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getCacheRootDir()).append(File.separator).append(logDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 临时目录
     */
    public static String getTempDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getCacheRootDir()).append(File.separator).append(tempDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 图音压缩缓存目录
     */
    public static String getCompressDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getCacheRootDir()).append(File.separator).append(compressDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 媒体文件目录
     */
    public static String getMediaDir() {
        final StringBuilder path = newStringBuilder();
        path.append(getBaseDir()).append(File.separator).append(mediaDir).append(File.separator);
        String dir = path.toString();
        ensureDirExists(dir);
        return dir;
    }


    /**
     * 帐户临时目录
     */
    public static String getAccountTempDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir()).append(File.separator).append(accountTempDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    public static String getDbDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir()).append(File.separator).append(dbDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }


    public static String getGameDataDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        // The slash inside gameDataDir makes this a subfolder of the download directory.
        stringBuilder.append(getBaseDir()).append(File.separator).append(gameDataDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 相机拍照目录
     */
    public static String getPhotoDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir()).append(File.separator).append(photoDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    public static String getGifDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir()).append(File.separator).append(gifDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    public static String getDeviceIdDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir()).append(File.separator).append(deviceIdDir).append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * Each call returns a fresh builder, so the static getters never share a mutable buffer.
     */
    private static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static String getBundleDir() {
        final StringBuilder path = newStringBuilder();
        // Rooted at the files directory AppContext reports rather than at baseDir, so this path
        // does not follow the external-or-internal choice made by init.
        path.append(AppContext.getInstance().getFilesDirOrNull().getAbsolutePath());
        path.append(File.separator);
        ensureDirExists(path.toString());
        path.append(bundleDir).append(File.separator);
        String dir = path.toString();
        ensureDirExists(dir);
        return dir;
    }


    /**
     * When init left baseDir empty, no directory is created at all.
     */
    private static void ensureBaseDir() {
        if (TextUtils.isEmpty(baseDir))
            return;
        ensureDirExists(baseDir);
    }

    /**
     * mkdirs runs only when nothing exists at the path, and it creates every missing parent; a
     * regular file with that name counts as existing and is left as it is.
     */
    private static void ensureDirExists(final String path) {
        final File dir = new File(path);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                if (AppLogger.isLoggingAvailable())
                    AppLogger.logInfo(StoragePaths.class.getSimpleName(), "base path = " + baseDir + " 目录创建成功");
            } else {
                if (AppLogger.isLoggingAvailable())
                    AppLogger.logInfo(StoragePaths.class.getSimpleName(), "base path = " + baseDir + " 目录创建失败");
            }
        }
    }

    /**
     * The first call with baseDir null or empty runs init with the application and the process
     * suffix from AppContext, the suffix becoming the internal folder name.
     */
    private static String getBaseDir() {
        if (TextUtils.isEmpty(baseDir)) {
            init(AppContext.getInstance().getApplication(), AppContext.getInstance().getProcessSuffix());
        }
        return baseDir;
    }

    private static String getPicturesDir() {
        return picturesDir;
    }

    /**
     * Recomputed on every call and never created here: the external cache directory when mounted
     * and available, otherwise filesDir/<package name> with no trailing separator, for example
     * /data/data/pkg/files/pkg.
     */
    public static String getCacheRootDir() {
        Application application = AppContext.getInstance().getApplication();
        final StringBuilder path = newStringBuilder();
        if (isExternalStorageMounted()) {
            File dir = application.getExternalCacheDir();
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        path.append(application.getApplicationContext().getFilesDir().toString())
                .append(File.separator)
                .append(application.getPackageName());
        return path.toString();
    }

    private static String getAppPicturesDir() {
        return externalAppDir;
    }

    /**
     * The app's own folder on shared storage (/sdcard/<process suffix>/), created if missing and
     * ending with a separator.
     */
    public static String getAppDir() {
        String dir = getAppPicturesDir() + File.separator;
        ensureDirExists(dir);
        return dir;
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount is treated like no external storage.
     */
    private static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);

    }

    /**
     * These three return paths only, with no trailing separator and no directory creation, under
     * externalAppDir rather than under the cache root used by getPicCacheDir and its siblings.
     */
    public static String getExternalPicCacheDir() {
        return getAppPicturesDir() + File.separator + picCacheDir;
    }

    public static String getExternalLocalPicCacheDir() {
        return getAppPicturesDir() + File.separator + localPicCacheDir;
    }

    public static String getExternalPublishPicDir() {
        return getAppPicturesDir() + File.separator + publishPicDir;
    }

    public static void clearCaches() {
        // Calling the getters first resolves each folder against the current cache root and
        // creates it if missing, before FileUtil.deleteFile is given it.
        FileUtil.deleteFile(new File(StoragePaths.getCompressDir()));
        FileUtil.deleteFile(new File(getLocalPicCacheDir()));
    }


    public static String getVoiceFilesDir() {
        final StringBuilder path = newStringBuilder();
        // Always under the application's internal filesDir, independent of baseDir and the mount
        // state, so this differs from getVoiceDir, which may resolve to external storage.
        path.append(AppContext.getInstance().getApplication().getFilesDir().toString());
        path.append(File.separator);
        ensureDirExists(path.toString());// 确保父目录存在
        path.append(voiceDir).append(File.separator);
        String dir = path.toString();
        ensureDirExists(dir);
        return dir;
    }

    public static String getPatchDir() {
    	final StringBuilder stringBuilder = newStringBuilder();
        // Patch, audio record and audio mixer folders all sit directly under baseDir.
        stringBuilder.append(getBaseDir()).append(File.separator).append(patchDir)
                .append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    public static String getAudioRecordDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir()).append(File.separator).append(audioRecordDir)
                .append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }

    public static String getAudioMixerDir() {
        final StringBuilder stringBuilder = newStringBuilder();
        stringBuilder.append(getBaseDir()).append(File.separator).append(audioMixerDir)
                .append(File.separator);
        String dir = stringBuilder.toString();
        ensureDirExists(dir);
        return dir;
    }
}
