/*
 * Packages everything a full-screen image browser needs: the image list, the start index, grid
 * figures, the source view's screen bounds and navigator settings. A caller fills a
 * BrowserImageConfigBuilder, then either calls build() or lets setImages, setImagesWithView,
 * setImage or setImagesWithPoints turn PicUrl items into OnImageInfo entries and construct the
 * config in the same call. The config is Serializable, so show() can put the whole object into an
 * Intent extra and open the browser screen through CommonActivity. ParentView keeps the source
 * view's position and size, and its getLocationY adjusts the stored Y by the status bar height
 * depending on the platform version.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import app2.AlbumImageManager;
import app2.AppContext;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.CommonActivity;

import imagekey.ImageKeyUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is final and set once from the builder, but mData and mView point at the builder's
 * own list and ParentView, so calling view setters on the same builder after building also changes
 * the ParentView of configs already built.
 */
public final class BrowserImageConfig implements Serializable {

    /**
     * 图片信息
     */
    public final List<OnImageInfo> mData;

    /**
     * 关联的View
     */
    public final ParentView mView;

    /**
     * 起始位置
     */
    public final int mInitPosition;
    /**
     * 一行显示几个item
     */
    public final int mCols;

    /**
     * 唯一id
     */
    private final String mUid;

    /**
     * 大图浏览界面
     */
    private final Class<?> mBrowserLargeImageClass;

    /**
     * 跳转请求码
     */
    private final int mRequestCode;

    /**
     * 是否允许保存图片
     */
    public final boolean mAllowSavePhoto;


    /**
     * viewPager方向
     */
    public final int mViewPagerOrientation;


    /**
     * 是不是web
     */
    public final boolean mIsWeb;

    /**
     * 横向间距
     */
    public final int mHorizontalSpacing;

    /**
     * 纵向间距
     */
    public final int mVerticalSpacing;

    /**
     * 从源头的url
     */
    public final String mSourceUrl;

    /**
     * 从导航的spaceTop
     */
    private final int mNavigatorSpace;

    /**
     * 从导航的样式
     */
    private final int mNavigatorStyle;

    public static final int REQUEST_CODE_TO_BROWSER_LARGE_IMAGE_FROM_EDIT_TRENDS = 11;

    public static final int REQUEST_CODE_TO_BROWSER_LARGE_IMAGE_FROM_ALBUM = 12;
    private static final long serialVersionUID = 6009499094421997434L;

    /**
     * Only references are copied here: the data list and ParentView are shared with the builder,
     * not duplicated.
     */
    private BrowserImageConfig(BrowserImageConfigBuilder builder) {
        mData = builder.data;
        mView = builder.view;
        mInitPosition = builder.initPosition;
        mCols = builder.cols;
        mUid = builder.uid;
        mBrowserLargeImageClass = builder.browserLargeImageClass;
        mRequestCode = builder.requestCode;
        mAllowSavePhoto = builder.allowSavePhoto;
        mViewPagerOrientation = builder.viewPagerOrientation;
        mIsWeb = builder.isWeb;
        mHorizontalSpacing = builder.horizontalSpacing;
        mVerticalSpacing = builder.verticalSpacing;
        mSourceUrl = builder.sourceUrl;
        mNavigatorStyle = builder.navigatorStyle;
        mNavigatorSpace = builder.navigatorSpace;
    }

    /**
     * 显示大图
     *
     * @param context 用于页面跳转
     */
    public void show(Context context) {
        // The screen that opens is chosen by mBrowserLargeImageClass, set as the link's
        // view-delegate class, and the config travels in the Intent under "config", so every
        // element of mData must be serializable as well.
        LinkModel linkModel = new LinkModel<>();
        linkModel.setViewDelegateCls(this.mBrowserLargeImageClass);
        Intent intent = new Intent();
        intent.putExtra("config", this);
        linkModel.setArgs(intent);
        // After starting, context is cast to AppCompatActivity, so a context that is not one
        // throws ClassCastException; overridePendingTransition(0, ...) means the new screen gets
        // no enter animation.
        CommonActivity.start(context, linkModel);
        ((AppCompatActivity) context).overridePendingTransition(0,
                R.anim.not_change_anim);
    }

    public List<OnImageInfo> getData() {
        return this.mData;
    }

    public ParentView getView() {
        return this.mView;
    }

    public int getInitPosition() {
        return this.mInitPosition;
    }

    public int getCols() {
        return this.mCols;
    }

    public String getId() {
        return this.mUid;
    }

    public int getRequestCode() {
        return this.mRequestCode;
    }

    public boolean isWeb() {
        return mIsWeb;
    }

    public int getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    public int getVerticalSpacing() {
        return mVerticalSpacing;
    }

    /**
     * These getters read mView, which stays null unless the builder called setView or one of its
     * size or location setters.
     */
    public int getViewWidth() {
        return mView.mViewWidth;
    }

    public int getViewHeight() {
        return mView.mViewHeight;
    }

    public int getLocationX() {
        return mView.mLocationX;
    }

    /**
     * Delegates to ParentView.getLocationY; the BaseActivity is only used to look up the status
     * bar height.
     */
    public int getLocationY(BaseActivity activity, boolean needStatusBarHeight) {
        return mView.getLocationY(activity, needStatusBarHeight);
    }

    public int getNavigatorSpace() {
        return mNavigatorSpace;
    }

    /**
     * 使用到的所有View的父View
     */
    public static class ParentView implements Serializable {
        /**
         * 宽
         */
        public int mViewWidth;
        /**
         * 高
         */
        public int mViewHeight;
        /**
         * 距离左边的距离
         */
        public int mLocationX;
        /**
         * 距离顶部的距离
         */
        public int mLocationY;

        private static final long serialVersionUID = 6951741994782523565L;

        /**
         * On KITKAT or older the stored Y is reduced by the status bar height unless it is wanted;
         * on newer versions it is raised only when wanted. With mLocationY 300 and a 72 px bar:
         * API 19 with false gives 228, API 28 with true gives 372, and the other two cases return
         * 300.
         */
        public int getLocationY(Activity activity, boolean needStatusBarHeight) {
            int dis = 0;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (!needStatusBarHeight) {
                    dis = ScreenUtil.getStatusBarHeight(activity);
                    return mLocationY - dis;
                }
            } else if (needStatusBarHeight) {
                dis = ScreenUtil.getStatusBarHeight(activity);
                return mLocationY + dis;
            }
            return mLocationY;
        }

    }

    /**
     * 构建者
     */
    public static class BrowserImageConfigBuilder {

        /**
         * 图片数据
         */
        private List<OnImageInfo> data = new ArrayList<>();

        /**
         * 关联的View
         */
        private ParentView view;

        /**
         * 初始位置
         */
        private int initPosition;

        /**
         * 列数
         */
        private int cols;

        /**
         * 唯一id
         */
        private String uid;

        /**
         * 浏览大图的Class
         */
        private Class<?> browserLargeImageClass;

        /**
         * 请求码
         */
        private int requestCode;

        /**
         * 是否允许保存照片
         */
        private boolean allowSavePhoto = true;

        /**
         * viewPager方向
         */
        private int viewPagerOrientation;

        /**
         * 是不是web链接
         */
        private boolean isWeb;

        /**
         * 横向间距
         */
        private int horizontalSpacing;

        /**
         * 纵向间距
         */
        private int verticalSpacing;

        /**
         * 源url
         */
        private String sourceUrl;

        /**
         * 导航栏的spaceTop
         */
        private int navigatorSpace;

        /**
         * 导航栏的样式
         */
        private int navigatorStyle;

        public BrowserImageConfigBuilder() {

        }

        public BrowserImageConfigBuilder setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
            return this;
        }

        public BrowserImageConfigBuilder setIsWeb(boolean isWeb) {
            this.isWeb = isWeb;
            return this;
        }

        public BrowserImageConfigBuilder setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            return this;
        }

        public BrowserImageConfigBuilder setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public BrowserImageConfigBuilder setNavigatorSpace(int navigatorSpace) {
            this.navigatorSpace = navigatorSpace;
            return this;
        }

        /**
         * getLocationOnScreen fills xy; for a null view xy stays {0, 0}, so the location is reset
         * to 0,0 while any width and height set earlier are kept. An existing ParentView is
         * reused, not replaced.
         */
        public BrowserImageConfigBuilder setView(View v) {
            int[] xy = new int[2];
            if (null != v) {
                v.getLocationOnScreen(xy);
            }
            if (this.view == null) {
                this.view = new ParentView();
            }

            //开始位置 or x偏移量 or 圆心点x
            this.view.mLocationX = xy[0];

            //开始位置 or y偏移量 or 圆心点y
            this.view.mLocationY = xy[1];

            //宽高
            if (v != null) {
                this.view.mViewWidth = v.getWidth();
                this.view.mViewHeight = v.getHeight();
            }
            return this;
        }

        /**
         * 间接设置View 容器的宽
         */
        public BrowserImageConfigBuilder setViewWidth(int mViewWidth) {
            // Each size and location setter creates the ParentView lazily, so they can be called
            // in any order and mixed with setView; the last call for a field wins.
            if (this.view == null) {
                this.view = new ParentView();
            }
            this.view.mViewWidth = mViewWidth;
            return this;
        }

        /**
         * 间接设置View 容器的高
         */
        public BrowserImageConfigBuilder setViewHeight(int mViewHeight) {
            if (this.view == null) {
                this.view = new ParentView();
            }
            this.view.mViewHeight = mViewHeight;
            return this;
        }

        /**
         * 间接设置View在屏幕上的位置X
         */
        public BrowserImageConfigBuilder setLocationX(int mLocationX) {
            if (this.view == null) {
                this.view = new ParentView();
            }
            this.view.mLocationX = mLocationX;
            return this;
        }

        /**
         * 间接设置View在屏幕上的位置Y
         */
        public BrowserImageConfigBuilder setLocationY(int mLocationY) {
            if (this.view == null) {
                this.view = new ParentView();
            }
            this.view.mLocationY = mLocationY;
            return this;
        }

        public BrowserImageConfigBuilder setInitPosition(int position) {
            this.initPosition = position;
            return this;
        }

        public BrowserImageConfigBuilder setCols(int cols) {
            this.cols = cols;
            return this;
        }

        /**
         * uid 为唯一标识，为空时使用图片的targetId
         */
        public BrowserImageConfigBuilder setUid(String uid) {
            // The fallback to the picture's target id is applied only by buildInfos when it runs,
            // so setUid must come before setImages or setImagesWithView; buildInfosWithPoints
            // ignores uid and uses the AppContext account id.
            this.uid = uid;
            return this;
        }

        public BrowserImageConfigBuilder setBrowserLargeImageClass(Class<?> browserLargeImageClass) {
            this.browserLargeImageClass = browserLargeImageClass;
            return this;
        }

        public BrowserImageConfigBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public BrowserImageConfigBuilder setAllowSavePhoto(boolean allowSavePhoto) {
            this.allowSavePhoto = allowSavePhoto;
            return this;
        }

        public BrowserImageConfigBuilder setViewPagerOrientation(int orientation) {
            this.viewPagerOrientation = orientation;
            return this;
        }

        public BrowserImageConfigBuilder setNavigatorStyle(int navigatorStyle) {
            this.navigatorStyle = navigatorStyle;
            return this;
        }

        /**
         * No setter fills data on its own, so build() yields the default empty list unless an
         * earlier setImages-style call on this builder left its list in data.
         */
        public BrowserImageConfig build() {
            return new BrowserImageConfig(this);
        }


        /**
         * Converts with no View and without origin mode, so each item's cache key is built from
         * the ParentView's width and height; the ParentView must exist before this call whenever
         * any picture is converted.
         */
        public BrowserImageConfig setImages(List<PicUrl> pics, ImageUrlBuilder.PicType type) {
            return setImagesWithView(pics, type, false, null);
        }

        /**
         * The View only sets each item's display size and, with isOrigin, its cache key;
         * ParentView still supplies the width for non-DYNAMIC URLs.
         */
        public BrowserImageConfig setImagesWithView(List<PicUrl> pics, ImageUrlBuilder.PicType type, boolean isOrigin, View view) {
            data = buildInfos(pics, type, isOrigin, view);
            return new BrowserImageConfig(this);
        }

        /**
         * The PicUrl itself is stored as the single OnImageInfo, so none of the URL selection done
         * in buildInfos applies.
         */
        public BrowserImageConfig setImage(PicUrl url) {
            data = new ArrayList<>();
            data.add(url);
            return new BrowserImageConfig(this);
        }

        public BrowserImageConfig setImagesWithPoints(List<PicUrl> picUrls, ArrayList<Point> points) {

            data = buildInfosWithPoints(picUrls, points);
            return new BrowserImageConfig(this);
        }

        /**
         * Points are matched by input index i, so skipped entries still use up their point: for
         * pictures [a, empty, c] and points p0, p1, p2, c gets p2. Pictures beyond the last point
         * keep left and top at 0.
         */
        private ArrayList<OnImageInfo> buildInfosWithPoints(List<PicUrl> picUrls, ArrayList<Point> points) {
            ArrayList<OnImageInfo> imageInfoList = new ArrayList<>();
            Account account = AppContext.getInstance().getAccount();
            for (int i = 0; i < picUrls.size(); i++) {
                PicUrl pic = picUrls.get(i);
                // Pictures with an empty URL get no entry, so the output can be shorter than
                // picUrls.
                if (TextUtils.isEmpty(pic.getUrl())) {
                    continue;
                }
                ImageInfo item = new ImageInfo();
                item.setSmallUrl(pic.getUrl());
                item.setUrl(pic.getUrl());

                item.setObjId(account.getId());
                item.setWidth(pic.getWidth());
                item.setHeight(pic.getHeight());
                item.setScrollLeft(pic.getScrollLeft());
                item.setScrollTop(pic.getScrollTop());
                if (points.size() > i) {
                    item.setLeft(points.get(i).x);
                    item.setTop(points.get(i).y);
                }

                imageInfoList.add(item);
                // The cache key is derived in two ImageKeyUtil steps with fixed arguments and an
                // "@0" suffix; the item is already in the list, which holds the same object, so
                // setting it after the add still counts.
                String cacheUrl = ImageKeyUtil.buildKey(pic.getUrl(), 0);
                item.setCacheUrl(ImageKeyUtil.buildKey(cacheUrl, false, 480, 800) + "@0");
            }
            return imageInfoList;

        }

        /**
         * 构造图片信息Item
         */
        private ArrayList<OnImageInfo> buildInfos(List<PicUrl> pics, ImageUrlBuilder.PicType type, boolean isOrigin, View view) {
            // picSize counts every input, including skipped ones, so the single-image flag picSize
            // == 1 passed to getUrlByScreenSize reflects the input list, not the output.
            ArrayList<OnImageInfo> imageInfoList = new ArrayList<>();
            int picSize = pics.size();
            for (int i = 0; i < picSize; i++) {
                PicUrl pic = pics.get(i);

                // Pictures of image type -2 produce no item.
                if (pic.getImageType() == -2) {
                    continue;
                }
                ImageInfo item = new ImageInfo();
                item.setSmallUrl(pic.getUrl());
                item.setUrl(pic.getUrl());
                item.setObjId(TextUtils.isEmpty(this.uid) ? pic.getTargetId() : this.uid);

                // When a View is given, the picture's own size becomes the real size and the
                // View's size the display size; the ImageInfo getters fall back from real to
                // display size when the real one is 0.
                if (view != null) {
                    item.setRealWidth(pic.getWidth());
                    item.setRealHeight(pic.getHeight());
                    item.setWidth(view.getWidth());
                    item.setHeight(view.getHeight());
                } else {
                    item.setWidth(pic.getWidth());
                    item.setHeight(pic.getHeight());
                }

                item.setIsOrigin(pic.getIsOrigin());
                item.setFileSize(pic.getFileSize());
                item.setImageType(pic.getImageType());

                //设置大图显示路径
                item.setCompressImageUrl(item.getUrl());

                item.setRotation(pic.getRotation());
                // For originals the compressed URL is chosen in this order: local path when the
                // original is in disk cache, otherwise the cache file, then for DYNAMIC a local
                // file that exists, and last a sized remote URL.
                if (item.getIsOrigin() == 1) {
                    String originUrl = item.getUrl();
                    if (!TextUtils.isEmpty(pic.getLocalImagePath())) {
                        originUrl = "file://" + pic.getLocalImagePath();
                    }
                    File file = AlbumImageManager.getInstance().getDiskCacheFile(originUrl);
                    if (file != null && file.exists()) {//磁盘缓存中有原图
                        // A missing file size is taken from the cached file and written back onto
                        // the PicUrl so later conversions of the same picture already have it.
                        if (item.getFileSize() == 0) {
                            item.setFileSize(file.length());
                            pic.setFileSize(item.getFileSize());
                        }
                        // With the original cached there is nothing to download, so the
                        // show-original button is hidden.
                        item.setShowOriginalView(false);
                        if (!TextUtils.isEmpty(pic.getLocalImagePath())) {
                            //有本地图片路径时 查看大图直接加载文件路径图片
                            item.setCompressImageUrl(pic.getLocalImagePath());
                        } else {
                            item.setCompressImageUrl(file.getAbsolutePath());
                        }
                    } else {//磁盘缓存没有原图
                        if (!TextUtils.isEmpty(pic.getLocalImagePath())) {//判断本地文件是否存在
                            // The size fallback here reads the local file only when the PicUrl
                            // reports 0 and the file exists; otherwise the size stays as given.
                            if (pic.getFileSize() == 0) {
                                File originFile = new File(pic.getLocalImagePath());
                                if (originFile.exists()) {
                                    item.setFileSize(originFile.length());
                                    pic.setFileSize(item.getFileSize());
                                }
                            }
                        }
                        // The button is turned on here and turned off again below only when a
                        // DYNAMIC picture has an existing local file.
                        item.setShowOriginalView(true);
                        if (type == ImageUrlBuilder.PicType.DYNAMIC) {
                            File originFile = null;
                            if (!TextUtils.isEmpty(pic.getLocalImagePath())) {
                                originFile = new File(pic.getLocalImagePath());
                            }
                            if (originFile != null && originFile.exists()) {//有本地原图，优先显示本地
                                item.setCompressImageUrl(pic.getLocalImagePath());
                                item.setShowOriginalView(false);
                            } else {//没有本地文件
                                item.setCompressImageUrl(pic.getUrlByScreenSize(picSize == 1, false));
                            }
                        } else {
                            // Non-DYNAMIC types pick a URL sized to the shorter screen side.
                            item.setCompressImageUrl(pic.getUrlBySize(ScreenUtil.getMinScreenSide(), type));
                        }
                    }
                } else {

                    // Non-original pictures never show the original button and use the same sized
                    // URL rules as the uncached case.
                    item.setShowOriginalView(false);
                    if (type == ImageUrlBuilder.PicType.DYNAMIC) {
                        item.setCompressImageUrl(pic.getUrlByScreenSize(picSize == 1, false));
                    } else {
                        item.setCompressImageUrl(pic.getUrlBySize(ScreenUtil.getMinScreenSide(), type));
                    }
                }

                // The URL behind the cache key is chosen apart from the display URL: DYNAMIC
                // passes true as the second argument, other types size it to the ParentView width,
                // so this.view must be set.
                String url = null;
                if (type == ImageUrlBuilder.PicType.DYNAMIC) {
                    url = pic.getUrlByScreenSize(picSize == 1, true);
                } else {
                    url = pic.getUrlBySize(this.view.mViewWidth, type);
                }


                // The View-based key is used only when both origin mode is on and a View was
                // passed; every other case keys by the ParentView's width and height.
                if (isOrigin && view != null) {
                    //在使用查看原图时
                    item.setCacheUrl(ImageKeyUtil.buildViewKey(url, view.getWidth(), view.getHeight()));
                } else {
                    item.setCacheUrl(pic.getCacheKey(url, this.view.mViewWidth, this.view.mViewHeight));

                }


                item.setText(pic.getText());
                imageInfoList.add(item);
            }
            return imageInfoList;
        }
    }
}
