/*
 * Holds fixed build settings as constants: switches for debug, logging, the Stetho debug bridge
 * and analytics, the app id and version values, the channel values, and the base addresses used
 * for API and image requests.
 */
package com.jallenia.douqu;

/**
 * Every field is a static final primitive or String set to a literal, so each is a compile-time
 * constant that callers inline; changing one needs all users recompiled, and code inside an if on
 * a false flag such as ENABLE_LOG can be dropped when compiled.
 */
public final class AppConfig {

  /**
   * 是否是debug构建
   */
  public static final boolean DEBUG = false;

  /**
   * 应用包名
   */
  public static final String APPLICATION_ID = "com.jallenia.douqu";

  /**
   * Build Type
   */
  public static final String BUILD_TYPE = "release";

  /**
   * Flavor
   */
  public static final String FLAVOR = "";

  /**
   * 应用的版本号
   */
  public static final int VERSION_CODE = 12;

  /**
   * 应用的版本name
   */
  public static final String VERSION_NAME = "1.1.1";

  /**
   * 是否启用log
   */
  public static final boolean ENABLE_LOG = false;

  /**
   * 启用斯条笃调试
   */
  public static final boolean ENABLE_STETHO = false;

  /**
   * 启用统计
   */
  public static final boolean ENABLE_ANALYTICS = true;

  /**
   * channelId
   */
  public static final int UPDATE_CHANNEL_ID = 1;

  /**
   * api地址
   */
  public static final String API_BASE_URL = "https://api.app.example";

  /**
   * 主站图片域名
   */
  public static final String IMAGE_BASE_URL = "https://img.app.example";

  /**
   * base apk的一些额外信息
   */
  public static final String BASE_APK_DESCRIPTION = "I am the base apk";

  /**
   * base apk的patch版本名称
   */
  public static final String PATCH_VERSION_NAME = "1.1.1";

  /**
   * 渠道名
   */
  public static final String CHANNEL_NAME = "all";

  /**
   * git提交号
   */
  public static final String GIT_COMMIT = "1f9a9dbe";

  /**
   * 最小合流版本号
   */
  public static final String MIN_SUPPORT_VERSION = "1.0.0";
}
