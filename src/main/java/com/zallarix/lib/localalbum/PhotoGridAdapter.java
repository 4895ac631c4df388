/*
 * Grid adapter over a media cursor of photos and videos. Each cell shows a square thumbnail, a
 * video badge with a formatted duration, and a selection marker. The marker's state comes from the
 * selected list held by AlbumImageManager, not from the cursor. The six-argument constructor
 * derives the cell and bitmap size from the shorter screen side and the column count, decodes a
 * placeholder bitmap and obtains the image loader. newView sizes each cell and bindView fills it.
 * Clicks on a cell and on its select area go to one external listener, with the cursor position as
 * the view tag. recyclePlaceholder and release free the bitmap and reset the loader on exit.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.imagecache.BaseImageLoader;
import app.imagecache.LocalImageLoader;
import app2.AlbumImageManager;
import app2.AppContext;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.ScaleImageView;
import com.jallenia.douqu.R;

import java.util.ArrayList;

/**
 * 图片网格适配器
 */
class PhotoGridAdapter extends CursorAdapter implements View.OnClickListener {

    private int maxCount = 1; // 图片的最大选择数量

    private boolean showSelect = true; // 是否显示选择按钮
    /**
     * When true, a selected marker shows a check icon with no number, replacing the tinted
     * numbered background that updateSelectState sets first.
     */
    private boolean checkStyle = false; //使用选择模式

    /**
     * These defaults are replaced in the constructor by the computed AttachImageItem.sBitmapSize.
     */
    private int imageWidth = AttachImageItem.WIDTH;
    private int imageHeight = AttachImageItem.HEIGHT;

    /**
     * Pixel size of each grid cell, set equal in the constructor so cells are square, and applied
     * to the photo view in newView.
     */
    private int itemWidth;
    private int itemHeight;

    private BaseImageLoader imageLoader;
    /**
     * Passed to the loader on every bind; once recyclePlaceholder has run it is null, and later
     * binds pass null.
     */
    private Bitmap placeholderBitmap;

    /**
     * 修改选中图片的状态
     */
    public void updateSelectState(final View view, boolean selected, String id) {
        // A selected marker gets bg_image_select, tinted with chat_send_color using DST_ATOP; an
        // unselected one gets the plain unselect background.
        if (selected) {
            int color = ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.chat_send_color);
            int textColor = ContextCompat.getColor(view.getContext(), R.color.text_grey);

            view.setBackground(ViewTintStyles.createTintedDrawable(view,
                    ContextCompat.getDrawable(view.getContext(), R.drawable.bg_image_select),
                    textColor,
                    null,
                    null,
                    color,
                    PorterDuff.Mode.DST_ATOP));
        } else {
            view.setBackgroundResource(R.drawable.bg_image_unselect);
        }
        view.setSelected(selected);

        boolean isText = view instanceof TextView;
        if (isText) {
            TextView textView = (TextView) view;
            // An index of 0 leaves the marker blank; any other index is shown as digits, so 2
            // shows "2".
            int index = AlbumImageManager.getInstance().getSelectedPosition(id);
            if (index == 0) {
                textView.setText("");
            } else {
                textView.setText(String.valueOf(index));
            }
        }

        // Runs last, so in check style the icon overrides both the tinted background and the
        // number set above.
        if (checkStyle) {
            if (selected) {
                if (isText) {
                    ((TextView) view).setText("");
                }
                view.setBackgroundResource(R.drawable.top_icon_check);
            } else {
                view.setBackgroundResource(R.drawable.bg_image_unselect);
            }
        }
    }

    void recyclePlaceholder() {
        // The null check plus the isRecycled check make a second call a no-op.
        if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }
    }

    /**
     * 释放退出时需要释放的资源
     */
    public void release() {
        if (imageLoader != null) {
            imageLoader.onReset();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The photo view's parent in this layout must be a RelativeLayout, or the cast below
        // fails. The params are changed in place before the view is attached, so the new size
        // takes effect at first layout.
        View view = View.inflate(context, R.layout.item_album_photo_multiply, null);
        ScaleImageView photoImageView = (ScaleImageView) view.findViewById(R.id.photoImageView);
        RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) photoImageView.getLayoutParams();
        photoParams.width = itemWidth;
        photoParams.height = itemHeight;
        photoImageView.setFilterEnabled(true);
        photoImageView.setCornerRadius(0.0F);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ScaleImageView photoImageView = (ScaleImageView) view.findViewById(R.id.photoImageView);
        View selectView = view.findViewById(R.id.selectView);
        TextView selectImageView = (TextView) view.findViewById(R.id.selectImageView);
        TextView durationTextView = (TextView) view.findViewById(R.id.durationTextView);
        View videoView = view.findViewById(R.id.videoView);
        if (showSelect) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }
        // Listeners and tags are set again on every bind because CursorAdapter reuses views for
        // different rows.
        selectView.setOnClickListener(this);
        view.setOnClickListener(this);

        int position = cursor.getPosition();
        view.setTag(position);
        selectView.setTag(position);
        // If the cursor has no _id column, id stays null, and findItemById then matches only an
        // item whose id is also null.
        int indexColId = cursor.getColumnIndex("_id");
        String id = null;
        if (indexColId != -1) {
            id = cursor.getString(indexColId);
        }

        AttachImageItem item = findItemById(id);
        // A cell counts as selected only when its id is in the manager's list and that item's
        // isSelected value is nonzero.
        updateSelectState(selectImageView, item != null && item.getIsSelected() != 0, id);

        String mineType = "";
        int typeIndex = cursor.getColumnIndex("mime_type");
        if (typeIndex > -1) {
            mineType = cursor.getString(typeIndex);
        }
        //判断是否为视频
        boolean isVideo = false;
        // A null MIME type counts as a photo. The duration is written only when the cursor has a
        // duration column.
        if (mineType != null && mineType.startsWith("video/")) {
            isVideo = true;
            videoView.setVisibility(View.VISIBLE);
            int durationIndex = cursor.getColumnIndex("duration");
            if (durationIndex > -1) {
                long duration = cursor.getLong(durationIndex);
                durationTextView.setText(AttachImageItem.getDurationFormatText(duration));
            }
        } else {
            videoView.setVisibility(View.GONE);
        }

        String url = AttachImageItem.getUrl(cursor);
        long date = AttachImageItem.getDateModified(cursor);
        long fileSize = AttachImageItem.getFileSize(cursor);
        // Clears the reused cell's old bitmap so the previous row's image doesn't show while the
        // new one loads.
        photoImageView.setImageBitmap(null);
        int imageW = this.imageWidth;
        int imageH = imageHeight;
        // Videos are requested at double size; with an sBitmapSize of 247 that is 494 by 494.
        if (isVideo) {
            imageW = this.imageWidth * 2;
            imageH = imageHeight * 2;
        }
        imageLoader.display(photoImageView, url, R.drawable.lose_img, placeholderBitmap, ImageView.ScaleType.CENTER_CROP, imageW, imageH, date, null, 0, 100, fileSize, isVideo ? 1 : 0);
    }

    BaseImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 根据id找到集合中的图片对象
     */
    private AttachImageItem findItemById(String id) {

        // Linear scan of the selected list on every bind, comparing ids with TextUtils.equals so
        // that null ids don't throw.
        AlbumImageManager instance = AlbumImageManager.getInstance();
        ArrayList<AttachImageItem> selectImages = instance.getAttachImages();

        if (selectImages == null) {
            return null;
        }

        int size = selectImages.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(id, selectImages.get(i).getId())) {
                return selectImages.get(i);
            }
        }
        return null;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Calls only the base CursorAdapter constructor; the public constructors chain here and then
     * set the sizes and loader.
     */
    private PhotoGridAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    PhotoGridAdapter(Context context, Cursor c, boolean autoRequery, boolean showSelect, int columnCount) {
        this(context, c, autoRequery, showSelect, columnCount, false);
    }

    PhotoGridAdapter(Context context, Cursor c, boolean autoRequery, boolean showSelect, int columnCount, boolean useCheckStyle) {
        this(context, c, autoRequery);
        int width = ScreenUtil.getMinScreenSide();
        // The shorter screen side minus one 6 dp gap per column plus one, divided by the column
        // count. Example: 1080 px, 6 dp = 18 px, 4 columns gives (1080 - 90) / 4 = 247 after
        // integer division. sBitmapSize is static, so each new adapter overwrites it for all
        // users.
        AttachImageItem.sBitmapSize = (width - ScreenUtil.dpToPx(6.0F) * (columnCount + 1)) / columnCount;
        itemWidth = itemHeight = (ScreenUtil.getMinScreenSide() - (columnCount + 1) * ScreenUtil.dpToPx(6.0F)) / columnCount;
        imageWidth = AttachImageItem.sBitmapSize;
        imageHeight = AttachImageItem.sBitmapSize;
        this.showSelect = showSelect;
        // Decoded once per adapter and shared by every cell until recyclePlaceholder runs.
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lose_img);
        imageLoader = LocalImageLoader.getInstance(context);
        checkStyle = useCheckStyle;
    }
}
