/*
 * Holds the options of a local album picker and starts its pages. A Builder collects the options,
 * and build() copies them into final fields. Each page Intent carries the finished config under
 * "config", and SystemAlbumActivity2 reads it back with getSerializableExtra. show() opens the
 * folder list, which later calls showSelectAlbumPage() with the chosen bucket, and
 * showBrowserAlbumPage() opens the large-image browser. The whole object travels as a Serializable
 * extra, so every field value must be serializable.
 */
package com.zallarix.lib.localalbum;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.jallenia.douqu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalAlbumConfig implements Serializable {

    private static final long serialVersionUID = 8236067309096446887L;

    /**
     * 5 * 60 * 1000 = 300000, which is five minutes when read as milliseconds. Being
     * package-private, it is visible only inside this package.
     */
    static final long MAX_VIDEO_DURATION = 5 * 60 * 1000; //视频最长时长


    public static final String KEY_PATH = "path";
    public static final String KEY_SELECTED_IMAGES = "selectedImages";
    public static final String KEY_SRC = "src";

    public static final int REQUEST_CODE_TO_CUT_PIC = 8;
    /**
     * Request code used by showSelectAlbumPage. SystemAlbumActivity2.onResultReceived acts only on
     * results that come back with this code.
     */
    public static final int REQUEST_CODE_TO_SYSTEM_ALBUM = 2;

    final boolean mIsMultiSelected;      //是否支持多选
    final boolean mIsOkCancel;           //是否显示完成取消按钮
    final Class mCutPhotoClass;          //截图activity
    final int mMaxCount;                 //最大数量
    /**
     * Stays null unless addSelectedPics or addAttachImages got a non-null list.
     * SystemAlbumActivity2.onDestroy appends to this list and tests it for null first.
     */
    final List<String> mSelectedImagePaths;  //外部传入已选择图片的path
    final ImageBucketModel mImageBucketModel; //外部传入图片bucket数据
    final int mMediaType;               //媒体类型
    final BrowserImageConfig mBrowserImageConfig;
    final int mSelectedImagesCount;
    final boolean mIsSrc;
    final int mMaxCountOfSelectedVideo;
    final AttachImageItem mImageItem;

    private LocalAlbumConfig(Builder builder) {
        this.mCutPhotoClass = builder.cutPhotoClass;
        this.mIsMultiSelected = builder.isMultiSelected;
        this.mIsOkCancel = builder.isOkCancel;
        this.mMaxCount = builder.maxCount;
        this.mMaxCountOfSelectedVideo = builder.maxCountOfSelectedVideo;
        this.mSelectedImagePaths = builder.selectedImagePaths;
        this.mImageBucketModel = builder.imageBucketModel;
        this.mMediaType = builder.mediaType;
        this.mBrowserImageConfig = builder.browserImageConfig;
        this.mSelectedImagesCount = builder.selectedImagesCount;
        this.mIsSrc = builder.isSrc;
        this.mImageItem = builder.imageItem;
    }

    /**
     * Opens the folder list for a result that returns to activity under requestCode. With
     * CLEAR_TOP | SINGLE_TOP, a SystemAlbumActivity2 already in the task is brought forward and
     * the pages above it are closed, so a second one is not stacked. enterAnim animates the
     * incoming page, and 0 gives the caller no exit animation.
     */
    public void show(AppCompatActivity activity, int requestCode, int enterAnim) {

        Intent intent = new Intent(activity, SystemAlbumActivity2.class);
        intent.putExtra("config", this);// 活动跳转传递数据
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(enterAnim, 0);

    }

    /**
     * Passes this config and the chosen bucket as extras. The fixed REQUEST_CODE_TO_SYSTEM_ALBUM
     * is what lets SystemAlbumActivity2 relay the picked result to its own caller.
     */
    void showSelectAlbumPage(AppCompatActivity activity, ImageBucketModel dataModel) {
        Intent intent = new Intent(activity, SystemAlbumSelectedActivity.class);
        intent.putExtra("config", this);
        intent.putExtra("model", dataModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, REQUEST_CODE_TO_SYSTEM_ALBUM);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * Unlike the other two pages, this one starts without the stack flags. An enter animation of 0
     * shows the browser without one, while the caller exits with not_change_anim.
     */
    void showBrowserAlbumPage(BaseActivity activity) {
        Intent intent = new Intent(activity, BrowserAlbumLargeImagesActivity.class);
        intent.putExtra("config", this);
        activity.startActivityForResult(intent, BrowserImageConfig.REQUEST_CODE_TO_BROWSER_LARGE_IMAGE_FROM_ALBUM);
        activity.overridePendingTransition(0, R.anim.not_change_anim);
    }


    /**
     * Defaults are multi-select on, PhotoCutActivity as the crop page, media type 0, counts 0 and
     * other references null. Setters without public can only be called from this package.
     */
    public static class Builder {
        private boolean isMultiSelected = true;
        private boolean isOkCancel;
        private Class cutPhotoClass = PhotoCutActivity.class;
        private int maxCount;
        private List<String> selectedImagePaths;
        private ImageBucketModel imageBucketModel;
        private int mediaType = 0;
        private BrowserImageConfig browserImageConfig;
        private int selectedImagesCount;
        private boolean isSrc;
        private int maxCountOfSelectedVideo;
        private AttachImageItem imageItem;

        public Builder() {
        }

        /**
         * Starts from an existing config so a caller can change a few options and build again.
         * selectedImagePaths is the same list object as the config's, so adding paths through this
         * builder also changes the old config's list.
         */
        public Builder(LocalAlbumConfig config) {
            this.cutPhotoClass = config.mCutPhotoClass;
            this.isMultiSelected = config.mIsMultiSelected;
            this.isOkCancel = config.mIsOkCancel;
            this.maxCount = config.mMaxCount;
            this.maxCountOfSelectedVideo = config.mMaxCountOfSelectedVideo;
            this.selectedImagePaths = config.mSelectedImagePaths;
            this.imageBucketModel = config.mImageBucketModel;
            this.mediaType = config.mMediaType;
            this.browserImageConfig = config.mBrowserImageConfig;
            this.selectedImagesCount = config.mSelectedImagesCount;
            this.isSrc = config.mIsSrc;
            this.imageItem = config.mImageItem;
        }

        Builder setImageItem(AttachImageItem imageItem) {
            this.imageItem = imageItem;
            return this;
        }

        public Builder setSrc(boolean isSrc) {
            this.isSrc = isSrc;
            return this;
        }

        Builder setSelectedImagesCount(int selectedImagesCount) {
            this.selectedImagesCount = selectedImagesCount;
            return this;
        }

        Builder setBrowserImageConfig(BrowserImageConfig browserImageConfig) {
            this.browserImageConfig = browserImageConfig;
            return this;
        }

        public Builder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        Builder setImageBucketModel(ImageBucketModel imageBucketModel) {
            this.imageBucketModel = imageBucketModel;
            return this;
        }

        public Builder setMultiSelected(boolean multiSelected) {
            isMultiSelected = multiSelected;
            return this;
        }

        public Builder setOkCancel(boolean okCancel) {
            isOkCancel = okCancel;
            return this;
        }

        public Builder setCutPhotoClass(Class cutPhotoClass) {
            this.cutPhotoClass = cutPhotoClass;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
        public Builder setMaxCountOfSelectedVideo(int maxCountOfSelectedVideo) {
            this.maxCountOfSelectedVideo = maxCountOfSelectedVideo;
            return this;
        }

        /**
         * Appends each pic's local image path and creates the list on first use. A null argument
         * changes nothing, and an empty one still creates an empty list. Duplicates are kept:
         * calling this twice with the same two pics stores four paths.
         */
        public Builder addSelectedPics(List<PicUrl> pics) {
            
            if (pics == null) {
                return this;
            }
            if (selectedImagePaths == null) {
                selectedImagePaths = new ArrayList<>();
            }
            for (int i = 0; i < pics.size(); i++) {
                selectedImagePaths.add(pics.get(i).getLocalImagePath());
            }
            return this;
        }

        /**
         * Works like addSelectedPics but reads getImagePath(). Both methods append to the one
         * list, so their paths mix in call order.
         */
        public Builder addAttachImages( List<AttachImageItem> images) {

            if (images == null) {
                return this;
            }
            if (selectedImagePaths == null) {
                selectedImagePaths = new ArrayList<>();
            }
            for (int i = 0; i < images.size(); i++) {
                selectedImagePaths.add(images.get(i).getImagePath());
            }
            return this;
        }

        public LocalAlbumConfig build() {
            return new LocalAlbumConfig(this);
        }
    }
}
