/*
 * Shows the media of one album bucket in a grid, lets the user pick items into the shared
 * AlbumImageManager selection, and returns them to the caller. loadParams reads the bucket and
 * LocalAlbumConfig, and bindData builds the grid and asks for storage permission. A granted
 * permission restarts the loader, whose cursor feeds both the adapter and AlbumImageManager.
 * Clicks toggle selection under the config limits, open the large-image browser, or finish through
 * confirmSelection, which either launches the crop screen or returns the picked paths.
 * applyOriginFlag keeps the original-image switch and each item's isOrigin in step.
 */
package com.zallarix.lib.localalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app2.AlbumImageManager;
import app.imagecache.LocalImageLoader;
import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.jallenia.douqu.R;
import media.store.LocalMediaLoaderFactory;
import permission.PermissionListener;
import permission.PermissionRequester;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 相册-选取图片
 */
public class SystemAlbumSelectedActivity extends BaseTitleBarActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG3 = "SystemAlbumSelectedActivity";
    /**
     * Created in bindData; stays null when config is missing, and setListeners and onDestroy check
     * for that.
     */
    protected PhotoGridAdapter adapter;

    public static void start(Context context, String startActivityName) {
    }

    private GridView photoGrid;
    protected ImageBucketModel bucket = null;
    private TextView confirmButton;

    /**
     * 图片是否是高清显示
     */
    public static boolean isOriginalImage = false;
    private TextView originalTextView;
    private View originalSrcLayout;
    private LocalAlbumConfig config;
    private String bucketId;

    /**
     * Set to 1 only on a confirmed multi-pick result, which makes finish play the
     * slide-out-to-bottom animation; other exits keep the default transition.
     */
    private int closeMode = 0;

    public PhotoGridAdapter getAdapter() {
        return adapter;
    }

    public GridView getPhotoGrid() {
        return photoGrid;
    }

    @Override
    public void finish() {
        super.finish();
        if (closeMode == 1) {
            overridePendingTransition(0, R.anim.slide_out_to_bottom);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo_multiply);

    }

    @Override
    protected void setWindowBackground() {
        getWindow().setBackgroundDrawableResource(R.color.pure_white);
    }

    @Override
    protected void findViews() {

        super.findViews();


        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setBackgroundColor(ConfigManager.getInstance().getNavigationBgColor());

        photoGrid = findViewById(R.id.gv_photo);
        originalSrcLayout = findViewById(R.id.ly_src);
        confirmButton = findViewById(R.id.tv_confirm);

        // Gives the button one colour for the disabled state and one for the enabled state; the
        // two middle states are passed as null.
        setConfirmStyle(confirmButton);
        originalTextView = findViewById(R.id.src_textview);
        ImageView srcImageView = findViewById(R.id.src_image);
        setSrcImageStyle(srcImageView);

    }

    private void setConfirmStyle(TextView confirmButton) {

        int stateDisabledColor = ContextCompat.getColor(this, R.color.cl_80);

        int stateEnableDable = ContextCompat.getColor(this, R.color.chat_send_color);

        ViewTintStyles.setTextColorStates(confirmButton, stateDisabledColor, null, null, stateEnableDable);

    }

    private void setSrcImageStyle(ImageView imageView) {

        int stateEnabledColor = ContextCompat.getColor(this, R.color.chat_send_color);

        ViewTintStyles.setImageTintFromResource(this, imageView, R.drawable.selector_src_, ContextCompat.getColor(this, R.color.cl_e2),
                null, null, stateEnabledColor);

    }

    @Override
    protected void loadParams(Intent intent) {

        super.loadParams(intent);
        // The config is read only when the extras bundle exists, so a launch without extras leaves
        // config null and the page closes.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            bucket = (ImageBucketModel) b.getSerializable("model");
            if (bucket != null) {
                bucketId = bucket.getId();
            }
            config = (LocalAlbumConfig) intent.getSerializableExtra("config");
        }
        // Without a config the page closes.
        if (config == null) {
            finish();
        }

    }

    @Override
    public void bindData() {

        // Returns before the adapter is created, so setListeners and onDestroy will see a null
        // adapter.
        if (config == null) {
            return;
        }
        photoGrid.setVerticalScrollBarEnabled(true);
        photoGrid.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        int space = ScreenUtil.dpToPx(6.0F);
        photoGrid.setVerticalSpacing(space);
        photoGrid.setHorizontalSpacing(space);
        if (bucket != null) {
            titleBar.setTitle(bucket.getShowName());
        }

        View bottomLayoutView = findViewById(R.id.bottom_view);

        // The bottom bar with the confirm button and original switch shows only in multi-select
        // mode.
        if (!config.mIsMultiSelected) {
            bottomLayoutView.setVisibility(View.GONE);
        } else {
            bottomLayoutView.setVisibility(View.VISIBLE);
        }
        updateConfirmButton();

        // The adapter starts without a cursor; onAlbumCursorLoaded swaps one in after the
        // permission grant restarts the loader.
        getPhotoGrid().setAdapter(adapter = new PhotoGridAdapter(this, null, true, config.mIsMultiSelected, 3));

        // In crop mode a tap confirms directly, so the confirm button and original label are
        // hidden.
        if (config.mIsOkCancel) {
            confirmButton.setVisibility(View.GONE);
            originalTextView.setVisibility(View.GONE);
        }

        // The shared selection may already hold a GIF, and a GIF forces original mode on when the
        // page opens.
        if (hasGifSelected()) {
            isOriginalImage = true;
        }
        originalSrcLayout.setSelected(isOriginalImage);
        if (isOriginalImage) {
            String selectedSize = getSelectedSizeText();
            if (TextUtils.isEmpty(selectedSize)) {
                originalTextView.setText(ResourceUtil.getString(R.string.original_image));
            } else {
                originalTextView.setText(String.format(Locale.getDefault(), ResourceUtil.getString(R.string.original_image_format), selectedSize));
            }
        } else {
            originalTextView.setText(ResourceUtil.getString(R.string.original_image));
        }

        // Pushes the switch state into every selected item's isOrigin before loading starts.
        applyOriginFlag();
        // Loading starts only from the permission callback, never directly here.
        requestStoragePermission();
    }

    @Override
    protected void setListeners() {

        super.setListeners();
        titleBar.setLeftButtonClickListener(this::onBackClick);
        originalSrcLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The adapter exists only if bindData got past its config check.
        if (adapter == null) {
            return;
        }
        adapter.setClickListener(this::onItemViewClick);

        // 滚动时禁止加载图片
        photoGrid.setOnScrollListener(new PauseOnScrollListener(
                adapter.getImageLoader(), true, true));

    }

    private void onBackClick(View v) {
        // The title-bar back button returns RESULT_CANCELED but still attaches the current
        // selection.
        returnSelection(true);
    }

    protected void onItemViewClick(View v) {

        // Three routes: the select badge toggles selection; in crop mode any other tap selects and
        // confirms at once with the badge cleared; otherwise the tap opens the browser at the
        // cell's tag position.
        if (v.getId() == R.id.selectView) {
            // 选择图片
            toggleItemSelected(v);

        } else if ((config.mIsOkCancel)) {
            // 将图片显示出来或者直接跳转到编辑页面
            toggleItemSelected(v);
            TextView selectTextView = v.findViewById(R.id.selectImageView);
            selectTextView.setSelected(false);
            // With a negative mMaxCount, toggleItemSelected has already confirmed, so this guard
            // avoids a second confirmSelection.
            if (config.mMaxCount >= 0) {
                confirmSelection();
            }

        } else {
            showImageBrowser((ImageView) v.findViewById(R.id.photoImageView), (int) v.getTag());
        }

    }

    /**
     * 切换高清图片显示
     */
    protected void toggleOriginalImage() {

        // While a GIF is selected the switch can be turned on but not off.
        boolean isSelected = originalSrcLayout.isSelected();
        // 存在GIF图片强制高清
        if (isSelected && hasGifSelected()) {
            return;
        }
        originalSrcLayout.setSelected(!isSelected);
        // The field is static, so the choice carries over to later instances of this activity in
        // the same process.
        isOriginalImage = !isSelected;

        if (isOriginalImage) {
            String selectedSize = getSelectedSizeText();
            if (TextUtils.isEmpty(selectedSize)) {
                originalTextView.setText(ResourceUtil.getString(R.string.original_image));
            } else {
                originalTextView.setText(String.format(Locale.getDefault(), ResourceUtil.getString(R.string.original_image_format), selectedSize));
            }
        } else {
            originalTextView.setText(ResourceUtil.getString(R.string.original_image));
        }
        applyOriginFlag();
    }

    @Override
    protected void onClickHook(View v) {

        super.onClickHook(v);
        // ly_src toggles original mode and tv_confirm confirms; other ids are left to the base
        // hook.
        switch (v.getId()) {
            case R.id.ly_src: // source image
                toggleOriginalImage();
                break;
            case R.id.tv_confirm:
                confirmSelection();
                break;
        }
    }

    private void showImageBrowser(View view, int position) {

        ArrayList<AttachImageItem> selectedImages = AlbumImageManager.getInstance().getAttachImages();
        int selectedImagesCount = selectedImages != null ? selectedImages.size() : 0;

        // 点击的项获取ImageItem对象
        Cursor cursor = adapter.getCursor();
        // Saves and restores the position because the adapter reads rows from this same cursor. A
        // failed move on either side aborts without opening the browser.
        int current = cursor.getPosition();
        if (!cursor.moveToPosition(position)) {
            return;
        }
        AttachImageItem imageItem = AttachImageItem.createImageItem(cursor);
        if (!cursor.moveToPosition(current)) {
            return;
        }

        // 创建编辑参数
        BrowserImageConfig browserImageConfig = new BrowserImageConfig.BrowserImageConfigBuilder()
                .setView(view).setInitPosition(position)
                .setCols(3).setHorizontalSpacing(ScreenUtil.dpToPx(6.0F))
                .setVerticalSpacing(ScreenUtil.dpToPx(6.0F)).build();

        // Copies the page config and adds the bucket, the switch state, the current selected
        // count, the browser geometry and the clicked item; the local name shadows the field.
        LocalAlbumConfig config = new LocalAlbumConfig.Builder(this.config)
                .setImageBucketModel(bucket)
                .setSrc(originalSrcLayout.isSelected())
                .setSelectedImagesCount(selectedImagesCount)
                .setBrowserImageConfig(browserImageConfig)
                .setImageItem(imageItem).build();

        // onResultReceived handles the browser request code when this page gets a result back.
        config.showBrowserAlbumPage(this);

    }


    private void toggleItemSelected(View v) {

        Cursor cursor = adapter.getCursor();

        // The cell's tag holds its grid position, which AlbumImageManager maps to an image id.
        int position = (Integer) v.getTag();
        String imageId = AlbumImageManager.getInstance().getImageIdAt(position);
        TextView selectImageView = v.findViewById(R.id.selectImageView);

        // A non-negative mMaxCount means multi-select with limits; a negative one means a single
        // pick that confirms at once.
        if (config.mMaxCount >= 0) {

            // The badge's selected state decides the direction, and removal needs no limit checks.
            if (selectImageView.isSelected()) {
                // 取消选中视频或者图片
                AlbumImageManager.getInstance().removeAttachImage(imageId);
                adapter.updateSelectState(selectImageView, false, imageId);
                adapter.notifyDataSetChanged();

            } else {

                // 检查当前选择的图片是否超出了最大值
                ArrayList<AttachImageItem> selectedImages = AlbumImageManager.getInstance().getAttachImages();
                // An mMaxCount of 0 blocks every pick. Otherwise, with a limit of 9 and 9 already
                // selected, the next tap shows the toast and returns.
                if (config.mMaxCount == 0 || (selectedImages != null && selectedImages.size() >= config.mMaxCount)) {
                    String msg = "本次选择，最多选择" + config.mMaxCount + "张图片";
                    ToastUtil.showToastQuiet(this, msg);
                    return;
                }

                // 选中视频或者图片
                AttachImageItem imageItem = AlbumImageManager.getInstance().findAttachImage(imageId);
                if (imageItem == null) {
                    imageItem = AttachImageItem.createImageItem(cursor);
                }
                // A video is refused when hasMoreVideo reports videos already in the selection, or
                // when the config allows none. An accepted video must also last at most 300000 ms
                // (5 minutes) and have a non-empty path.
                if (imageItem.isVideo() && (AttachImageItem.hasMoreVideo(selectedImages) || config.mMaxCountOfSelectedVideo == 0)) {
                    ToastUtil.showToastQuiet(this, getString(R.string.msg_max_video_count_select));
                    return;
                } else if (imageItem.isVideo()) {
                    if (imageItem.getDuration() > 5 * 60 * 1000L) {
                        ToastUtil.showToastQuiet(this, "请选择不超过5分钟的视频");
                        return;
                    }

                    if (TextUtils.isEmpty(imageItem.getImagePath())) {
                        ToastUtil.showToastQuiet(this, ResourceUtil.getString(R.string.msg_video_data_wrong));
                        return;
                    }

                }
                // A new item takes the current state of the original switch.
                imageItem.setIsOrigin(originalSrcLayout.isSelected() ? 1 : 0);
                AlbumImageManager.getInstance().addAttachImage(imageItem);
                adapter.updateSelectState(selectImageView, true, imageItem.getId());

                // Picking a GIF forces original mode on and rewrites every selected item's flag.
                if (imageItem.isGif()) {
                    originalSrcLayout.setSelected(true);
                    isOriginalImage = true;
                    applyOriginFlag();
                }

            }
            // The count label and size text are refreshed after both adding and removing.
            updateConfirmButton();

            if (originalSrcLayout.isSelected()) {
                String selectedSize = getSelectedSizeText();
                if (TextUtils.isEmpty(selectedSize)) {
                    originalTextView.setText(ResourceUtil.getString(R.string.original_image));
                } else {
                    originalTextView.setText(String.format(Locale.getDefault(), ResourceUtil.getString(R.string.original_image_format), selectedSize));
                }
            } else {
                originalTextView.setText(ResourceUtil.getString(R.string.original_image));
            }
        } else {
            // Single-pick mode adds the item and confirms at once, with no limit or video checks.
            AttachImageItem attachImageItem = AttachImageItem.createImageItem(cursor);
            AlbumImageManager.getInstance().addAttachImage(attachImageItem);
            confirmSelection();
        }
    }

    /**
     * 更新选择数量
     */
    private void updateConfirmButton() {

        // 更新选择数量
        if (AlbumImageManager.getInstance().getAttachImages() != null && AlbumImageManager.getInstance().getAttachImages().size() > 0) {
            // With three items selected the label reads 确定(3), and the button is marked selected.
            confirmButton.setText(String.format(Locale.getDefault(), "确定(%d)", AlbumImageManager.getInstance().getAttachImages().size()));
            confirmButton.setSelected(true);
        } else {
            confirmButton.setText(ResourceUtil.getString(R.string.confirm));
            confirmButton.setSelected(false);
        }

    }

    /**
     * 获取已选图集的尺寸信息
     */
    private String getSelectedSizeText() {

        ArrayList<AttachImageItem> selectedImages = AlbumImageManager.getInstance().getAttachImages();
        if (selectedImages == null || selectedImages.size() == 0) {
            return "";
        }
        int listSize = selectedImages.size();
        long sizeValue = 0;
        for (int i = 0; i < listSize; i++) {
            sizeValue += selectedImages.get(i).getFileSize();
        }
        // Whole kilobytes come from integer division before dividing by 1024.0. For example,
        // 3,670,016 bytes gives 3584, then 3.50, returned as 3.50M in an English locale; the
        // decimal separator follows the default locale.
        return String.format(Locale.getDefault(), "%.2f", ((double) (sizeValue / 1024) / 1024.0)) + "M";
    }

    private void returnSelection(boolean returnToBack) {

        Intent data = new Intent();

        ArrayList<AttachImageItem> selected = AlbumImageManager.getInstance().getAttachImages();
        if (selected != null) {
            data.putExtra("selectedImages", selected);
        }
        // Even the cancel result carries the selection list when one exists; returnToBack decides
        // whether the page also closes.
        setResult(Activity.RESULT_CANCELED, data);

        if (returnToBack) {
            finish();
        }

    }

    private void confirmSelection() {

        ArrayList<AttachImageItem> selectedImages = AlbumImageManager.getInstance().getAttachImages();
        // With an empty selection the page shows a toast and stays open.
        if (selectedImages == null || selectedImages.size() == 0) {
            ToastUtil.showToastQuiet(this, "请至少选择一张图片");
            return;
        }

        if (config.mIsOkCancel) {

            // 裁剪
            String path = selectedImages.get(0).getImagePath();
            Intent intent = new Intent(this, config.mCutPhotoClass);
            intent.putExtra("portraitPath", path);
            // The crop request code is handled in onResultReceived, which forwards the cropped path.
            startActivityForResult(intent, LocalAlbumConfig.REQUEST_CODE_TO_CUT_PIC);
            // Clears the shared list right after launching, so no selection remains once cropping
            // starts.
            selectedImages.clear();

        } else {

            Intent data = new Intent();
            int size = selectedImages.size();
            ArrayList<String> result = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                result.add(selectedImages.get(i).getImagePath());
            }
            // Returns the paths in selection order, along with the full items and the
            // original-image flag.
            data.putExtra("selectedPaths", result);
            data.putExtra("src", originalSrcLayout.isSelected());
            data.putExtra("selectedImages", selectedImages);
            setResult(Activity.RESULT_OK, data);
            // Set before finish, because finish reads it to choose the exit animation.
            closeMode = 1;
            finish();
        }

    }

    /**
     * 根据是否是高清图显示来设置图片的isOrigin参数
     */
    private void applyOriginFlag() {

        // A null list is skipped; otherwise each item gets 1 when the switch is on and 0 when it
        // is off.
        ArrayList<AttachImageItem> selectedImages = AlbumImageManager.getInstance().getAttachImages();
        if (selectedImages == null) {
            return;
        }
        int size = selectedImages.size();
        for (int i = 0; i < size; i++) {
            AttachImageItem imageItem = selectedImages.get(i);
            imageItem.setIsOrigin(originalSrcLayout.isSelected() ? 1 : 0);
        }

    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reached only through the permission callback, which bindData triggers after its config
        // check, so config is set here.
        return LocalMediaLoaderFactory.createLoader(this, bucketId, false, config.mMediaType);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference to the old cursor when the loader resets.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        onAlbumCursorLoaded(loader, cursor);
    }

    public void onAlbumCursorLoaded(@NonNull Loader<Cursor> loader, Cursor cursor) {

        // The same cursor serves the adapter for display and AlbumImageManager, which
        // toggleItemSelected and onResultReceived query by grid position.
        adapter.swapCursor(cursor);
        AlbumImageManager.getInstance().setCursor(cursor);
        if (bucket != null) {
            if (cursor != null) {
                // The bucket count is refreshed from the cursor's row count (0 when the cursor is
                // null), and the title is rebuilt from it.
                bucket.setPicNum(String.valueOf(cursor.getCount()));
            } else {
                bucket.setPicNum(String.valueOf(0));
            }
            titleBar.setTitle(bucket.getShowName());
        }
    }


    @Override
    public void onDestroy() {

        // The adapter holds the last loaded cursor, so it is closed here.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }

        if (adapter != null) {
            adapter.recyclePlaceholder();
        }

        LocalImageLoader.getInstance(this).cancelLoads(this, true);

        // Video selections are cleared on leaving, while image selections stay in
        // AlbumImageManager.
        if (config != null && config.mMediaType == LocalMediaLoaderFactory.MEDIA_TYPE_VIDEO) {
            AlbumImageManager.getInstance().clearAttachImages();
        }

        super.onDestroy();
    }

    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {

        if (requestCode == BrowserImageConfig.REQUEST_CODE_TO_BROWSER_LARGE_IMAGE_FROM_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {

                ArrayList<AttachImageItem> selectedImages = AlbumImageManager.getInstance().getAttachImages();
                if (selectedImages == null) {
                    return;
                }

                // 更新选项
                int visibleCount = photoGrid.getChildCount();
                int selectCount = selectedImages.size();
                // Marks each visible cell selected if its id matches any selected item. The inner
                // loop breaks on a match and clears the mark otherwise. Each mark is cleared
                // first, so an empty selection clears them all.
                for (int i = 0; i < visibleCount; i++) {
                    View v = photoGrid.getChildAt(i);
                    v.findViewById(R.id.selectImageView).setSelected(false);
                    for (int j = 0; j < selectCount; j++) {
                        AttachImageItem imageItem = selectedImages.get(j);
                        int position = (Integer) v.getTag();
                        String imageId = AlbumImageManager.getInstance().getImageIdAt(position);
                        TextView selectImageView = v.findViewById(R.id.selectImageView);
                        if (TextUtils.equals(imageId, imageItem.getId())) {
                            selectImageView.setSelected(true);
                            break;
                        } else {
                            selectImageView.setSelected(false);
                        }
                    }
                }

                updateConfirmButton();

                // 是否是高清显示
                isOriginalImage = data.getBooleanExtra("isSrc", false);
                originalSrcLayout.setSelected(isOriginalImage);

                //源图片大小
                String selectedSize = getSelectedSizeText();
                if (originalSrcLayout.isSelected()) {
                    if (TextUtils.isEmpty(selectedSize)) {
                        originalTextView.setText(ResourceUtil.getString(R.string.original_image));
                    } else {
                        originalTextView.setText(String.format(Locale.getDefault(), ResourceUtil.getString(R.string.original_image_format), selectedSize));
                    }
                } else {
                    originalTextView.setText(ResourceUtil.getString(R.string.original_image));
                }

                // 确定
                boolean isDone = data.getBooleanExtra("finish", false);
                if (isDone) {
                    confirmSelection();
                }

            }
        } else if (requestCode == LocalAlbumConfig.REQUEST_CODE_TO_CUT_PIC) {

            if (resultCode == Activity.RESULT_OK) {
                // Forwards the cropped path under the same key with RESULT_OK, then closes the
                // page.
                if (data == null) {
                    return;
                }
                String portraitStr = data.getStringExtra("portraitPath");
                Intent intent = new Intent();
                intent.putExtra("portraitPath", portraitStr);
                setResult(resultCode, intent);
                finish();
            }

        }

    }

    /**
     * Determines whether select image list has GIF image.
     */
    private boolean hasGifSelected() {

        ArrayList<AttachImageItem> selectedImages = AlbumImageManager.getInstance().getAttachImages();
        if (selectedImages == null || selectedImages.isEmpty()) {
            return false;
        }
        // Null entries are skipped, and the first GIF ends the scan.
        for (int i = 0; i < selectedImages.size(); i++) {
            AttachImageItem imageItem = selectedImages.get(i);
            if (imageItem != null && imageItem.isGif()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity", getClassName() + " onPermissionGranted");
            }
            // Uses loader id 0 with this activity as callbacks; restartLoader discards any earlier
            // load for that id, so each grant reloads from scratch.
            getSupportLoaderManager().restartLoader(0, null, SystemAlbumSelectedActivity.this);
        }

        @Override
        public void onPermissionDenied() {
            // Denial closes the page and ends the whole process. The analytics call is wrapped so
            // its failure cannot stop the kill, and it must run before killProcess, which ends the
            // process.
            finish();

            try {
                MobclickAgent.onKillProcess(SystemAlbumSelectedActivity.this);
            } catch (Throwable tr) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnTrace("MobClickAgent", tr);
                }
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    };

    private void requestStoragePermission() {
        // resultHandler is built once and reused by later calls.
        if (resultHandler == null) {
            resultHandler = new PermissionRequester(this)
                    .setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    .setPermissionsFromResIds(new int[]{R.string.rationale_msg_of_storage})
                    .setListener(permissionCallback);
        }
        resultHandler.request();
    }

    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.local_album_select_image_page);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out applies the same video-clearing rule as onDestroy.
        if (config != null && config.mMediaType == LocalMediaLoaderFactory.MEDIA_TYPE_VIDEO) {
            AlbumImageManager.getInstance().clearAttachImages();
        }
    }
}
