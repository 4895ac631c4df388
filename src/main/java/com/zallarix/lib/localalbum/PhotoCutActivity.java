/*
 * Crop screen that loads one picture into a CutZoomImageView for framing, writes the framed bytes
 * to a new file and returns its path. The picture comes from the network when the forResultCode
 * extra equals REQUEST_FROM_NET, and from the local file at portraitPath otherwise. Loading and
 * saving run as GetDataRunnable tasks whose results are read in onHandleMessage as msg.obj under
 * MSG_BITMAP_LOADED and MSG_CUT_DONE. cutBitmap is the state that loading, display and saving
 * share. bindData needs portraitPath from loadParams and the views from findViews.
 */
package com.zallarix.lib.localalbum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.DialogManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.zallarix.util.BitmapUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.CutZoomImageView;
import com.zallarix.widget.ImageCutLayout;
import com.zallarix.widget.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.jallenia.douqu.R;

import app2.AppContext;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.file.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片裁剪页面
 */
public class PhotoCutActivity extends BaseActivity implements BaseActivity.HandlerProvider {

    public static final int REQUEST_FROM_NET = 2;
    public static final int MSG_CUT_DONE = 0;
    public static final int MSG_BITMAP_LOADED = 1;
    public static final String KEY_PORTRAIT_PATH = "portraitPath";
    public static final String KEY_STORY_COVER_ID = "storyCoverId";

    private String portraitPath;
    private int storyCoverId;
    private Bitmap cutBitmap;
    protected CutZoomImageView cutZoomImageView;
    protected ImageCutLayout imageCutLayout;
    private Button backButton, useButton;
    /**
     * isFirst, isNoAccount and saveRecovery are read from the incoming Intent only so they can be
     * passed back unchanged in the result.
     */
    boolean isFirst = true;
    boolean isNoAccount = false;
    boolean saveRecovery = false;
    /**
     * A missing extra gives 0, which picks the local-file branch of bindData.
     */
    private int forResultCode;
    private DialogManager progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cut);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        portraitPath = intent.getStringExtra(KEY_PORTRAIT_PATH);
        storyCoverId = intent.getIntExtra(KEY_STORY_COVER_ID, 0);
        isFirst = intent.getBooleanExtra("isFirst", true);
        isNoAccount = intent.getBooleanExtra("isNoAccount", false);
        saveRecovery = intent.getBooleanExtra("saveRecovery", false);
        forResultCode = intent.getIntExtra("forResultCode", 0);
    }

    @Override
    protected void findViews() {
        super.findViews();
        backButton = (Button) findViewById(R.id.photo_cut_back_button);
        useButton = (Button) findViewById(R.id.photo_cut_use_button);
        cutZoomImageView = (CutZoomImageView) findViewById(R.id.photo_cut_imageview);
        imageCutLayout = (ImageCutLayout) findViewById(R.id.photo_cut_layout);
    }

    /**
     * Decodes the file at filePath. onHandleMessage reads the bitmap back under MSG_BITMAP_LOADED.
     */
    private static class LoadBitmapTask extends GetDataRunnable {

        private String filePath;

        LoadBitmapTask(int msgBitmapLoaded, PhotoCutActivity photoCutActivity, String filePath) {
            super(msgBitmapLoaded, photoCutActivity);
            this.filePath = filePath;
        }

        protected Bitmap loadBitmap() {
            return BitmapUtil.decodeDefaultScaledFile(filePath);
        }

        @Override
        protected Object loadData() {
            return loadBitmap();
        }
    }

    /**
     * Keeps no data of its own. It casts getTarget() back to the activity and lets initAll() cut
     * and save, and the path or null arrives under MSG_CUT_DONE.
     */
    private static class SaveCutBitmapTask extends GetDataRunnable {

        SaveCutBitmapTask(int msgBitmapCut, PhotoCutActivity photoCutActivity) {
            super(msgBitmapCut, photoCutActivity);
        }

        protected String cutAndSave() {
            PhotoCutActivity cutActivity = (PhotoCutActivity) getTarget();
            return cutActivity.initAll();
        }

        @Override
        protected Object loadData() {
            return cutAndSave();
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        if(forResultCode ==REQUEST_FROM_NET){

            // Network branch. The image is requested within the screen's short × long side, and
            // onLoadingComplete passes the result through resizeBitmap with the same two sides.
            // The failure and cancel callbacks are empty, so cutBitmap stays null, and a tap on
            // the use button then ends in fail_to_cut.
            PicUrl url = PicUrl.newPicUrl(portraitPath);

            ImageUrlBuilder.display(new ImageSize(ScreenUtil.getMinScreenSide(),ScreenUtil.getMaxScreenSide()),url,portraitPath,
                    R.drawable.lose_img, ScreenUtil.getMinScreenSide(), ScreenUtil.getMaxScreenSide(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            cutBitmap = BitmapUtil.resizeBitmap(ScreenUtil.getMinScreenSide(), ScreenUtil.getMaxScreenSide(),loadedImage);
                            runInitSteps();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }else {
            AppContext.getInstance().runOnMainThread(new LoadBitmapTask(MSG_BITMAP_LOADED, this, portraitPath));
        }
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        int id = v.getId();
        if (id == R.id.photo_cut_back_button) {
            finish();
        } else if (id == R.id.photo_cut_use_button) {
            // Stays disabled until MSG_CUT_DONE arrives, so the button takes no further taps while
            // a save runs. Both success and failure enable it again.
            useButton.setEnabled(false);
            showProgress(ResourceUtil.getString(R.string.cutting), true);
            AppContext.getInstance().runOnMainThread(new SaveCutBitmapTask(MSG_CUT_DONE, this));
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // A null or empty path means initAll got no bytes or failed; the screen then stays open
        // with a toast. Otherwise the path goes back under KEY_PORTRAIT_PATH, with storyCoverId
        // added only for network pictures.
        if (msg.what == MSG_CUT_DONE) {
            String result = (String) msg.obj;
            dismissProgress();
            useButton.setEnabled(true);
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.fail_to_cut));
            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_PORTRAIT_PATH, result);
                if(forResultCode ==REQUEST_FROM_NET){
                    intent.putExtra(KEY_STORY_COVER_ID,storyCoverId);
                }
                intent.putExtra("isFirst", isFirst);
                intent.putExtra("isNoAccount", isNoAccount);
                intent.putExtra("saveRecovery", saveRecovery);
                // getResultCode returns RESULT_OK here. Subclasses may return another code.
                setResult(getResultCode(), intent);
                finish();
            }
        } else if (msg.what == MSG_BITMAP_LOADED) {
            this.cutBitmap = (Bitmap) msg.obj;
            runInitSteps();
        }
    }

    private void runInitSteps() {
        // Both load paths end here. A null bitmap only shows a toast and leaves the image view
        // empty. post queues the display on the view's UI thread, so it runs once the view is
        // attached.
        if (cutBitmap == null) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.fail_to_get_pic));
        } else {
            cutZoomImageView.post(this::showCutBitmap);
        }
    }

    private void showCutBitmap() {
        cutZoomImageView.setImage(cutBitmap, true);
    }

    /**
     * A spinner with the text while the crop is saved; not closed by a touch outside.
     */
    private void showProgress(String text, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new DialogManager(this);
        }
        progressDialog.showProgress(text, cancelable, false);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cutZoomImageView != null) {
            // Drops the view's drawable so the view no longer holds the picture after the page is
            // gone.
            cutZoomImageView.setImageDrawable(null);
        }
    }

    /**
     * Runs from SaveCutBitmapTask. It asks for the framed bytes only when a picture was loaded,
     * writes them unchanged to the cut dir plus the millis plus ".jpg", and returns that path.
     * Example: "/x/cut/" and 123456 give "/x/cut/123456.jpg", so getCutDir must end with a
     * separator. No bytes, a file that cannot be deleted, createNewFile returning false or any
     * exception all give null.
     */
    private String initAll() {
        byte[] bytes = null;
        if (cutBitmap != null) {
            bytes = cutZoomImageView.getCutBitmap();
        }
        if (bytes != null) {
            try {
                String targetPath = StoragePaths.getCutDir() + System.currentTimeMillis() + ".jpg";
                File targetHeadFile = new File(targetPath);
                //创建保存裁剪图片的文件
                if (targetHeadFile.exists()) {
                    if (!targetHeadFile.delete()) {
                        return null;
                    }
                }
                if (targetHeadFile.createNewFile()) {
                    // try-with-resources closes the stream even when write throws, and the catch
                    // below logs that exception.
                    try (FileOutputStream out = new FileOutputStream(targetHeadFile)) {
                        out.write(bytes);
                        out.flush();
                    }
                    return targetPath;
                }
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
            return null;
        }
        return null;
    }

    protected int getResultCode() {
        return RESULT_OK;
    }
}
