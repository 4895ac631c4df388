/*
 * Binds rows of a media bucket cursor to folder items in a list. Each row shows the bucket name,
 * an item count with a 张 suffix, a video tag when the row's MIME type starts with "video/", and a
 * thumbnail loaded through LocalImageLoader at a fixed 77.5 dp square. newView inflates the row
 * layout and bindView fills it. getBucket moves the adapter's cursor to build a bucket model for a
 * given position. The bucket id is stored as each row's view tag, so a caller can read it straight
 * from the row.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.imagecache.BaseImageLoader;
import app.imagecache.LocalImageLoader;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

/**
 * 相册目录适配器
 */
class AlbumFolderAdapter extends CursorAdapter {

    /**
     * Both sizes use the same dp value, so thumbnails are decoded as pixel squares sized to the
     * current screen density.
     */
    private final int thumbWidth = ScreenUtil.dpToPx(77.5f);
    private final int thumbHeight = ScreenUtil.dpToPx(77.5f);

    private BaseImageLoader imageLoader;

    AlbumFolderAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        imageLoader = LocalImageLoader.getInstance(context);
    }

    BaseImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_folder);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView count = (TextView) view.findViewById(R.id.tv_count);
        ImageView durationTextView = (ImageView) view.findViewById(R.id.videoTagView);
        String id = AttachImageItem.getBucketId(cursor);
        String albumName = AttachImageItem.getBucketDisplayName(cursor);
        String type = AttachImageItem.getMineType(cursor);
        int countVal = AttachImageItem.getCount(cursor);
        String url = AttachImageItem.getUrl(cursor);
        name.setText(albumName);
        // A null MIME type is treated as an image, so the video tag is hidden.
        if (type != null && type.startsWith("video/")) {
            durationTextView.setVisibility(View.VISIBLE);
        } else {
            durationTextView.setVisibility(View.GONE);
        }
        count.setText(countVal + "张");
        view.setTag(id);
        // The last argument repeats the video test from above (1 for video, 0 otherwise); lose_img
        // is the fallback drawable.
        imageLoader.display(imageView, url, R.drawable.lose_img, null, ImageView.ScaleType.CENTER_CROP, thumbWidth, thumbHeight,
                0L, null, 0, 100, -1L, type != null && type.startsWith("video/") ? 1 : 0);
        view.setTag(id);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater from = LayoutInflater.from(context);
        return from.inflate(R.layout.item_system_album_folder, viewGroup, false);
    }

    /**
     * 根据相册所在的索引，得到相册的对象
     *
     * @param position 相册所在的索引
     * @return 相册的对象信息类
     */
    ImageBucketModel getBucket(int position) {
        Cursor cursor = getCursor();
        // moveToPosition returns false when the position is out of range, so an invalid index
        // yields null instead of a model.
        if(cursor.moveToPosition(position)) {
            return ImageBucketModel.createInstance(cursor);
        }

        return null;
    }
}
