/*
 * Shows one album folder's media in a three-column grid, lets the user pick images or videos into
 * the shared AlbumImageManager selection, and reports the picks to the host activity as its
 * result. A loader from LocalMediaLoaderFactory delivers a Cursor, which onCursorLoaded puts into
 * PhotoGridAdapter and also gives to AlbumImageManager, so grid positions can be mapped to image
 * ids. A tap toggles a selection, opens the large-image browser, or in OK/cancel mode picks one
 * picture for a crop activity. The static isOriginalImage flag, the "original" toggle and each
 * selected item's origin flag are kept in step through syncOriginalFlag. bindData creates the
 * adapter that setListeners and the loader callbacks use, so it has to run before them.
 */
package com.zallarix.lib.localalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyTips;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.widget.vertical.VerticalGridView;
import com.jallenia.douqu.R;

import app2.AlbumImageManager;
import app2.AppContext;
import app.imagecache.LocalImageLoader;
import media.store.LocalMediaLoaderFactory;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 相册图片选择
 */
public class LocalAlbumSelectFragment extends BaseTitleBarFragment implements LoaderManager.LoaderCallbacks {

    public static final String TAG = "SystemAlbumSelectedActivity";
    /**
     * Static, so the value outlives this fragment: the next instance's bindData starts the toggle
     * from it, and only a selected GIF can force it to true there.
     */
    public static boolean isOriginalImage = false;

    protected VerticalGridView gridView;

    private View srcView;
    private TextView confirmView;
    private TextView srcTextView;
    protected View bottomView;

    protected PhotoGridAdapter adapter;
    private EmptyView emptyView;

    private LocalAlbumConfig config;
    /**
     * Taken from the restored bucket and passed to the loader factory as the folder filter; it
     * stays null when no bucket was saved.
     */
    private String bucketId;
    protected ImageBucketModel bucket = null;

    /**
     * LoaderCallbacks is implemented as a raw type, so the loaded data arrives as Object and is
     * cast to the Cursor that onCreateLoader's loader produces.
     */
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_album_photo_multiply;
    }

    public PhotoGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * Empty hook that refreshConfirmButton calls after every change to the selection count, so
     * subclasses can react to it.
     */
    public void onSelectionChanged() {
    }

    public GridView getGridView() {
        return gridView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews(View v) {
        super.findViews(v);

        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setBackgroundColor(ConfigManager.getInstance().getNavigationBgColor());

        gridView = (VerticalGridView) v.findViewById(R.id.gv_photo);
        emptyView = (EmptyView) v.findViewById(R.id.emptyView);

        srcView = v.findViewById(R.id.ly_src);

        confirmView = (TextView) v.findViewById(R.id.tv_confirm);
        styleConfirmView(confirmView);

        srcTextView = (TextView) v.findViewById(R.id.src_textview);
        bottomView = v.findViewById(R.id.bottom_view);
        ImageView srcImageView = (ImageView) v.findViewById(R.id.src_image);
        styleSrcView(srcImageView);
    }

    /**
     * Gives the confirm text two colour states, a fixed grey and the configured theme colour;
     * refreshConfirmButton switches between them by setting or clearing this view's selected
     * state.
     */
    private void styleConfirmView(TextView confirmView) {
        final int disableColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.cl_80);
        final int enableColor = ConfigManager.getInstance().getThemeColor();
        ViewTintStyles.setTextColorStates(confirmView, disableColor, null, null, enableColor);
    }

    /**
     * The original-image icon is tinted the same way, and its state follows the selected state of
     * srcView, which toggleOriginal and onSelectItem set.
     */
    private void styleSrcView(ImageView srcImageView) {
        final int selectedColor = ConfigManager.getInstance().getThemeColor();
        final int normalColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.cl_e2);
        ViewTintStyles.setImageTintFromResource(getContext(), srcImageView, R.drawable.selector_src_, normalColor, null, null, selectedColor);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        super.parseArguments(savedInstanceState);

        // Only the "config" and "model" keys are read. The bucket id is copied out here so that
        // onCreateLoader can filter by folder without going through the model.
        if (savedInstanceState != null) {
            config = (LocalAlbumConfig) savedInstanceState.getSerializable("config");
            bucket = (ImageBucketModel) savedInstanceState.getSerializable("model");
            if (bucket != null) {
                bucketId = bucket.getId();
            }
        }
    }

    @Override
    protected void bindData() {
        gridView.setVerticalScrollBarEnabled(true);

        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // 6dp spacing, used together with the 3 columns given to the adapter; openBrowser passes
        // the same spacing and column count to BrowserImageConfig so the browser can lay out a
        // matching grid.
        final int spacing = ScreenUtil.dpToPx(6.0F);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);

        if (bucket != null) {
            titleBar.setTitle(bucket.getShowName());
        }

        // The bottom bar holding the confirm button and the original toggle is shown only in
        // multi-select mode.
        if (!config.mIsMultiSelected) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
        // Selections already held by the shared AlbumImageManager are counted at once, before any
        // cursor has loaded.
        refreshConfirmButton();

        final GridView gv = getGridView();

        // The adapter starts with no cursor; onCursorLoaded swaps one in. Its arguments carry the
        // multi-select flag, three columns and whether the media type is video.
        adapter = new PhotoGridAdapter(getContext(), null, true, config.mIsMultiSelected, 3, config.mMediaType == LocalMediaLoaderFactory.MEDIA_TYPE_VIDEO);
        gv.setAdapter(adapter);

        // In OK/cancel mode a single tap ends the pick, so the confirm button and the
        // original-size label are hidden.
        if (config.mIsOkCancel) {
            confirmView.setVisibility(View.GONE);
            srcTextView.setVisibility(View.GONE);
        }

        // 已选动图时默认选中原图
        if (hasGif()) {
            isOriginalImage = true;
        }
        srcView.setSelected(isOriginalImage);

        // With original on, the label carries the total size of the selection, for example "3.50M"
        // formatted into original_image_format; with an empty selection the plain label is used.
        if (isOriginalImage) {
            String size = getSelectedSizeText();
            if (TextUtils.isEmpty(size)) {
                srcTextView.setText(ResourceUtil.getString(R.string.original_image));
            } else {
                srcTextView.setText(String.format(Locale.getDefault(), ResourceUtil.getString(R.string.original_image_format), size));
            }
        } else {
            srcTextView.setText(ResourceUtil.getString(R.string.original_image));
        }
        // Copies the toggle state onto every item already in the selection.
        syncOriginalFlag();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The back button only sets a cancelled result that still carries the current selection;
        // it does not finish the activity itself.
        titleBar.setLeftButtonClickListener(this::onLeftClick);
        srcView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        adapter.setClickListener(this::onPhotoClick);
        gridView.setOnScrollListener(new PauseOnScrollListener(adapter.getImageLoader(), true, true));
    }

    private void onLeftClick(View view) {
        setCancelResult(true);
    }

    /**
     * 选择一张图片回调
     */
    protected void onPhotoClick(View view) {
        // Each cell's tag holds its grid position as an Integer, which onSelectItem and
        // openBrowser read back.
        if (view.getId() == R.id.selectView) {
            onSelectItem(view);
        } else {
            if (config.mIsOkCancel) {
                onSelectItem(view);
                // onSelectItem has just marked this cell, so the mark is cleared right away
                // because the pick goes on to cropping instead of staying in the grid.
                TextView tv = (TextView) view.findViewById(R.id.selectImageView);
                tv.setSelected(false);
                // When mMaxCount is negative, onSelectItem already called finishWithResult itself,
                // so this guard keeps it from running a second time.
                if (config.mMaxCount >= 0) {
                    finishWithResult();
                }
            } else {
                // 显示大图
                openBrowser((ImageView) view.findViewById(R.id.photoImageView), (int) view.getTag());
            }
        }
    }

    protected void toggleOriginal() {
        boolean selected = srcView.isSelected();
        // Turning original off is refused while any selected item is a GIF; turning it on is
        // always allowed.
        if (selected && hasGif()) {
            return;
        }
        srcView.setSelected(!selected);
        isOriginalImage = !selected;
        if (isOriginalImage) {
            String size = getSelectedSizeText();
            if (TextUtils.isEmpty(size)) {
                srcTextView.setText(ResourceUtil.getString(R.string.original_image));
            } else {
                srcTextView.setText(String.format(Locale.getDefault(), ResourceUtil.getString(R.string.original_image_format), size));
            }
        } else {
            srcTextView.setText(ResourceUtil.getString(R.string.original_image));
        }
        syncOriginalFlag();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        int id = v.getId();
        if (id == R.id.ly_src) {
            toggleOriginal();
        } else if (id == R.id.tv_confirm) {
            finishWithResult();
        }
    }

    /**
     * The cursor is moved to the tapped row to build its item and then moved back to its previous
     * position, so the adapter sees its cursor where it left it; if either move fails, no browser
     * opens. A copy of the config carries the bucket, the original toggle, the selected count, the
     * item and a browser layout matching the grid. The activity must be a BaseActivity.
     */
    private void openBrowser(View startView, int pos) {
        final LocalAlbumConfig localAlbumConfig = this.config;
        final ImageBucketModel localImageBucket = this.bucket;
        final ArrayList<AttachImageItem> selectedImageList = AlbumImageManager.getInstance().getAttachImages();
        int selectedCount = selectedImageList == null ? 0 : selectedImageList.size();

        Cursor cursor = adapter.getCursor();
        int pos0 = cursor.getPosition();
        if (!cursor.moveToPosition(pos)) {
            return;
        }

        AttachImageItem item = AttachImageItem.createImageItem(cursor);
        if (!cursor.moveToPosition(pos0)) {
            return;
        }

        BrowserImageConfig browserImageConfig = new BrowserImageConfig
                .BrowserImageConfigBuilder()
                .setView(startView)
                .setInitPosition(pos)
                .setCols(3)
                .setHorizontalSpacing(ScreenUtil.dpToPx(6.0F))
                .setVerticalSpacing(ScreenUtil.dpToPx(6.0F))
                .build();

        LocalAlbumConfig newConfig = new LocalAlbumConfig.Builder(localAlbumConfig)
                .setImageBucketModel(localImageBucket)
                .setSrc(srcView.isSelected())
                .setSelectedImagesCount(selectedCount)
                .setBrowserImageConfig(browserImageConfig)
                .setImageItem(item)
                .build();
        newConfig.showBrowserAlbumPage((BaseActivity) getActivity());
    }

    /**
     * 选择一张图片
     */
    private void onSelectItem(View view) {
        final Cursor cursor = this.adapter.getCursor();
        // The id comes from AlbumImageManager's cursor, which onCursorLoaded set, at the position
        // stored in the cell's tag.
        final int position = (int) view.getTag();
        final String id = AlbumImageManager.getInstance().getImageIdAt(position);
        final TextView selectTextView = (TextView) view.findViewById(R.id.selectImageView);
        // A non-negative mMaxCount means toggle mode; a negative one means a single pick that is
        // added and returned at once in the else branch.
        if (this.config.mMaxCount >= 0) {
            // The cell's check mark decides whether this tap removes or adds the item.
            if (selectTextView.isSelected()) {
                AlbumImageManager.getInstance().removeAttachImage(id);
                adapter.updateSelectState(selectTextView, false, id);
                adapter.notifyDataSetChanged();
            } else {
                ArrayList<AttachImageItem> selectedImageList = AlbumImageManager.getInstance().getAttachImages();
                // Example: mMaxCount 9 with 9 already selected shows the toast and adds nothing.
                // With mMaxCount 0 and a non-null empty list, 0 >= 0 also refuses.
                if (selectedImageList != null && selectedImageList.size() >= config.mMaxCount) {
                    ToastUtil.showToastQuiet(getContext(), "本次选择，最多选择" + config.mMaxCount + "张图片");
                    return;
                }

                // An item already in the selection is reused so its state is kept; otherwise a new
                // one is built from the cursor's current row.
                AttachImageItem item = AlbumImageManager.getInstance().findAttachImage(id);
                if (item == null) {
                    item = AttachImageItem.createImageItem(cursor);
                }
                if (item.isVideo()) {
                    // Five minutes is 300000 ms, so a video of 301000 ms is rejected while one of
                    // exactly 300000 ms passes.
                    if (item.getDuration() > TimeUnit.MINUTES.toMillis(5)) {
                        ToastUtil.showToastQuiet(getContext(), "请选择不超过5分钟的视频");
                        return;
                    }
                    if (TextUtils.isEmpty(item.getImagePath())) {
                        ToastUtil.showToastQuiet(getContext(), ResourceUtil.getString(R.string.msg_video_data_wrong));
                        return;
                    }
                }

                // When a video is added and either hasMoreVideo holds or no videos are allowed,
                // the first video already selected is removed before the new one goes in. The
                // break right after remove stops the loop, since iterating on after changing the
                // list would throw.
                if (item.isVideo() && (AttachImageItem.hasMoreVideo(selectedImageList) || config.mMaxCountOfSelectedVideo == 0)
                        && selectedImageList != null) {
                    for (AttachImageItem videoImage : selectedImageList) {
                        if (videoImage.isVideo()) {
                            selectedImageList.remove(videoImage);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // The new item takes the current state of the original toggle.
                item.setIsOrigin(srcView.isSelected() ? 1 : 0);
                AlbumImageManager.getInstance().addAttachImage(item);
                adapter.updateSelectState(selectTextView, true, item.getId());

                // 选中动图时，默认选择原图
                if (item.isGif()) {
                    // A GIF forces original on, and toggleOriginal then refuses to turn it off
                    // while the GIF stays selected.
                    srcView.setSelected(true);
                    isOriginalImage = true;
                    syncOriginalFlag();
                }
            }
            // Runs after both adding and removing, so the count on the confirm label and the size
            // on the original label follow the new total.
            refreshConfirmButton();

            if (srcView.isSelected()) {
                String size = getSelectedSizeText();
                if (TextUtils.isEmpty(size)) {
                    srcTextView.setText(ResourceUtil.getString(R.string.original_image));
                } else {
                    srcTextView.setText(String.format(Locale.getDefault(), ResourceUtil.getString(R.string.original_image_format), size));
                }
            } else {
                srcTextView.setText(ResourceUtil.getString(R.string.original_image));
            }
        } else {
            // Single-pick mode: the item at the cursor's current row is added and the result is
            // set straight away.
            AttachImageItem item = AttachImageItem.createImageItem(cursor);
            AlbumImageManager.getInstance().addAttachImage(item);
            finishWithResult();
        }
    }

    /**
     * Example: 3 selected items give "确定(3)" and a selected confirm view; a null or empty list
     * gives the plain confirm text, unselected.
     */
    private void refreshConfirmButton() {
        if (AlbumImageManager.getInstance().getAttachImages() != null && AlbumImageManager.getInstance().getAttachImages().size() > 0) {
            final String text = String.format(Locale.getDefault(), "确定(%d)", AlbumImageManager.getInstance().getAttachImages().size());
            confirmView.setText(text);
            confirmView.setSelected(true);
        } else {
            confirmView.setText(ResourceUtil.getString(R.string.confirm));
            confirmView.setSelected(false);
        }
        onSelectionChanged();
    }

    /**
     * Sums getFileSize over the selection. Integer division to whole kilobytes comes first and
     * only then division by 1024.0, so 3670016 bytes become 3584 KB and "3.50M", and 1500 bytes
     * become 1 KB and "0.00M". An empty selection gives "", which callers treat as no size. The
     * decimal separator follows the default locale.
     */
    private String getSelectedSizeText() {
        ArrayList<AttachImageItem> items = AlbumImageManager.getInstance().getAttachImages();
        if (items == null || items.size() == 0) {
            return "";
        }
        int count = items.size();
        long total = 0;
        for (int i = 0; i < count; ++i) {
            total += items.get(i).getFileSize();
        }
        return String.format(Locale.getDefault(), "%.2f", (total / 1024) / 1024.0) + "M";
    }

    private void setCancelResult(boolean cancelDirectly) {
        Intent intent = new Intent();
        ArrayList<AttachImageItem> items = AlbumImageManager.getInstance().getAttachImages();
        // The result is RESULT_CANCELED yet still carries the current selection under
        // "selectedImages"; nothing is set once the fragment is detached.
        if (items != null) {
            intent.putExtra("selectedImages", items);
        }
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
        }
    }

    /**
     * Only sets the result and does not finish the activity. In OK/cancel mode the first selected
     * path goes to mCutPhotoClass under request code 8, and the shared selection is then cleared.
     * The crop result comes back through onResultReceived.
     */
    private void finishWithResult() {
        ArrayList<AttachImageItem> items = AlbumImageManager.getInstance().getAttachImages();
        if (config.mIsOkCancel) {
            // 修改头像，只返回一张图片
            String path = items.get(0).getImagePath();
            Intent intent = new Intent(getContext(), config.mCutPhotoClass);
            intent.putExtra("portraitPath", path);
            startActivityForResult(intent, LocalAlbumConfig.REQUEST_CODE_TO_CUT_PIC);
            items.clear();
        } else {
            // Normal mode returns three extras: the paths in selection order, the original toggle
            // state, and the full item list.
            Intent intent = new Intent();
            int count = items.size();
            ArrayList<String> result = new ArrayList<>();
            for (int i = 0; i < count; ++i) {
                result.add(items.get(i).getImagePath());
            }
            intent.putExtra("selectedPaths", result);
            intent.putExtra("src", srcView.isSelected());
            intent.putExtra("selectedImages", items);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * Writes 1 or 0 into every selected item from srcView's selected state; a null list is
     * skipped.
     */
    private void syncOriginalFlag() {
        final ArrayList<AttachImageItem> items = AlbumImageManager.getInstance().getAttachImages();
        if (items == null) {
            return;
        }
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            items.get(i).setIsOrigin(srcView.isSelected() ? 1 : 0);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // bucketId is null when no bucket was restored, and config.mMediaType picks which media
        // the factory queries.
        return LocalMediaLoaderFactory.createLoader(getContext(), bucketId, false, config.mMediaType);
    }

    @Override
    public void onLoaderReset(@NonNull Loader cursorLoader) {
        adapter.swapCursor(null);
    }

    /**
     * The adapter and AlbumImageManager get the same cursor, which keeps getImageIdAt in line with
     * grid positions. The picture count is only taken when a bucket is set; without one, 0 goes on
     * to updateEmptyView.
     */
    public void onCursorLoaded(@NonNull Loader<Cursor> cursorLoader, Cursor cursor) {
        adapter.swapCursor(cursor);

        AlbumImageManager.getInstance().setCursor(cursor);

        int imagesCount = 0;
        if (this.bucket != null) {
            if (cursor != null) {
                imagesCount = cursor.getCount();
                this.bucket.setPicNum(String.valueOf(imagesCount));
            } else {
                this.bucket.setPicNum(String.valueOf(0));
            }
            this.titleBar.setTitle(bucket.getShowName());
        }

        // 显示emptyview
        updateEmptyView(imagesCount);
    }

    @Override
    public void onDestroy() {
        // The adapter's cursor is closed here. The shared selection is cleared only for video
        // mode, so an image selection outlives this fragment.
        if (adapter != null) {
            if (adapter.getCursor() != null) {
                adapter.getCursor().close();
            }
        }

        if (adapter != null) {
            adapter.recyclePlaceholder();
        }
        LocalImageLoader.getInstance(getContext()).cancelLoads(getContext(), true);
        if (this.config.mMediaType == LocalMediaLoaderFactory.MEDIA_TYPE_VIDEO) {
            AlbumImageManager.getInstance().clearAttachImages();
        }
        super.onDestroy();
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        // For the album browser's result the returned selection is read from AlbumImageManager.
        // Only the visible cells are cleared and then rechecked by matching ids.
        if (requestCode == BrowserImageConfig.REQUEST_CODE_TO_BROWSER_LARGE_IMAGE_FROM_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<AttachImageItem> items = AlbumImageManager.getInstance().getAttachImages();
                if (items == null) {
                    return;
                }

                // getChildCount covers only the cells currently attached to the grid.
                final int count = gridView.getChildCount();
                final int countOfItems = items.size();

                for (int i = 0; i < count; ++i) {
                    View v = gridView.getChildAt(i);
                    if (v.getTag() != null && v.getTag() instanceof Integer) {
                        TextView tv = (TextView) v.findViewById(R.id.selectImageView);
                        if (tv != null) {
                            tv.setSelected(false);
                        }
                    }
                }
                // For each returned item the visible cells are scanned for a matching id, and the
                // scan stops at the first match, so the work is items times visible cells at most.
                for (int i = 0; i < countOfItems; ++i) {
                    AttachImageItem item = items.get(i);
                    for (int j = 0; j < count; ++j) {
                        View v = gridView.getChildAt(j);
                        if (v.getTag() != null && v.getTag() instanceof Integer) {
                            int pos = (int) v.getTag();
                            String id = AlbumImageManager.getInstance().getImageIdAt(pos);
                            TextView tv = (TextView) v.findViewById(R.id.selectImageView);
                            if (TextUtils.equals(id, item.getId())) {
                                tv.setSelected(true);
                                break;
                            }
                        }
                    }
                }
                refreshConfirmButton();

                // The browser's "isSrc" extra replaces the original toggle; the size label is then
                // recomputed from the returned selection.
                isOriginalImage = data.getBooleanExtra("isSrc", false);
                srcView.setSelected(isOriginalImage);
                String size = getSelectedSizeText();
                if (srcView.isSelected()) {
                    if (TextUtils.isEmpty(size)) {
                        srcTextView.setText(ResourceUtil.getString(R.string.original_image));
                    } else {
                        srcTextView.setText(String.format(Locale.getDefault(), ResourceUtil.getString(R.string.original_image_format), size));
                    }
                } else {
                    srcTextView.setText(ResourceUtil.getString(R.string.original_image));
                }
                // A true "finish" extra sets this activity's result from the returned selection,
                // the same as tapping confirm.
                boolean finish = data.getBooleanExtra("finish", false);
                if (finish) {
                    finishWithResult();
                }
            }
        } else if (requestCode == LocalAlbumConfig.REQUEST_CODE_TO_CUT_PIC) { // 头像裁剪
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                // The cropped picture's path is passed on unchanged as this activity's OK result.
                String portraitPath = data.getStringExtra("portraitPath");
                Intent intent = new Intent();
                intent.putExtra("portraitPath", portraitPath);

                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
            }
        }
    }

    /**
     * Returns true at the first non-null selected item that is a GIF; a null or empty selection
     * gives false.
     */
    private boolean hasGif() {
        ArrayList<AttachImageItem> attachImages = AlbumImageManager.getInstance().getAttachImages();
        if (attachImages == null || attachImages.isEmpty()) {
            return false;
        }
        for (int i = 0; i < attachImages.size(); ++i) {
            AttachImageItem item = attachImages.get(i);
            if (item != null && item.isGif()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.local_album_select_image_page);
    }

    protected void updateEmptyView(int itemCount) {
        // The empty tip is shown only when config.mMediaType equals 1 and there are no rows; every
        // other case shows the grid and hides the empty view.
        if (1 == config.mMediaType && itemCount <= 0) {
            emptyView.showContent(0, 0, EmptyTips.composeText(ResourceUtil.getString(R.string.no_local_video_empty_tips), "(一。一;;)", true), "", null);
            emptyView.setEmptyDescTvColor(ResourceUtil.getColor(R.color.black));
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

}
