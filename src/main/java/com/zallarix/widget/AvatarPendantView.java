/*
 * Shows an avatar with an optional pendant frame, a boy or girl icon held in plusVipIcon, a
 * selection image and a badge, all inflated from one layout. Sizes come from styled attributes or
 * setSize. setData chooses which parts are visible, loads the images, places the icon from
 * precomputed points and wires the icon to LoginPresenter.launch. draw can paint a dark band with
 * text across the lower avatar, over the children.
 */
package com.zallarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.SystemUtil;
import com.jallenia.douqu.AppResources;
import com.jallenia.douqu.LoginPresenter;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;

public class AvatarPendantView extends RelativeLayout {
    private HeadImageView headerView;
    private ImageView plusVipIcon;
    private ImageView pendantIcon;
    private ImageView selectedIcon;
    private ImageView badgeRankIcon;
    /**
     * Used as raw pixels when no attributes are given; with attributes, initView replaces them
     * with dp-based sizes.
     */
    private int avatarWidth = 46;
    private int avatarHeight = 46;
    private int pendantWidth = 50;
    private int pendantHeight = 50;
    private int badgeWidth = 69;
    private int badgeHeight = 69;
    /**
     * Only the x of each point is used, as both margins of plusVipIcon in setData.
     */
    private PointF avatarCenter, pendantCenter;//头像中心点
    private boolean clickable = true;
    private Paint borderPaint = new Paint();
    private Paint textPaint = new Paint();
    private int textX;
    private float textY;
    private RectF arcRect = new RectF();
    private boolean showRing = false;//是否绘制头像底部弧形和文字
    private String text;

    public AvatarPendantView(Context context) {
        this(context, null);
    }


    public AvatarPendantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AvatarPendantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        // In the layout editor nothing is inflated, so every child field stays null.
        if (isInEditMode()) {
            return;
        }

        // Without this, a ViewGroup with no background skips its own drawing, and the overlay in
        // draw would not appear.
        setWillNotDraw(false);
        int pendantMargin = 0;//头像和挂件的距离
        int userRoundBorderColor = Color.BLACK;
        if (attrs != null) {
            // Indices 0 to 3 are read as border color, pendant margin, avatar size and pendant
            // size.
            final TypedArray a = context.obtainStyledAttributes(attrs, AppResources.AttrStyleables.AvatarPendantView);
            avatarWidth = avatarHeight = a.getDimensionPixelSize(2, ScreenUtil.dpToPx(46));
            pendantWidth = pendantHeight = a.getDimensionPixelSize(3, ScreenUtil.dpToPx(50));
            pendantMargin = a.getDimensionPixelSize(1, 0);
            userRoundBorderColor = a.getColor(0, Color.BLACK);

            // The pendant grows by the margin on both sides plus a quarter of the avatar. Example:
            // avatar 92px, pendant 100px and margin 0 give 100 + 0 + 23 = 123px, and the badge
            // below becomes 138px.
            pendantWidth += pendantMargin * 2 + (int) (avatarWidth * 1.25f - avatarWidth);
            pendantHeight = pendantWidth;

            badgeWidth = badgeHeight = pendantMargin * 2 + (int) (avatarWidth * 1.5f);

            a.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.avatar_pendant_layout, this);

        headerView = (HeadImageView) findViewById(R.id.avatarIv);
        headerView.setBorderWidth(pendantMargin);
        headerView.setBorderColor(userRoundBorderColor);
        pendantIcon = (ImageView) findViewById(R.id.pendantIv);
        badgeRankIcon = (ImageView) findViewById(R.id.badgeRankIv);
        plusVipIcon = (ImageView) findViewById(R.id.plusVIv);
        selectedIcon = (ImageView) findViewById(R.id.selIv);

        headerView.getLayoutParams().width = avatarWidth;
        headerView.getLayoutParams().height = avatarHeight;
        pendantIcon.getLayoutParams().width = pendantWidth;
        pendantIcon.getLayoutParams().height = pendantHeight;
        // The selection image is 8dp wider and taller than the avatar.
        selectedIcon.getLayoutParams().width = avatarWidth + ScreenUtil.dpToPx(8);
        selectedIcon.getLayoutParams().height = avatarHeight + ScreenUtil.dpToPx(8);
        badgeRankIcon.getLayoutParams().width = badgeWidth;
        badgeRankIcon.getLayoutParams().height = badgeHeight;
        plusVipIcon.getLayoutParams().width = ScreenUtil.dpToPx(16);
        plusVipIcon.getLayoutParams().height = ScreenUtil.dpToPx(16);

        initPaints();

        avatarCenter = SystemUtil.solveQuadratic(ScreenUtil.dpToPx(8), avatarWidth / 2);
        pendantCenter = SystemUtil.solveQuadratic(ScreenUtil.dpToPx(8), pendantWidth / 2);
    }


    public void setData(PicUrl picUrl, String sex) {
        if (picUrl == null)
            return;

        setData(picUrl, null, true, sex, false);
    }


    public void setData(User user) {
        if (user == null) {
            // A null user shows the default avatar and hides the pendant.
            setImageResource(R.drawable.icon_default_avatar_110);
            return;
        }
        // The pendant is shown only when the user's pendant string is non-empty; showBigMode stays
        // false.
        setData(user.getAvatarPicUrl(), user.getPendantPicUrl(), true, user.getSex(), !TextUtils.isEmpty(user.getPendant()), false);
    }


    public void setData(PicUrl pendant, PicUrl ornament, boolean showAvatar, String sex, boolean showPlusV) {
        setData(pendant, ornament, showAvatar, sex, showPlusV, false);
    }

    public void setData(PicUrl pendant, PicUrl ornament, boolean showAvatar, String sex, boolean showPlusV, boolean showBigMode) {
        setData(pendant, ornament, showAvatar, sex, showPlusV, showBigMode, R.drawable.icon_default_avatar_110);
    }

    public void setData(PicUrl pendant, PicUrl ornament, boolean showAvatar, String sex, boolean showPlusV, boolean showBigMode, int defaultIconRes) {
        // The picture passed as pendant is loaded into headerView; ornament is what goes into
        // pendantIcon.
        headerView.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        if (showAvatar) {
            // Big mode loads at the large icon size instead of the avatar's own width and height.
            if (showBigMode) {
                ImageUrlBuilder.displayWithNotKey(headerView, pendant, pendant.getUrlBySize(avatarWidth, ImageUrlBuilder.PicType.HEADER), defaultIconRes, ImageUrlBuilder.largeIconSize);
            } else {
                ImageUrlBuilder.display(headerView, pendant, pendant.getUrlBySize(avatarWidth, ImageUrlBuilder.PicType.HEADER), defaultIconRes, avatarWidth, avatarHeight);
            }
        }
        boolean hasOrnament = showPlusV && ornament != null && !TextUtils.isEmpty(ornament.getUrl());
        // With an ornament the icon follows the pendant's point. Otherwise the avatar's point is
        // shifted by half of a quarter of the avatar width; for 92px that is 23 / 2 = 11px after
        // integer division.
        int x = (int) (hasOrnament ? pendantCenter.x : (avatarCenter.x + (int) (avatarWidth * 0.25f) / 2));
        // Equal left and top margins place the icon on the diagonal from the top-left corner.
        int y = x;
        setPlusVipMargin(x, y);

        // sex must not be null, because a switch on a null String throws NullPointerException. Any
        // value other than girl or boy hides the icon.
        switch (sex) {
            case "girl":
                plusVipIcon.setVisibility(View.VISIBLE);
                plusVipIcon.setImageResource(R.drawable.icon_girl);
                break;
            case "boy":
                plusVipIcon.setVisibility(View.VISIBLE);
                plusVipIcon.setImageResource(R.drawable.icon_boy);
                break;
            default:
                plusVipIcon.setVisibility(View.GONE);
        }

        if (showPlusV && ornament != null && !TextUtils.isEmpty(ornament.getUrl())) {
            pendantIcon.setVisibility(View.VISIBLE);
            ImageUrlBuilder.display(pendantIcon, ornament, ornament.getUrl(), 0, pendantWidth, pendantHeight);

        } else {
            // INVISIBLE keeps the pendant's space in the layout, unlike GONE in setImageResource.
            pendantIcon.setVisibility(View.INVISIBLE);
        }

        // Only the sex icon gets the click handler; the avatar itself gets none here.
        bindClickListener();

        // Every setData hides the badge, so setBadgeRankImageResource must be called after it.
        badgeRankIcon.setVisibility(GONE);
    }

    private OnClickListener clickListener = v -> {
        onHeaderClick(v);
    };


    private void onHeaderClick(View v) {
        // When clickable is false, taps on the icon are ignored.
        if (!clickable) {
            return;
        }
        LoginPresenter.launch(getContext());
    }


    public void setPlusVipMargin(int leftMargin, int topMargin) {
        MarginLayoutParams params = (MarginLayoutParams) plusVipIcon.getLayoutParams();
        params.setMargins(leftMargin, topMargin, 0, 0);
        plusVipIcon.setLayoutParams(params);
    }


    public void setSel(boolean isSel) {
        selectedIcon.setVisibility(isSel ? VISIBLE : GONE);
    }


    private void initPaints() {
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(10);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.parseColor("#99000000"));

        // Text size and baseline scale with the avatar, measured from its top. Example: a 96px
        // avatar gives an 8px text size and a textY of 72 plus 0.8 of 2dp plus the font's full
        // height.
        float textSize = 1.0f * avatarWidth / 12;
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);
        textY = (avatarWidth * 3.0f / 4 +
                ScreenUtil.dpToPx(2) * textSize / 10.0f +
                (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after super.draw so it lands on top of the child views.
        super.draw(canvas);
        if (showRing) {
            if (headerView.isShown()) {
                arcRect.set(headerView.getLeft(), headerView.getTop(),
                        headerView.getRight(), headerView.getBottom());
                // Half the view width minus half the text width centers the text horizontally.
                textX = (getWidth() >> 1) -
                        ((int) textPaint.measureText(text) >> 1);
                // With FILL style and no center, the 30 to 150 degree arc fills the segment cut
                // off across the bottom of the avatar's circle.
                canvas.drawArc(arcRect, 30, 120, false, borderPaint);
                canvas.drawText(text, textX, textY + headerView.getTop(), textPaint);
            }
        }
    }

    public void setSize(int size) {
        avatarWidth = size;
        avatarHeight = size;
        // Unlike initView, no pendant margin is added here: the pendant is 1.25 and the badge 1.5
        // times the size, and the sex icon becomes 20dp instead of 16dp.
        pendantWidth = (int) (size * 1.25f);
        pendantHeight = pendantWidth;
        badgeWidth = badgeHeight = (int) (avatarWidth * 1.5f);
        headerView.getLayoutParams().width = avatarWidth;
        headerView.getLayoutParams().height = avatarHeight;
        pendantIcon.getLayoutParams().width = pendantWidth;
        pendantIcon.getLayoutParams().height = pendantHeight;
        badgeRankIcon.getLayoutParams().width = badgeWidth;
        badgeRankIcon.getLayoutParams().height = badgeHeight;
        plusVipIcon.getLayoutParams().width = ScreenUtil.dpToPx(20);
        plusVipIcon.getLayoutParams().height = ScreenUtil.dpToPx(20);
        // Rerun so the text size, baseline and icon points follow the new size.
        initPaints();
        avatarCenter = SystemUtil.solveQuadratic(ScreenUtil.dpToPx(8), avatarWidth / 2);
        pendantCenter = SystemUtil.solveQuadratic(ScreenUtil.dpToPx(8), pendantWidth / 2);
    }

    public void setImageResource(int resId) {
        headerView.setImageResource(resId);
        headerView.setVisibility(View.VISIBLE);
        pendantIcon.setVisibility(View.GONE);
    }

    public HeadImageView getHeaderView() {
        return headerView;
    }

    public void setHeaderRound(boolean b) {
        headerView.setRound(b);
    }

    public void setViewLayoutParams(boolean isTopForum) {
        // Needs layout params already set on this view, for example after it has been added to a
        // parent.
        getLayoutParams().width = isTopForum ? pendantWidth : avatarWidth;
        getLayoutParams().height = isTopForum ? pendantHeight : avatarHeight;
    }

    private void bindClickListener() {
        plusVipIcon.setOnClickListener(clickListener);
    }

    public void setBadgeRankImageResource(int topId) {
        badgeRankIcon.setImageResource(topId);
        badgeRankIcon.setVisibility(View.VISIBLE);
        pendantIcon.setVisibility(View.INVISIBLE);
    }
}
