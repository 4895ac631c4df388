/*
 * Shows a single "all videos" entry in the folder-list style. The item layout is inflated with its
 * video badge visible, and bindCursor fills the name, count and thumbnail from a video cursor. The
 * bound ImageBucketModel is set as the view's tag so a click handler can read it back.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.imagecache.LocalImageLoader;
import com.zallarix.widget.MyVideoView;
import com.jallenia.douqu.R;

public class VideoView extends RelativeLayout {

    private ImageView thumbView;
    private TextView nameView, countView;
    /**
     * One model per view, overwritten on each bind rather than recreated.
     */
    private ImageBucketModel bucket = new ImageBucketModel();

    public VideoView(Context context) {
        super(context);
        initView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.item_system_album_folder, this);

        thumbView = findViewById(R.id.iv_folder);
        nameView = findViewById(R.id.tv_name);
        countView = findViewById(R.id.tv_count);

        View videoTagView = findViewById(R.id.videoTagView);
        videoTagView.setVisibility(View.VISIBLE);
    }

    public void bindCursor(Cursor cursor) {

        // The cursor must be non-null; an empty one hides the whole view.
        if (cursor.getCount() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            nameView.setText("所有视频");
            // The count comes from AttachImageItem.getCount, so the label and the bucket's picNum
            // show the same number, for example 12 and "12".
            int count = AttachImageItem.getCount(cursor);
            String countText = count + "个";
            countView.setText(countText);
            bucket.setName("所有视频");
            bucket.setPicNum(String.valueOf(count));
            String path = AttachImageItem.getUrl(cursor);

            // The thumbnail path comes from AttachImageItem.getUrl on the same cursor, and
            // lose_img is the drawable passed to display.
            LocalImageLoader.getInstance(getContext()).display(thumbView, path, R.drawable.lose_img,
                    null, ImageView.ScaleType.CENTER_CROP, MyVideoView.screenWidth, MyVideoView.screenHeight,
                    0L, null, 0, 100, -1L,
                    1);

            setTag(bucket);
        }
    }
}
