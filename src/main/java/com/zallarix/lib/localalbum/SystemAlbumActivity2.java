/*
 * Lists album folders. Once storage permission is granted, a cursor loader for the configured
 * media type fills AlbumFolderAdapter, and picking a folder opens SystemAlbumSelectedActivity
 * through LocalAlbumConfig.showSelectAlbumPage. For images, the last picked folder is saved to a
 * temp file and reopened straight away on the next visit. The selection page's result is relayed
 * to this page's caller, and onDestroy resets the shared AlbumImageManager selection.
 */
package com.zallarix.lib.localalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.jallenia.douqu.R;

import app2.AlbumImageManager;
import media.store.LocalMediaLoaderFactory;
import permission.PermissionListener;
import permission.PermissionRequester;
import app.file.FileUtil;
import app.file.StoragePaths;

import java.util.ArrayList;

public class SystemAlbumActivity2 extends BaseTitleBarActivity implements LoaderManager.LoaderCallbacks{

    /**
     * Temp file for the last picked image bucket, written by selectAlbum and read by bindData.
     */
    private static final String ALBUM_CACHE_KEY = StoragePaths.getTempDir() + "album.oj";

    private LocalAlbumConfig config;
    private ListView albumListView;
    private AlbumFolderAdapter albumAdapter;

    private PermissionListener permissionCallback = new PermissionListener() {

        @Override
        public void onPermissionGranted() {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity", getClassName() + " onPermissionGranted");
            }
            // Loader id 0 is the one destroyed in onDestroy, and its cursor arrives through
            // onLoadFinished.
            getSupportLoaderManager().initLoader(0, null, SystemAlbumActivity2.this);
        }

        @Override
        public void onPermissionDenied() {

            // A denial ends the whole app process, not just this page. Analytics is told first,
            // and any Throwable from it is caught so the kill still happens.
            finish();
            try {
                MobclickAgent.onKillProcess(SystemAlbumActivity2.this);
            } catch (Throwable e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnTrace("MobClickAgent", e);
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    };

    public ListView getListView() {
        return albumListView;
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        loadFinished(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_album);
    }


    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        config = (LocalAlbumConfig) intent.getSerializableExtra("config");
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setBackgroundColor(ConfigManager.getInstance().getNavigationBgColor());
        albumListView = (ListView) findViewById(R.id.gv_folder);
    }

    @Override
    protected void bindData() {
        titleBar.setTitle(ResourceUtil.getString(R.string.phone_album));
        // The adapter starts without a cursor, and rows appear when loadFinished swaps one in.
        getListView().setAdapter(albumAdapter = new AlbumFolderAdapter(this, null, true));
        albumListView.setOnScrollListener(new PauseOnScrollListener(albumAdapter.getImageLoader(), true, true));
        if (config.mMediaType == LocalMediaLoaderFactory.MEDIA_TYPE_IMAGE) {
            // The cache is read before the permission request, so a cached folder's grid opens at
            // once on top of this list.
            ImageBucketModel model = (ImageBucketModel) FileUtil.readObject(ALBUM_CACHE_KEY);
            if (model != null) {
                config.showSelectAlbumPage(this, model);
            }
        }
        requestStoragePermission();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        getListView().setOnItemClickListener(this::onItemClicked);
        titleBar.setLeftButtonClickListener(this::onBackClicked);

    }

    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        ImageBucketModel model = albumAdapter.getBucket(position);
        if (model == null) {
            return;
        }

        selectAlbum(model);

    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);
        // Only OK results of the selection page that carry an Intent count, and anything else
        // leaves this page open. Without OK/cancel buttons the whole Intent is forwarded; with
        // them, only the portrait path is copied into a fresh Intent.
        if (requestCode == LocalAlbumConfig.REQUEST_CODE_TO_SYSTEM_ALBUM
                && data != null
                && resultCode == Activity.RESULT_OK) {
            if (!config.mIsOkCancel) {
                setResult(resultCode, data);
                finish();
            } else {
                String path = data.getStringExtra(PhotoCutActivity.KEY_PORTRAIT_PATH);
                Intent intent = new Intent();
                intent.putExtra(PhotoCutActivity.KEY_PORTRAIT_PATH, path);
                setResult(resultCode, intent);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the permission-denied and result paths.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @NonNull
    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return LocalMediaLoaderFactory.createCursorLoader(this, config.mMediaType);
    }

    @Override public void onLoaderReset(@NonNull Loader loader) {
        // Releases the adapter's cursor when the loader's data goes away.
        albumAdapter.swapCursor(null);
    }

    public void loadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        albumAdapter.swapCursor(data);
        // Each new cursor scrolls back to the first folder.
        getListView().setSelection(0);
    }

    @Override
    public void onDestroy(){
        if(albumAdapter !=null && albumAdapter.getCursor() != null){
            albumAdapter.getCursor().close();
            albumAdapter.getImageLoader().onReset();
        }
        getSupportLoaderManager().destroyLoader(0);

        // Paths of the attached images are appended to the config's list, duplicates kept, so the
        // cache removal below covers both sets. This happens only when both lists exist. The
        // shared selection and isOriginalImage are then reset for the next album visit.
        ArrayList<AttachImageItem> list = AlbumImageManager.getInstance().getAttachImages();
        if (list!=null && config.mSelectedImagePaths!=null){
            int size = list.size();
            for (int i=0;i<size;i++){
                config.mSelectedImagePaths.add(list.get(i).getImagePath());
            }
        }
        AlbumImageManager.getInstance().removeFromMemoryCache(config.mSelectedImagePaths);
        AlbumImageManager.getInstance().clearAttachImages();
        SystemAlbumSelectedActivity.isOriginalImage = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestStoragePermission() {
        // The requester is built once and kept in the inherited resultHandler, so later calls only
        // request again.
        if (resultHandler == null) {
            resultHandler = new PermissionRequester(this)
                    .setPermissions(new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" })
                    .setPermissionsFromResIds(new int[]{ R.string.rationale_msg_of_storage })
                    .setListener(permissionCallback);
        }
        resultHandler.request();
    }

    @Override
    public String getPageName() {
        if (titleBar != null){
            // Uses the visible title, phone_album once bindData has run.
            return titleBar.getTitleTv().getText().toString();
        }
        return super.getPageName();
    }

    public void selectAlbum(ImageBucketModel model){
        // Only image buckets are cached, and the async save lets the next page open without
        // waiting for the write.
        if (config.mMediaType == LocalMediaLoaderFactory.MEDIA_TYPE_IMAGE) {
            FileUtil.saveObjectAsync(ALBUM_CACHE_KEY, model);
        }
        config.showSelectAlbumPage(this, model);
    }
}
