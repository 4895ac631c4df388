/*
 * Holds the result of an update check parsed from a server response and decides what kind of
 * update it means. After Gson fills the serialized fields, initSomeFields must run once: it fills
 * forceVersion when absent, derives apkName, and stores the result of checkVersion in versionType,
 * which getVersionType and hasNewVersion read. The nested Version parses dotted version strings
 * and orders them part by part. The bundle methods compare the hash of the local bundle.zip with
 * the md5 field to tell whether the JS bundle must be fetched again.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.util.ResourceUtil;
import com.zallarix.util.DigestUtils;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

import app2.AppContext;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import app.file.StoragePaths;
import tinker.app.AppConfig;

import java.io.File;
import java.io.Serializable;

public class UpdateModel implements Serializable {

    private static final long serialVersionUID = -8499230861074128074L;

    public static final String BUNDLE_FILE_NAME = "bundle.zip";

    /**
     * Marks ints that hold one of NO_UPDATE, OPTIONAL_UPDATE or FORCED_UPDATE; it declares no
     * members of its own.
     */
    public @interface UpdateType {

    }

    public static final int NO_UPDATE = 0;

    public static final int OPTIONAL_UPDATE = 1;

    public static final int FORCED_UPDATE = 2;

    //版本号
    @SerializedName(value = "appver") public String version = "";

    //下载地址
    @SerializedName(value = "url") public String downLoadUrl = "";

    //apk文件大小
    @SerializedName(value = "size") public long size;

    //升级内容
    public String desc;

    //主题
    public String title;

    /**
     * Highest version that still forces an update; initSomeFields replaces an empty value with the
     * app_ver_name string resource.
     */
    @SerializedName(value = "forcever") private String forceVersion = "";

    @UpdateType private int versionType = NO_UPDATE;

    //文件的MD5值
    @SerializedName(value = "md5") private String mMD5 = "";

    @SuppressWarnings("all")
    @SerializedName(value = "apkName") private String apkName = "";

    /**
     * Transient, so it is null after Java deserialization; getApkName recreates it before use.
     */
    private transient FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();

    public String getMD5() {
        return mMD5;
    }

    /**
     * 初始化一些字段的值,服务器没有返回
     */
    public void initSomeFields() {
        if (TextUtils.isEmpty(forceVersion)) {
            forceVersion = ResourceUtil.getString(R.string.app_ver_name);
        }

        String processName = AppContext.getInstance().getProcessSuffix();
        int index;
        // Keeps only the text after the last dot, e.g. a suffix x.y.z becomes z; a suffix without
        // a dot is used whole.
        if ((index = processName.lastIndexOf(".")) >= 0) {
            processName = processName.substring(index + 1);
        }

        if (downLoadUrl != null) {
            if (downLoadUrl.endsWith(".apk")) {
                // For an .apk URL the name is built from the kept suffix and the version, e.g. z
                // with 2.1.0 gives z2.1.0.apk; any other URL gives its last path segment.
                apkName = String.format(processName + "%s.apk", version);
            } else {
                apkName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
            }
        }


        // Must come after forceVersion is filled, since checkVersion parses it.
        versionType = checkVersion();
    }

    /**
     * Compares the server version with the local AppConfig.version and with forceVersion; any
     * unparsable value gives NO_UPDATE. With local 1.2.0, server 1.3.0 and forceVersion 1.3.0 the
     * result is FORCED_UPDATE, because the server version is not above the forced one. With
     * forceVersion 1.2.5 it is OPTIONAL_UPDATE, and a server version equal to the local one gives
     * NO_UPDATE.
     */
    @UpdateType
    private int checkVersion() {
        Version currentVersion = Version.parse(this.version);
        Version forceUpdateVersion = Version.parse(this.forceVersion);
        if (currentVersion == null || forceUpdateVersion == null) {
            return NO_UPDATE;
        }
        Version localVersion = Version.parse(AppConfig.version);
        if (localVersion == null) {
            return NO_UPDATE;
        }
        if (currentVersion.compareVersion(localVersion) > 0) {
            if (currentVersion.compareVersion(forceUpdateVersion) > 0) {
                return OPTIONAL_UPDATE;
            } else {
                return FORCED_UPDATE;
            }
        } else {
            return NO_UPDATE;
        }
    }

    /**
     * Builds the name from the MD5 file-name generator over the URL plus _version, which is
     * separate from the apkName field set in initSomeFields.
     */
    public String getApkName() {
        if (mFileNameGenerator == null) {
            mFileNameGenerator = new Md5FileNameGenerator();
        }
        return mFileNameGenerator.generate(downLoadUrl) + "_" + version;
    }

    @UpdateType
    public int getVersionType() {
        return versionType;
    }


    /**
     * True only for a URL starting with http (https included), an update type other than
     * NO_UPDATE, and a URL not ending in .jar; it reads versionType, so initSomeFields must have
     * run first.
     */
    public boolean hasNewVersion() {
        return !TextUtils.isEmpty(downLoadUrl) && downLoadUrl.startsWith("http") && versionType != NO_UPDATE && !isPatchUrl();
    }

    /**
     * 是否是JS包
     */
    public boolean isJsBundleUrl() {
        return downLoadUrl.endsWith(BUNDLE_FILE_NAME);
    }

    /**
     * 是否是超级补丁包
     */
    public boolean isPatchUrl() {
        return downLoadUrl.endsWith(".jar");
    }

    /**
     * 判断是否需要更新js的bundle  文件;
     */
    public boolean needUpdateJsBundleFile() {
        File bundleFile = new File(StoragePaths.getBundleDir() +BUNDLE_FILE_NAME);
        boolean exits = bundleFile.exists();
        // An update is needed when the local bundle is missing, or when its hash is non-empty and
        // differs from the md5 field; an empty hash gives false.
        if(exits){
            String curMd5= DigestUtils.fileHash(bundleFile, false);
            if(!TextUtils.isEmpty(curMd5)&&!TextUtils.equals(curMd5,getMD5())){
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    /**
     * True only when the local bundle exists and its non-empty hash equals the md5 field. A
     * missing file gives false here and true in needUpdateJsBundleFile, so the two are not exact
     * opposites.
     */
    public boolean isSameFile(){
        File bundleFile = new File(StoragePaths.getBundleDir() +BUNDLE_FILE_NAME);
        boolean exits = bundleFile.exists();
        if(exits){
            String curMd5= DigestUtils.fileHash(bundleFile, false);
            if(!TextUtils.isEmpty(curMd5)&&TextUtils.equals(curMd5,getMD5())){
               return true;
            }else{
                return false;
            }
        }
        return false;
    }

    public static class Version implements Comparable<Object>{
        private int major = 0;

        private int minor = 0;

        private int patch = 0;

        private int build = 0;

        private Version(int major, int minor, int patch, int build) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
            this.build = build;
        }

        /**
         * Accepts only three or four numeric parts, so strs always has at least three entries and
         * a missing fourth part becomes build 0, e.g. 1.2.3 gives 1.2.3.0. A part too large for
         * int makes Integer.valueOf throw NumberFormatException.
         */
        public static Version parse(String versionStr) {
            if (!isValid(versionStr)) {
                return null;
            }
            String[] strs = versionStr.split("\\.");
            int major = Integer.valueOf(strs[0]);
            int minor = strs.length > 1 ? Integer.valueOf(strs[1]) : 0;
            int patch = strs.length > 2 ? Integer.valueOf(strs[2]) : 0;
            int build = strs.length > 3 ? Integer.valueOf(strs[3]) : 0;
            return new Version(major, minor, patch, build);
        }

        static boolean isValid(String version) {
            if (TextUtils.isEmpty(version)) {
                return false;
            }
            // The pattern must match the whole string, so 1.2, v1.2.3 and 1.2.3.4.5 are all
            // rejected.
            String reg = "\\d+\\.\\d+\\.\\d+(\\.\\d+)?";
            return version.matches(reg);
        }

        @Override
        public int compareTo(@NonNull Object another) {
            // The cast means that comparing with anything other than a Version throws
            // ClassCastException.
            return this.compareVersion((Version) another);
        }

        /**
         * The first differing part decides through subtraction, so only the sign matters: 1.10.0
         * against 1.9.5 gives 10 - 9 = 1, so it counts as newer.
         */
        public int compareVersion(@NonNull Version other) {
            if (major != other.major) {
                return major - other.major;
            }
            if (minor != other.minor) {
                return minor - other.minor;
            }
            if (patch != other.patch) {
                return patch - other.patch;
            }
            return build - other.build;
        }
    }
}
