/*
 * Builds a title bar in code as a RelativeLayout with a left area, a centred title TextView, a
 * right area and a thin bottom divider. The constructors call initLayout, which adds these three
 * areas and the divider. rebuildBar, which setRightViewType also uses, drops every child reference
 * and refills the left and right areas from TitleBarViewType values through setupLeftViews and
 * setupRightViews. The right area can hold a text button, up to two icon containers, a counter
 * badge over the first icon and a small dot that sits on the bar itself. Most setters return
 * quietly when their view was not built for the chosen types, so callers can use one API for every
 * layout.
 */
package com.zallarix.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar.TitleBarViewType;
import com.zallarix.widget.tint.TintImageView;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;

/**
 * Child views live in fields that stay null until their create method runs. rebuildBar sets them
 * all back to null so that the create methods' "already exists" guards let them be built again.
 */
public class ToolTitleBar extends RelativeLayout {
    /**
     * The left and right areas are always created as RelativeLayouts, and setupLeftViews and
     * setupRightViews rely on that when they cast them to position children with relative rules.
     */
    private View leftView;
    private View rightView;
    private ImageView leftArrowIv;
    protected ImageView rightImage;
    protected ImageView rightImage2;
    /**
     * rightView1 holds rightImage and the counter badge. rightView2 holds rightImage2 and is
     * placed to the left of rightView1 unless adjustRightRules swaps them.
     */
    private RelativeLayout rightView1;
    private RelativeLayout rightView2;
    private TextView leftTv;
    private TextView rightTv;

    public ImageView getLeftArrowIv() {
        return leftArrowIv;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    /**
     * The counter badge drawn over rightImage. It is created together with rightView1 and stays
     * GONE until setRedNum1Text receives a non-zero number.
     */
    private TextView redNum1View;
    /**
     * titleView and titleText point at the same TextView. titleView is used for its id and layout
     * params, and titleText for text and colour calls.
     */
    protected View titleView;
    private View bottomLine;

    protected TextView titleText;
    /**
     * Both constructors build only the skeleton: left area, right area, title and divider. The
     * left and right areas stay empty until rebuildBar or setRightViewType fills them.
     */
    public ToolTitleBar(Context context) {
        super(context);
        initLayout();
    }

    public ToolTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * These ids come from generated resources. The RelativeLayout rules below (RIGHT_OF, LEFT_OF,
     * ALIGN_TOP, ALIGN_RIGHT) refer to them, so each must stay unique within the bar.
     */
    public static final int LEFT_VIEW_ID = R.id.id_titleBar_left_view;
    public static final int TITLE_VIEW_ID = R.id.id_titleBar_title_view;
    public static final int RIGHT_VIEW_ID = R.id.id_titleBar_right_view;

    public static final int LEFT_IV_ID = R.id.id_titleBar_left_iv;
    public static final int LEFT_ARROW_IV_ID = R.id.id_titleBar_left_arrow_iv;
    public static final int LEFT_TV_ID = R.id.id_titleBar_left_tv;

    public static final int RIGHT_TV_ID = R.id.id_titleBar_right_tv;
    public static final int RIGHT_IV1_ID = R.id.id_titleBar_right_iv1;
    public static final int RIGHT_IV2_ID = R.id.id_titleBar_right_iv2;
    public static final int RIGHT_IMAGE2_ID = R.id.id_titleBar_right_image2;
    public static final int RIGHT_IV3_ID = R.id.id_titleBar_right_iv3;
    public static final int RIGHT_TV1_IV_ID = R.id.id_titleBar_right_tv1_iv;

    public ImageView getRightImage2() {
        return rightImage2;
    }

    protected ImageView leftImage;
    /**
     * The dot is added to the bar itself rather than to rightView, so its position comes from
     * margins measured from the bar's right edge.
     */
    protected View rightRedPoint;

    public void setRightImageView2Resource(int resource) {
        if (rightImage2 != null) {
            rightImage2.setImageResource(resource);
        }
    }

    /**
     * Takes a View visibility constant and applies it to rightRedPoint, the view that carries
     * RIGHT_IV3_ID. It does nothing when the dot was not built.
     */
    public void setRightImageView3Visible(int res) {
        if (rightRedPoint != null) {
            rightRedPoint.setVisibility(res);
        }
    }

    /**
     * Returns early when the container already exists, so a second call keeps the first instance
     * and its children.
     */
    private void createLeftView() {
        if (leftView != null) {
            return;
        }

        leftView = new RelativeLayout(getContext());
        leftView.setId(LEFT_VIEW_ID);
        // 10dp of horizontal padding keeps the image, text and arrow off the container's edges.
        leftView.setPadding(ScreenUtil.dpToPx(10), 0,
                ScreenUtil.dpToPx(10), 0);
        layoutLeftView();
    }

    /**
     * Requests a 50dp width, the title-bar height, a 10dp left margin and a 25dp top margin
     * through ViewUtil.resizeView. Being protected, a subclass can supply its own sizing.
     */
    protected void layoutLeftView() {
        final int width = ScreenUtil.dpToPx(50);
        final int height = (int) getResources().getDimension(R.dimen.title_bar_height);
        final int topMargin = ScreenUtil.dpToPx(25);
        final int leftMargin = ScreenUtil.dpToPx(10);

        ViewUtil.resizeView(getContext(), leftView, width, height, leftMargin,
                topMargin);
    }

    protected void createTitleView() {
        if (titleView != null) {
            return;
        }
        // The single assignment gives titleView and titleText the same TextView, which keeps the
        // two fields in step.
        titleView = titleText = new TextView(getContext());
        titleView.setId(TITLE_VIEW_ID);
        TextViewCompat.setTextAppearance(titleText, R.style.public_title_txt_style);
        // The configured colour is set after setTextAppearance, so it overrides any colour the
        // style carries. The same order is used for leftTv and rightTv.
        titleText.setTextColor(ConfigManager.getInstance().getTitleBarTextColor());
        titleText.setSingleLine(true);
        titleText.setIncludeFontPadding(false);
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The container starts empty. setupRightViews later grows its layout width by the width of
     * each part it adds.
     */
    private void createRightView() {
        if (rightView != null) {
            return;
        }
        rightView = new RelativeLayout(getContext());
        rightView.setId(RIGHT_VIEW_ID);
    }

    /**
     * Order matters: the three areas must exist before they are added, and setupRightViews later
     * reads the layout params that are attached here.
     */
    protected void addChildViews() {
        createLeftView();
        createRightView();
        createTitleView();
        // The left area wraps its content at full height. With no rule it sits at the parent's
        // start.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(leftView, lps);
        lps = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(rightView, lps);
        // The title is centred in the whole bar. A 48dp margin on each side keeps it clear of the
        // left and right areas.
        lps = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        lps.leftMargin = ScreenUtil.dpToPx(48);
        lps.rightMargin = ScreenUtil.dpToPx(48);
        addView(titleView, lps);
        // A 0.5dp divider is pinned to the bottom edge across the full width. hideLine, showLine
        // and setLineAlpha act on it.
        bottomLine = new View(getContext());
        bottomLine.setId(R.id.id_titleBar_bottom_line);
        lps = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(0.5f));
        lps.addRule(ALIGN_PARENT_BOTTOM);
        bottomLine.setLayoutParams(lps);
        bottomLine.setBackgroundResource(R.drawable.divider_line);
        addView(bottomLine);
    }

    /**
     * Starts with the back icon and tints it through ViewTintStyles, passing the configured icon
     * colour and a grey colour.
     */
    protected void createLeftImage() {
        if (leftImage != null) {
            return;
        }
        leftImage = new TintImageView(getContext());
        leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        leftImage.setId(LEFT_IV_ID);
        leftImage.setImageResource(R.drawable.icon_top_back);
        ViewTintStyles.setImageTintFromResource(getContext(), leftImage, R.drawable.icon_top_back, ConfigManager.getInstance().getTitleBarIconColor(), null, null, ResourceUtil.getColor(R.color.text_grey));
    }

    /**
     * Uses FIT_CENTER so the arrow drawable scales down into the narrow 20dp slot set in
     * setupLeftViews.
     */
    private void createLeftArrow() {
        if (leftArrowIv != null) {
            return;
        }
        leftArrowIv = new TintImageView(getContext());
        leftArrowIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftArrowIv.setId(LEFT_ARROW_IV_ID);
        ViewTintStyles.setImageTintFromResource(getContext(), leftArrowIv, R.drawable.top_icon_back, ConfigManager.getInstance().getTitleBarIconColor(), null, null, ResourceUtil.getColor(R.color.text_grey));
    }

    /**
     * Long labels stay on one line, capped at 180dp and cut with an ellipsis. The 8dp padding
     * enlarges the touch area around the text.
     */
    private void createLeftTextView() {
        if (leftTv != null) {
            return;
        }
        leftTv = new TextView(getContext());
        leftTv.setId(LEFT_TV_ID);
        TextViewCompat.setTextAppearance(leftTv, R.style.public_sub_title_txt_style);
        final int tvPadding = ScreenUtil.dpToPx(8);
        leftTv.setPadding(tvPadding, tvPadding, tvPadding, tvPadding);
        leftTv.setMaxWidth(ScreenUtil.dpToPx(180));
        leftTv.setEllipsize(TextUtils.TruncateAt.END);
        leftTv.setSingleLine();
        leftTv.setTextColor(ConfigManager.getInstance().getTitleBarTextColor());
    }

    /**
     * Chooses the left children by type. LEFT_IMAGE_TEXT builds the image and the text,
     * LEFT_ONE_IMAGE builds only the image, and LEFT_ONE_TEXT builds only the text. Any other type
     * builds neither, but the arrow is still created.
     */
    protected void setupLeftViews(TitleBarViewType leftType) {

        if (leftType == TitleBarViewType.LEFT_IMAGE_TEXT
                || leftType == TitleBarViewType.LEFT_ONE_IMAGE) {
            createLeftImage();
        }
        if (leftType == TitleBarViewType.LEFT_IMAGE_TEXT
                || leftType == TitleBarViewType.LEFT_ONE_TEXT) {
            createLeftTextView();
        }
        RelativeLayout leftRl = (RelativeLayout) leftView;
        // The LayoutTransition animates changes when left children are shown, hidden, added or
        // removed.
        leftRl.setLayoutTransition(new LayoutTransition());

        if (leftImage != null) {
            // The back image is a 24dp square, centred vertically at the container's start.
            final int width = ScreenUtil.dpToPx(24);
            final int height = ScreenUtil.dpToPx(24);
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    width, height);
            lps.addRule(RelativeLayout.CENTER_VERTICAL);

            leftRl.addView(leftImage, lps);
        }
        if (leftTv != null) {
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lps.addRule(CENTER_VERTICAL);
            // The text sits to the right of the image when there is one, and is centred in the
            // container otherwise.
            if (leftImage != null) {
                lps.addRule(RelativeLayout.RIGHT_OF, LEFT_IV_ID);
            } else {
                lps.addRule(CENTER_IN_PARENT);
            }
            leftRl.addView(leftTv, lps);
        }

        // The arrow is built for every left type and starts GONE, so callers must show it with
        // setLeftArrowIvVisible. It is 20dp wide and full height with 3dp padding, and is placed
        // right of the text when one exists, otherwise centred.
        createLeftArrow();
        setLeftArrowIvVisible(GONE);
        if (leftArrowIv != null) {
            final int height = ScreenUtil.dpToPx(20);
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    height, LayoutParams.MATCH_PARENT);
            lps.addRule(RelativeLayout.CENTER_VERTICAL);
            lps.addRule(CENTER_HORIZONTAL);
            final int padding = ScreenUtil.dpToPx(3);
            leftArrowIv.setPadding(padding, padding, padding, padding);
            if (leftTv != null) {
                lps.addRule(RelativeLayout.RIGHT_OF, LEFT_TV_ID);
            } else {
                lps.addRule(CENTER_IN_PARENT);
            }
            leftRl.addView(leftArrowIv, lps);
        }

    }

    /**
     * Replaces the arrow drawable directly, so the tint applied in createLeftArrow may no longer
     * match the new image.
     */
    public void setIdLeftArrowIv(int res) {
        if (leftArrowIv == null) {
            return;
        }
        leftArrowIv.setImageResource(res);
    }

    public void setLeftArrowIvVisible(int visible) {
        if (leftArrowIv == null) {
            return;
        }
        leftArrowIv.setVisibility(visible);
    }

    /**
     * Builds one of two text styles. RIGHT_ONE_NORMAL_TEXT and RIGHT_TEXT_RED_POINT get a plain
     * button with 16dp side padding, 62dp by bar-height sizing and style aa30. RIGHT_ONE_TEXT and
     * RIGHT_TEXT_IMAGE get a bordered background, 3dp padding and style aa22.
     */
    private void createRightTextView(TitleBarViewType rightType) {
        if (rightTv != null) {
            return;
        }
        rightTv = new TextView(getContext());
        rightTv.setId(RIGHT_TV_ID);
        rightTv.setGravity(Gravity.CENTER);
        rightTv.setSingleLine(true);
        rightTv.setEllipsize(TextUtils.TruncateAt.END);
        if (rightType == TitleBarViewType.RIGHT_ONE_NORMAL_TEXT
                || rightType == TitleBarViewType.RIGHT_TEXT_RED_POINT) {
            final int padding = ScreenUtil.dpToPx(16);
            rightTv.setPadding(padding, 0, padding, 0);
            final int width = ScreenUtil.dpToPx(62);
            final int height = (int) getResources().getDimension(R.dimen.title_bar_height);
            final int topMargin = ScreenUtil.dpToPx(20);
            final int leftMargin = ScreenUtil.dpToPx(16);

            ViewUtil.resizeView(getContext(), rightTv, width, height, leftMargin,
                    topMargin);
            TextViewCompat.setTextAppearance(rightTv, R.style.aa30);
        } else {
            rightTv.setBackgroundResource(R.drawable.bg_black_corner_2_stroke_1_white_btn);
            final int padding = ScreenUtil.dpToPx(3);
            rightTv.setPadding(padding, padding, padding, padding);
            TextViewCompat.setTextAppearance(rightTv, R.style.aa22);
        }
        rightTv.setTextColor(ConfigManager.getInstance().getTitleBarTextColor());
    }

    /**
     * Unlike the other create methods it has no existing-view guard. Each call makes a new
     * container, icon and badge and overwrites the fields, which is fine here only because
     * setupRightViews runs on freshly reset fields.
     */
    private int createRightImageView1(TitleBarViewType rightType) {
        rightView1 = new RelativeLayout(getContext());
        rightView1.setId(RIGHT_IV1_ID);
        rightView1.setBackgroundResource(R.drawable.title_btn_transparent_sel);
        final int width = (int) getResources().getDimension(R.dimen.title_bar_height);
        final int height = (int) getResources().getDimension(R.dimen.title_bar_height);
        final int topMargin = ScreenUtil.dpToPx(18);
        final int leftMargin = ScreenUtil.dpToPx(15);

        ViewUtil.resizeView(getContext(), rightView1, width, height, leftMargin,
                topMargin);

        // The icon is a 24dp square centred in rightView1, and the badge below is anchored to its
        // id.
        rightImage = new TintImageView(getContext());
        rightImage.setId(RIGHT_TV1_IV_ID);
        int icWidth = ScreenUtil.dpToPx(24);
        int icHeight = ScreenUtil.dpToPx(24);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(icWidth, icHeight);
        lps.addRule(CENTER_IN_PARENT);
        rightView1.addView(rightImage, lps);

        redNum1View = new TextView(getContext());
        // The badge starts as a 9dp dot aligned to the icon's top-right corner. setRedNum1Text
        // later switches it to wrap_content with negative margins so it can show a number.
        RelativeLayout.LayoutParams redNum1Lps = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(9), ScreenUtil.dpToPx(9));

        redNum1Lps.addRule(ALIGN_TOP, RIGHT_TV1_IV_ID);
        redNum1Lps.addRule(ALIGN_RIGHT, RIGHT_TV1_IV_ID);

        redNum1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        redNum1View.setBackgroundResource(R.drawable.bg_session_red_point);
        redNum1View.setTextColor(Color.parseColor("#ffffff"));
        redNum1View.setGravity(Gravity.CENTER);
        redNum1View.setVisibility(GONE);
        redNum1View.setIncludeFontPadding(false);
        redNum1View.setMinWidth(ScreenUtil.dpToPx(10));
        redNum1View.setGravity(Gravity.CENTER);
        rightView1.addView(redNum1View, redNum1Lps);

        // remember the original right padding so the red point can shift it and restore it later
        rightPadding = rightView1.getPaddingRight();
        // The returned width is an estimate for the caller's sizing: the 24dp icon plus 30dp, so
        // 54dp.
        return lps.width + ScreenUtil.dpToPx(30);
    }

    /**
     * The returned 46dp matches the width passed to resizeView, and setupRightViews adds it to the
     * right area's width.
     */
    private int createRightImageView2() {
        rightView2 = new RelativeLayout(getContext());
        rightView2.setId(RIGHT_IV2_ID);
        rightView2.setPadding(ScreenUtil.dpToPx(8), 0,
                ScreenUtil.dpToPx(8), 0);
        final int width = ScreenUtil.dpToPx(46);
        final int height = (int) getResources().getDimension(R.dimen.title_bar_height);
        final int topMargin = ScreenUtil.dpToPx(20);
        final int leftMargin = ScreenUtil.dpToPx(8);
        ViewUtil.resizeView(getContext(), rightView2, width, height, leftMargin,
                topMargin);
        rightImage2 = new TintImageView(getContext());
        rightImage2.setId(RIGHT_IMAGE2_ID);
        rightImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int width2 = ScreenUtil.dpToPx(24);
        int height2 = ScreenUtil.dpToPx(24);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                width2, height2);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightView2.addView(rightImage2, lps);
        // Starts with the tinted back icon. Callers change it with setRightImageView2Resource or
        // getRightImage2.
        ViewTintStyles.setImageTintFromResource(getContext(), rightImage2, R.drawable.top_icon_back, ConfigManager.getInstance().getTitleBarIconColor(), null, null, ResourceUtil.getColor(R.color.text_grey));
        return ScreenUtil.dpToPx(46);
    }

    /**
     * The dot is created GONE. setRightRedPointVisiable or setRedPointCount makes it appear.
     */
    private void createRightRedPoint() {
        if (rightRedPoint != null) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setId(RIGHT_IV3_ID);
        textView.setBackgroundResource(R.drawable.message_red_point_tip_bg);
        textView.setVisibility(GONE);
        TextViewCompat.setTextAppearance(textView, R.style.red_point);
        textView.setGravity(Gravity.CENTER);
        rightRedPoint = textView;
    }

    /**
     * Builds the right side from one type. RIGHT_ONE_TEXT, RIGHT_ONE_NORMAL_TEXT, RIGHT_TEXT_IMAGE
     * and RIGHT_TEXT_RED_POINT get text. The image types, RIGHT_TEXT_IMAGE, two or three pictures
     * and RIGHT_IMAGE_REDPOINT get rightView1. Two or three pictures add rightView2. Three
     * pictures and both red-point types add the dot. The widths of the created parts are summed to
     * size the title.
     */
    protected void setupRightViews(TitleBarViewType rightType) {
        if (rightType == TitleBarViewType.RIGHT_ONE_TEXT
                || rightType == TitleBarViewType.RIGHT_ONE_NORMAL_TEXT
                || rightType == TitleBarViewType.RIGHT_TEXT_IMAGE
                || rightType == TitleBarViewType.RIGHT_TEXT_RED_POINT) {
            createRightTextView(rightType);

        }
        // These are rightView's params from addChildViews, so initLayout must have run first. Each
        // created part adds its width here.
        RelativeLayout.LayoutParams lps = (LayoutParams) rightView.getLayoutParams();

        if (rightType == TitleBarViewType.RIGHT_ONE_IMAGE
                || rightType == TitleBarViewType.RIGHT_TEXT_IMAGE
                || rightType == TitleBarViewType.RIGHT_TWO_PICS
                || rightType == TitleBarViewType.RIGHT_THREE_PICS
                || rightType == TitleBarViewType.RIGHT_IMAGE_REDPOINT) {
            // For RIGHT_TWO_PICS the running width grows by 54dp here and by 46dp for rightView2
            // below.
            int width = createRightImageView1(rightType);
            lps.width += width;
        }
        if (rightType == TitleBarViewType.RIGHT_TWO_PICS
                || rightType == TitleBarViewType.RIGHT_THREE_PICS) {
            int width = createRightImageView2();
            lps.width += width;
        }
        if (rightType == TitleBarViewType.RIGHT_THREE_PICS
                || rightType == TitleBarViewType.RIGHT_IMAGE_REDPOINT
                || rightType == TitleBarViewType.RIGHT_TEXT_RED_POINT) {
            createRightRedPoint();
        }

        RelativeLayout rightRl = (RelativeLayout) rightView;
        RelativeLayout.LayoutParams lps1;
        // rightView1 is added as a 48dp square at the right edge of rightView. These params
        // replace the ones its layout was given in createRightImageView1.
        if (rightView1 != null) {
            lps1 = new RelativeLayout.LayoutParams(
                    ScreenUtil.dpToPx(48),
                    ScreenUtil.dpToPx(48));
            lps1.addRule(ALIGN_PARENT_RIGHT);
            rightRl.addView(rightView1, lps1);
        }

        if (rightView2 != null) {
            lps1 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Adds rightView2's margins to the running width. These params are freshly built just
            // above.
            lps.width += lps1.leftMargin + lps1.rightMargin;
            lps1.addRule(LEFT_OF, RIGHT_IV1_ID);
            rightRl.addView(rightView2, lps1);
        }
        // The 6dp dot sits 8dp from the right and 5dp from the top next to a text button, and 16dp
        // and 8dp from those edges next to an icon.
        if (rightRedPoint != null) {
            int width = ScreenUtil.dpToPx(6);
            lps1 = new RelativeLayout.LayoutParams(width, width);
            if (rightType == TitleBarViewType.RIGHT_TEXT_RED_POINT) {
                lps1.rightMargin = ScreenUtil.dpToPx(8);
                lps1.topMargin = ScreenUtil.dpToPx(5);
                lps1.addRule(ALIGN_PARENT_RIGHT);
            } else {
                lps1.rightMargin = ScreenUtil.dpToPx(16);
                lps1.topMargin = ScreenUtil.dpToPx(8);
                lps1.addRule(ALIGN_PARENT_RIGHT);
            }
            addView(rightRedPoint, lps1);
        }
        // Plain text buttons fill the area's height with centred text. The bordered button is 38
        // by 21dp, left of rightView1, with a 16dp right margin, and adds 38 + 16 = 54dp to the
        // running width.
        if (rightTv != null) {
            if (rightType == TitleBarViewType.RIGHT_ONE_NORMAL_TEXT
                    || rightType == TitleBarViewType.RIGHT_TEXT_RED_POINT) {
                lps1 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rightTv.setGravity(Gravity.CENTER);
            } else {
                final int width = ScreenUtil.dpToPx(38);
                final int height = ScreenUtil.dpToPx(21);
                lps1 = new RelativeLayout.LayoutParams(width, height);
                lps1.addRule(LEFT_OF, RIGHT_IV1_ID);
                lps1.addRule(CENTER_VERTICAL);
                lps1.rightMargin = ScreenUtil.dpToPx(16);
                lps.width += lps1.width + lps1.rightMargin;
            }

            rightRl.addView(rightTv, lps1);
        }
        // The title gets the smaller screen side minus the right area's width minus 48dp. For
        // example, once that width reaches 100dp on a 360dp-wide screen, the title is 360 - 100 -
        // 48 = 212dp wide.
        RelativeLayout.LayoutParams titleLps = (LayoutParams) titleView.getLayoutParams();

        if (rightType == TitleBarViewType.RIGHT_TWO_PICS
                || rightType == TitleBarViewType.RIGHT_THREE_PICS
                || rightType == TitleBarViewType.RIGHT_TEXT_IMAGE) {
            titleLps.width = ScreenUtil.getMinScreenSide() - lps.width - ScreenUtil.dpToPx(48);
        } else {
            titleLps.width = ScreenUtil.getMinScreenSide() - lps.width - ScreenUtil.dpToPx(48);
        }
    }

    /**
     * Always rebuilds with LEFT_ONE_IMAGE, so any earlier left text or configuration is replaced.
     */
    public void setRightViewType(TitleBarViewType type) {
        rebuildBar(TitleBarViewType.LEFT_ONE_IMAGE, type);
    }

    /**
     * 重新搭建titlebar
     */
    public void rebuildBar(TitleBarViewType leftType, TitleBarViewType rightType) {
        // Clearing the fields after removeAllViews lets the create methods' guards build new views
        // instead of returning detached ones. Listeners and text set on the old views are lost.
        removeAllViews();
        leftView = null;
        rightView = null;
        titleView = null;
        titleText = null;
        leftTv = null;
        leftImage = null;
        leftArrowIv = null;
        rightImage2 = null;
        rightRedPoint = null;
        rightImage = null;
        rightTv = null;
        rightView1 = null;
        rightView2 = null;
        // initLayout must come first, because both setup methods cast leftView and rightView and
        // read their layout params.
        initLayout();
        setupLeftViews(leftType);
        setupRightViews(rightType);
    }

    /**
     * In the layout editor nothing is built, so the child fields stay null there.
     */
    private void initLayout() {
        if (isInEditMode()) {
            return;
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        addChildViews();
    }

    public void setTitle(int resId) {
        if (this.titleText != null) {
            this.titleText.setText(resId);
        }
    }

    /**
     * Null or empty text is ignored, so the previous title stays visible. The resource-id overload
     * has no such check.
     */
    public void setTitle(CharSequence text) {
        if (this.titleText != null && !TextUtils.isEmpty(text)) {
            this.titleText.setText(text);
        }
    }

    /**
     * The argument goes straight to TextView.setTextColor, so it is applied as a colour value.
     */
    public void setTitleTextColor(int resId) {
        titleText.setTextColor(resId);
    }

    public void setTitleTextColor(ColorStateList color) {
        titleText.setTextColor(color);
    }

    public void setLeftImage(int resId) {
        if (leftImage == null) {
            return;
        }
        leftImage.setImageResource(resId);
    }

    /**
     * Width and height are in pixels and replace the 24dp size set in setupLeftViews.
     */
    public void setLeftImageSize(int w, int h) {
        if (leftImage == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
        lp.width = w;
        lp.height = h;
        leftImage.setLayoutParams(lp);
    }

    /**
     * Makes the left area visible and puts the listener on the whole container, so a tap anywhere
     * in it fires.
     */
    public void setLeftButtonClickListener(OnClickListener l) {
        leftView.setVisibility(VISIBLE);
        leftView.setOnClickListener(l);
    }

    /**
     * The text goes on leftTv, but the listener is attached to the whole left container.
     */
    public void setLeftTextButtonClickListener(String text, OnClickListener l) {
        if (leftTv == null) {
            return;
        }
        leftView.setVisibility(VISIBLE);
        leftTv.setText(text);
        leftView.setOnClickListener(l);
    }

    public void setLeftTextViewVisible(int visible) {
        if (leftTv == null) {
            return;
        }
        leftTv.setVisibility(visible);

    }


    /**
     * Delegates to rightView1, so the touch target is the 48dp container rather than just the 24dp
     * icon.
     */
    public void setRightButtonClickListener(OnClickListener listener) {
        setRightImageView1OnClickListener(listener);
    }


    public void setRightButtonLongClickListener(OnLongClickListener l) {
        if (rightView1 == null) return;
        rightView1.setOnLongClickListener(l);
    }

    /**
     * With empty text the button is hidden and no listener is attached, so text must be set before
     * this call.
     */
    public void setRightTextButtonClickListener(OnClickListener l) {
        if (rightTv == null) {
            return;
        }
        if (TextUtils.isEmpty(rightTv.getText().toString())) {
            rightTv.setVisibility(View.GONE);
        } else {
            rightTv.setClickable(true);
            rightTv.setOnClickListener(l);
        }
    }

    /**
     * Sets text and listener without an emptiness check and leaves visibility as it is.
     */
    public void setRightTextButtonClickListener(String name, OnClickListener l) {
        if (rightTv == null) {
            return;
        }
        rightTv.setText(name);
        rightTv.setOnClickListener(l);
    }

    public void setRightImageView1OnClickListener(OnClickListener l) {
        if (rightView1 == null) return;
        rightView1.setOnClickListener(l);
    }

    public void setRightImageView2OnClickListener(OnClickListener l) {
        if (rightView2 == null) return;
        rightView2.setOnClickListener(l);
    }


    public void setRightImageVisiable(int visiable) {
        if (rightImage == null) {
            return;
        }
        rightImage.setVisibility(visiable);
    }

    /**
     * Stays 0 until createRightImageView1 saves rightView1's padding. Only
     * setRightRedPointVisiable reads it.
     */
    int rightPadding = 0;

    /**
     * Showing the point narrows rightView1's right padding by 3dp, but only while the padding
     * still equals the saved value, so repeated VISIBLE calls shift it once. Any other visibility
     * restores the saved padding. The padding is only adjusted when rightView1 exists.
     */
    public void setRightRedPointVisiable(int visiable) {
        if (rightRedPoint == null) {
            return;
        }
        if (rightView1 != null && visiable == View.VISIBLE) {
            int padding = rightView1.getPaddingRight();
            if (rightPadding - padding == 0)
                rightView1.setPadding(rightView1.getPaddingLeft(), rightView1.getPaddingTop(), rightView1.getPaddingRight() - ScreenUtil.dpToPx(3), rightView1.getPaddingBottom());
        } else if (rightView1 != null) {
            rightView1.setPadding(rightView1.getPaddingLeft(), rightView1.getPaddingTop(), rightPadding, rightView1.getPaddingBottom());
        }
        rightRedPoint.setVisibility(visiable);
    }

    public void setRightSendButtonImage(int res) {
        if (rightTv == null) {
            return;
        }
        rightTv.setBackgroundResource(res);
    }

    public void setLeftBtnTxt(String txt) {
        if (leftTv == null) {
            return;
        }
        leftTv.setText(txt);
        leftTv.setVisibility(VISIBLE);
    }

    public void setRightBtnTextColor(int color) {
        if (rightTv == null) {
            return;
        }

        try {
            // Accept either a color resource ID or a raw color value
            color = ContextCompat.getColor(getContext(), color);
        } catch (Exception e) {
            // the color wasn't a resource ID - use it as is
        }

        rightTv.setTextColor(color);
    }

    public void setRightBtnTextColor(ColorStateList c) {
        rightTv.setTextColor(c);
    }

    public void hideRightImage() {
        if (rightImage == null) {
            return;
        }
        rightImage.setVisibility(GONE);
    }

    public void hideTitle() {
        if (this.titleText != null) {
            this.titleText.setVisibility(GONE);
        }
    }

    public void hideRightTextBtn() {
        if (rightTv == null) {
            return;
        }
        rightTv.setVisibility(GONE);
    }

    public void showRightImage() {
        if (rightImage == null) {
            return;
        }
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightImageShow(int visibility) {
        if (rightImage == null) {
            return;
        }
        rightImage.setVisibility(visibility);
    }

    public void setRightBtnTextShow(int visibility) {
        if (rightTv == null) {
            return;
        }
        rightTv.setVisibility(visibility);
    }

    /**
     * Returns an empty string when no text button was built, never null.
     */
    public String getRightBtnTxt() {
        if (rightTv == null) {
            return "";
        }
        return rightTv.getText().toString();
    }

    /**
     * Setting text also forces the button VISIBLE, undoing an earlier hide.
     */
    public void setRightBtnTxt(String txt) {
        if (rightTv == null) {
            return;
        }
        rightTv.setText(txt);
        rightTv.setVisibility(VISIBLE);
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public ImageView getRightBtn() {
        return rightImage;
    }

    public TextView getRightTextBnt() {
        return rightTv;
    }

    public TextView getTitleTv() {
        return titleText;
    }

    /**
     * 标题栏右侧所有的控件的可见性
     */
    public void setRightViewVisible(int visible) {
        rightView.setVisibility(visible);
    }

    /**
     * 标题栏左侧所有的控件的可见性
     */
    public void setLeftViewVisible(int visible) {
        leftView.setVisibility(visible);
    }

    /**
     * 将标题屏幕居中
     */
    public void setTitleTextViewCenterInTitleBar() {
        // Adding RIGHT_OF and LEFT_OF with anchor 0 removes those rules before the title is
        // centred again.
        LayoutParams lps = (LayoutParams) titleText.getLayoutParams();
        lps.addRule(RIGHT_OF, 0);
        lps.addRule(LEFT_OF, 0);
        lps.addRule(CENTER_IN_PARENT);
        titleText.setGravity(Gravity.CENTER);
    }

    /**
     * 使顶部右侧文字的样式和icon样式相同
     */
    public void styleRightTextAsIcon() {
        // Strips the bordered look (background, padding, aa22 style) that non-plain types get,
        // then lets ViewUtil resize the button to 30dp. After that, the width is reset to
        // wrap_content, the height to 30dp and the right margin to 0.
        rightTv.setBackgroundResource(R.color.transparent);
        rightTv.setPadding(0, 0, 0, 0);
        rightTv.setGravity(Gravity.CENTER);
        TextViewCompat.setTextAppearance(rightTv, R.style.aa30);
        final int height = ScreenUtil.dpToPx(30);
        final int width = height;
        ViewUtil.resizeView(getContext(), rightTv, width, height, 0,
                ScreenUtil.dpToPx(20));

        LayoutParams lp = (LayoutParams) rightTv.getLayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = height;
        lp.rightMargin = 0;

    }

    public void setLeftImageVisible(int visibility) {
        leftImage.setVisibility(visibility);
    }

    public View getRightView1() {
        return rightView1;
    }

    public View getRightView2() {
        return rightView2;
    }

    public void hideLeftImage() {
        if (leftImage == null) {
            return;
        }
        leftImage.setVisibility(View.GONE);
    }

    public void showLeftImage() {
        if (leftImage == null) {
            return;
        }
        leftImage.setVisibility(View.VISIBLE);
    }

    public void hideLeftText() {
        if (leftTv == null) {
            return;
        }
        leftTv.setVisibility(View.GONE);
    }

    public void showLeftText() {
        if (leftTv == null) {
            return;
        }
        leftTv.setVisibility(View.VISIBLE);
    }

    public void setRightImageView2Visibility(int visibility) {
        if (rightView2 != null) {
            rightView2.setVisibility(visibility);
        }
    }

    public ImageView getLeftIv() {
        return leftImage;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    /**
     * The enabled flag also picks the text colour from ResourceUtil.getThemeColor, so the colour
     * follows the state.
     */
    public void setRightTextEnabled(boolean enable) {
        rightTv.setEnabled(enable);
        rightTv.setTextColor(ResourceUtil.getThemeColor(enable));
    }

    /**
     * Hides the badge for 0 and shows the number otherwise. If the badge already shows the same
     * number it stays visible and nothing is reset. Text containing "99" is shown and then
     * re-evaluated. For example, with "5" shown, 5 returns early, 0 hides the badge and 12 shows
     * "12".
     */
    public void setRedNum1Text(int num) {
        if (redNum1View == null) {
            return;
        }
        String text = redNum1View.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("99")) {
                redNum1View.setVisibility(View.VISIBLE);
            } else if (text.equals(String.valueOf(num))) {
                redNum1View.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (num == 0) {
            redNum1View.setVisibility(View.GONE);
        } else {
            redNum1View.setVisibility(View.VISIBLE);
            text = String.valueOf(num);

            // Once it shows a number, the badge wraps its text and uses -3dp right and -10dp top
            // margins to sit up and outward from the icon's corner.
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) redNum1View.getLayoutParams();
            lps.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lps.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            lps.rightMargin = -ScreenUtil.dpToPx(3);
            lps.topMargin = -ScreenUtil.dpToPx(10);
            redNum1View.setText(text);
        }
    }

    public void setRedNum1Visibility(int visibility) {
        if (redNum1View != null) {
            redNum1View.setVisibility(visibility);
        }
    }

    public void setRedNum1Bg(int resId) {
        if (redNum1View != null) {
            // 0 or the transparent colour resource clears the background entirely instead of
            // loading a drawable.
            if (resId == 0 || resId == R.color.transparent) {
                redNum1View.setBackground(null);
            } else {
                redNum1View.setBackgroundResource(resId);
            }
        }
    }

    /**
     * Expects a colour resource id, resolved through ContextCompat. 0 is ignored.
     */
    public void setRedNum1TextColor(@ColorRes int color) {
        if (color == 0) return;
        if (redNum1View != null) {
            redNum1View.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }

    /**
     * Widens the icon to 62dp with 16dp side padding, leaving 62 - 32 = 30dp for the drawable. It
     * also clears rightView1's padding.
     */
    public void resizeRightImage() {
        if (rightView1 == null || rightImage == null) return;
        rightImage.getLayoutParams().width = ScreenUtil.dpToPx(62);
        rightImage.setPadding(ScreenUtil.dpToPx(16), 0, ScreenUtil.dpToPx(16), 0);
        rightView1.setPadding(0, 0, 0, 0);
    }

    /**
     * Holds the last colour passed through setBackgroundColor. A background set any other way is
     * not reflected, and the value is 0 until the first call.
     */
    private int backgroundColor;

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public int getBackgroundColorInt() {
        return backgroundColor;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public void setRightImage(int res) {
        if (rightImage == null) {
            return;
        }
        rightImage.setImageResource(res);
    }


    public View getTitleView() {
        return titleView;
    }

    public void hideLine() {
        bottomLine.setVisibility(View.GONE);
    }

    public void showLine() {
        bottomLine.setVisibility(View.VISIBLE);

    }

    public void setLineAlpha(float alpha) {
        bottomLine.setAlpha(alpha);
    }

    /**
     * Only sets the title text, null or empty included. It does not move the title.
     */
    public void setTitleInLeft(final String title) {
        if (this.titleText != null) {
            this.titleText.setText(title);
        }
    }

    /**
     * Swaps the icon order: rightView2 moves to the right edge and rightView1 goes to its left.
     */
    public void adjustRightRules() {
        if (rightView2 != null) {
            RelativeLayout.LayoutParams lps2 = (RelativeLayout.LayoutParams) rightView2.getLayoutParams();
            // removeRule exists from API 17. On older levels a rule is cleared by adding it again
            // with anchor 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lps2.removeRule(RelativeLayout.LEFT_OF);
            } else {
                lps2.addRule(LEFT_OF, 0);
            }
            lps2.addRule(ALIGN_PARENT_RIGHT);
            rightView2.setLayoutParams(lps2);
        }

        if (rightView1 != null) {
            RelativeLayout.LayoutParams lps1 = (RelativeLayout.LayoutParams) rightView1.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lps1.removeRule(ALIGN_PARENT_RIGHT);
            } else {
                lps1.addRule(ALIGN_PARENT_RIGHT, 0);
            }
            lps1.addRule(LEFT_OF, RIGHT_IV2_ID);
            rightView1.setLayoutParams(lps1);
        }


    }

    /**
     * The value is in dp and replaces the -3dp margin set by setRedNum1Text.
     */
    public void setRedNum1RightMargin(int value) {
        if (redNum1View != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) redNum1View.getLayoutParams();
            lp.rightMargin = ScreenUtil.dpToPx(value);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The cast holds because createRightRedPoint always builds a TextView.
     */
    public void setRedPointCount(int count) {
        RedPoint.handleRedPointView((TextView) rightRedPoint, count);
    }


}
