/*
 * Builds the bottom share panel: a grid of share channels followed by copy-link and report
 * entries, plus a cancel button. The constructor inflates view_share, gives the background rounded
 * corners and fills two ArrayMaps with Options. create must then call removeOptions before
 * addThirdShareViews so removed keys never get a cell. Each cell carries its option id as a tag,
 * and a click passes that id to the registered OnItemClickListener.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.DialogHelper;

public class ShareView extends LinearLayout implements View.OnClickListener {

    /**
     * Grid columns; each cell's width is the screen's shorter side divided by this, so 1080 px
     * gives 270 px.
     */
    private static final int COLUMN_COUNT = 4;
    private int itemWidth;
    private OnItemClickListener itemClickListener;
    private TextView shareText;
    private View lineView;
    private GridLayout thirdShareGrid;
    /**
     * Share channels keyed by option id, which is also the tag handed to the click listener.
     */
    private ArrayMap<String, Options> thirdShareOptions = new ArrayMap<>();
    /**
     * Copy-link and report entries, kept apart so they are added after the channels.
     */
    private ArrayMap<String, Options> copyOptions = new ArrayMap<>();

    /**
     * 创建一个ShareView
     *
     * @param context   上下文
     * @param removeIds 需要移除的item的key
     * @return 返回ShareView实例
     */
    public static ShareView create(Context context, String[] removeIds) {
        // Removal runs before the grid is filled; with removeIds {"REPORT"} five cells result, so
        // COPY_LINK wraps to a second row of the four-column grid.
        ShareView shareView = new ShareView(context);
        shareView.removeOptions(removeIds);
        shareView.addThirdShareViews(context);
        return shareView;
    }

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemWidth = ScreenUtil.getMinScreenSide() / COLUMN_COUNT;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_share, this);
        int radius = ScreenUtil.dpToPx(8f);
        // Eight radii: the first four get 8 dp and the last four are zero, so only some corners
        // are rounded.
        ViewUtil.setBackgroundWithRadii(root, R.color.pure_white,
                new float[]{radius, radius, radius, radius,
                        0, 0, 0, 0});

        shareText = (TextView) findViewById(R.id.shareTv);
        lineView = findViewById(R.id.lineRl);
        thirdShareGrid = (GridLayout) findViewById(R.id.thirdShareGl);
        thirdShareGrid.setColumnCount(COLUMN_COUNT);

        // 第三方分享配置
        thirdShareOptions.put("QQ",
                new Options("QQ", ResourceUtil.getString(R.string.share_to_qq), "", R.drawable.icon_share_qq, false)
        );
        thirdShareOptions.put("WXF",
                new Options("WXF", ResourceUtil.getString(R.string.share_to_wx_friend), "", R.drawable.icon_share_we_chat, false)
        );
        thirdShareOptions.put("WB",
                new Options("WB", ResourceUtil.getString(R.string.share_to_weibo), "", R.drawable.icon_share_weibo, false)
        );
        thirdShareOptions.put("WXT",
                new Options("WXT", ResourceUtil.getString(R.string.share_to_wx_circle), "", R.drawable.icon_share_pyq, false)
        );
        // 复制链接和举报配置
        copyOptions.put("COPY_LINK",
                new Options("COPY_LINK", ResourceUtil.getString(R.string.copy_link), "", R.drawable.icon_share_link, false)
        );
        copyOptions.put("REPORT",
                new Options("REPORT", ResourceUtil.getString(R.string.report), "", R.drawable.report_icon, false)
        );
        findViewById(R.id.cancelTv).setOnClickListener(v -> ShareView.this.onCancelClick(v));
    }

    /**
     * Assumes the context is a DialogHelper; any other context fails the cast when cancel is
     * tapped.
     */
    private void onCancelClick(View v) {
        ((DialogHelper) ShareView.this.getContext()).dismiss();
    }

    /**
     * 移除指定的分享item
     *
     * @param removeIds 需要移除的item的key
     */
    private void removeOptions(String[] removeIds) {
        // A null array returns before the visibility changes, leaving the layout's own visibility
        // for the text, grid and divider.
        if (removeIds == null) {
            return;
        }
        // Each key is removed from both maps, so one id can hide a channel or a copy entry;
        // unknown keys are ignored.
        for (String key : removeIds) {
            thirdShareOptions.remove(key);
            copyOptions.remove(key);
        }
        shareText.setVisibility(GONE);
        thirdShareGrid.setVisibility(VISIBLE);
        lineView.setVisibility(VISIBLE);
    }

    private void addThirdShareViews(Context context) {
        // Looking each key up by name fixes the cell order; iterating an ArrayMap would follow its
        // hash-sorted storage instead.
        Options options = thirdShareOptions.get("QQ");
        if (options != null) {
            addItem(context, options);
        }
        options = thirdShareOptions.get("WXF");
        if (options != null) {
            addItem(context, options);
        }
        options = thirdShareOptions.get("WB");
        if (options != null) {
            addItem(context, options);
        }
        options = thirdShareOptions.get("WXT");
        if (options != null) {
            addItem(context, options);
        }
        // The copy-link and report options follow the share channels.
        for (String key : new String[]{"COPY_LINK", "REPORT"}) {
            if (copyOptions.get(key) != null) {
                addItem(context, copyOptions.get(key));
            }
        }
    }

    private void addItem(Context context, Options options) {
        View itemView = createItemView(LayoutInflater.from(context), options);
        thirdShareGrid.addView(itemView);
    }

    private View createItemView(LayoutInflater inflater, Options options) {
        // Inflated against this view for its layout params but not attached; addItem attaches it
        // to the grid.
        View view = inflater.inflate(R.layout.item_share, this, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(options.getTitle());
        ((ImageView) view.findViewById(R.id.icon_iv)).setImageResource(options.getLocalIconId());
        LayoutParams layoutParams = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.selector_item_share);
        view.setTag(options.getId());
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The catch also covers exceptions thrown by the listener, which are logged instead of
        // propagating out of the click.
        try {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((String) v.getTag());
            }
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("ShareView", e);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 分享item点击事件监听
     */
    interface OnItemClickListener {
        /**
         * Receives the option id of the tapped cell, such as "WB" or "COPY_LINK".
         */
        void onItemClick(String key);
    }
}
