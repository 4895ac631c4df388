/*
 * Shows a bubble above an anchor view with a voice's text and, when the voice has fight stats and
 * a skill package is present, a row of attack, defence, magic and cool-down values. The
 * constructor inflates the layout and builds one PopupWindow that every show reuses. Each show
 * refills the views, then estimates the bubble width and text height with the text view's Paint.
 * It sizes and clamps the content box and arrow to the screen's shorter side before showing the
 * window above the anchor. hide dismisses the window and hides the root, and show makes the root
 * visible again.
 */
package com.jallenia.douqu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.dao.FightProperty;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.session.SimpleImageTextView;

/**
 * 弹出窗
 */

public class VoiceTextPopup {
    private View contentView;
    private TextView popupTextView;
    private PopupWindow popupWindow;
    /**
     * Paint of popupTextView, used for every width and height measurement so they match the
     * rendered font; it can only be read after initViews assigns popupTextView.
     */
    private Paint paint;
    private View skillView;
    private SimpleImageTextView magicView;
    private SimpleImageTextView attackView;
    private SimpleImageTextView defenceView;
    private SimpleImageTextView coolView;
    private View arrowView;
    private View rootView;

    public VoiceTextPopup(Context context) {
        initViews(context);
        paint = popupTextView.getPaint();
    }

    private void initViews(Context context) {
        rootView = View.inflate(context, R.layout.popup_window_voice_text, null);
        // This 15 dp side padding on the root is subtracted in every screen-edge calculation in
        // show.
        rootView.setPadding(ScreenUtil.dpToPx(15), 0, ScreenUtil.dpToPx(15), 0);
        contentView = rootView.findViewById(R.id.contentView);
        popupTextView = (TextView) rootView.findViewById(R.id.popupWindowTextView);
        arrowView = rootView.findViewById(R.id.arrowImageView);

        skillView = rootView.findViewById(R.id.skillView);
        magicView = (SimpleImageTextView) rootView.findViewById(R.id.magicTextView);
        attackView = (SimpleImageTextView) rootView.findViewById(R.id.attackTextView);
        defenceView = (SimpleImageTextView) rootView.findViewById(R.id.defenceTextView);
        coolView = (SimpleImageTextView) rootView.findViewById(R.id.coolTextView);

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
        // A background drawable is set because older platform versions need one for an outside
        // touch to dismiss the PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The window is focusable and outside-touchable but not touchable, so touches inside the
        // bubble are not handled by it.
        popupWindow.setTouchable(false);
    }

    /**
     * The null checks let this run at any time. The root is hidden here, and show sets it visible
     * again before sizing.
     */
    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (rootView != null) {
            if (rootView.getVisibility() == View.VISIBLE) {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    public void show(View view, Voice voice, boolean hasSkillPackage) {
        popupTextView.setText(voice.getVoiceString());
        // The text size is set in pixels from 12 dp before measuring, so the Paint measurements
        // below use that size.
        popupTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(12));
        FightProperty fightProperty = voice.getFightProperty();
        // Stats appear only when a FightProperty exists and hasSkillPackage is true; the same test
        // gates the width and height terms later.
        if (fightProperty != null && hasSkillPackage) {
            // 设置默认技能
            skillView.setVisibility(View.VISIBLE);
            attackView.setText(String.valueOf(fightProperty.getAttack()));
            defenceView.setText(String.valueOf(fightProperty.getDefence()));
            magicView.setText(String.valueOf(fightProperty.getMagic()));
            coolView.setText(String.valueOf(fightProperty.getCoolDurationText()));

            // 设置字体颜色
            attackView.setTextColor(R.color.pure_white);
            defenceView.setTextColor(R.color.pure_white);
            magicView.setTextColor(R.color.pure_white);
            coolView.setTextColor(R.color.pure_white);

            // 设置技能图标
            attackView.setImage(R.drawable.icon_attack_popup, ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8));
            defenceView.setImage(R.drawable.icon_defence, ScreenUtil.dpToPx(7), ScreenUtil.dpToPx(8));
            magicView.setImage(R.drawable.icon_magic_popup, ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(8));
            coolView.setImage(R.drawable.icon_cool_popup, ScreenUtil.dpToPx(7), ScreenUtil.dpToPx(8));


        } else {
            // Without stats, the content box gets 12 dp side padding and 8 dp top and bottom
            // padding, which feeds textHPadding below.
            skillView.setVisibility(View.GONE);
            contentView.setPadding(ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(8),
                    ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(8));
        }

        int locations[] = new int[2];
        // Gets the anchor's position in its window; only the x value is used, to centre the bubble
        // and arrow.
        view.getLocationInWindow(locations);

        // 显示当前窗口
        rootView.setVisibility(View.VISIBLE);

        // 初步设置布局
        int textHPadding = contentView.getPaddingLeft() + contentView.getPaddingRight();
        int textWidth = (int) paint.measureText(voice.getVoiceString());

        int skillNameWidth = 0, skillWidth = 0;
        if (fightProperty != null && hasSkillPackage) {
            // Stats row width is the four value strings measured with the text Paint, plus each
            // item's inner text margin and outer left margin, plus 27 dp and 20 dp.
            skillNameWidth = (int) (paint.measureText(String.valueOf(fightProperty.getAttack())) +
                    paint.measureText(String.valueOf(fightProperty.getDefence())) +
                    paint.measureText(String.valueOf(fightProperty.getMagic())) +
                    paint.measureText(String.valueOf(fightProperty.getCoolDurationText())) +
                    attackView.getTextViewLeftMargin() +
                    defenceView.getTextViewLeftMargin() +
                    magicView.getTextViewLeftMargin() +
                    coolView.getTextViewLeftMargin() +
                    ((ViewGroup.MarginLayoutParams) attackView.getLayoutParams()).leftMargin +
                    ((ViewGroup.MarginLayoutParams) defenceView.getLayoutParams()).leftMargin +
                    ((ViewGroup.MarginLayoutParams) magicView.getLayoutParams()).leftMargin +
                    ((ViewGroup.MarginLayoutParams) coolView.getLayoutParams()).leftMargin +
                    ScreenUtil.dpToPx(27) +
                    ScreenUtil.dpToPx(20));
        }
        // The box takes the wider of text-plus-padding and the stats row; for example, 200 px of
        // text, 48 px of padding and a 230 px row give 248 px.
        skillWidth = textWidth + textHPadding > skillNameWidth ?
                textWidth + textHPadding : skillNameWidth;
        //大体范围
        int textHeight = measureTextHeight(voice.getVoiceString());

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = skillWidth;
        int leftMargin;
        // There are three width cases, each comparing skillWidth plus textHPadding. If it is wider
        // than the shorter screen side, the box fills that side minus root padding. If it is
        // narrower than the anchor, the box matches the anchor width. Otherwise it keeps
        // skillWidth.
        if (skillWidth + textHPadding > ScreenUtil.getMinScreenSide()) {
            //宽度不够
            leftMargin = rootView.getPaddingLeft() + contentView.getPaddingLeft();
            layoutParams.width =
                    ScreenUtil.getMinScreenSide() - rootView.getPaddingLeft() - rootView.getPaddingRight();
        } else {
            if (skillWidth + textHPadding < view.getWidth()) { //宽度太短
                leftMargin = rootView.getPaddingLeft();
                layoutParams.width = view.getWidth();
            } else { //宽度够用
                leftMargin = rootView.getPaddingLeft();
                layoutParams.width = skillWidth;
            }
        }

        // Centres the box on the anchor. Example: an anchor at x 300 with width 100, a 248 px box
        // and an offset of 45 give 300 - 45 - 74 = 181.
        layoutParams.leftMargin = locations[0] - leftMargin - (layoutParams.width - view.getWidth()) / 2;
        // The box is clamped to the left edge; otherwise it is pulled left by the amount its right
        // edge passes the usable width. Example: with 1000 px usable, margin 900 and width 248,
        // the overshoot is 148, so the margin becomes 752.
        if (layoutParams.leftMargin <= 0) {
            // 左超出
            layoutParams.leftMargin = 0;
        } else {
            if (layoutParams.leftMargin + layoutParams.width >
                    ScreenUtil.getMinScreenSide() - rootView.getPaddingLeft() - rootView.getPaddingRight()) {
                // 右超出
                layoutParams.leftMargin = layoutParams.leftMargin - (layoutParams.leftMargin + layoutParams.width -
                        ScreenUtil.getMinScreenSide() + rootView.getPaddingLeft() + rootView.getPaddingRight());
            }
        }

        ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
        // The arrow is centred on the anchor's midpoint, less the content box's left padding; the
        // clamping above does not move it.
        arrowParams.leftMargin = locations[0] +
                view.getWidth() / 2 - arrowView.getLayoutParams().width / 2 - contentView.getPaddingLeft();

        // The skill row height counts only when the row is shown. It joins the anchor height, text
        // height, vertical padding, arrow height and 2 dp in a negative yOff, which lifts the
        // drop-down from below the anchor to above it.
        int skillHeight = voice.getFightProperty() == null || !hasSkillPackage ?
                0 : skillView.getLayoutParams().height;

        // 显示窗口
        int yOff = -view.getHeight() - textHeight -
                contentView.getPaddingTop() - contentView.getPaddingBottom() - skillHeight -
                arrowView.getLayoutParams().height - ScreenUtil.dpToPx(2); //还有字与字之间的距离

        if (AppLogger.isDebugEnabled()) {
            // The debug log is posted so the TextView lays out first and its real line count can
            // be logged beside the estimated height.
            popupTextView.post(() -> logHeight(textHeight));
        }

        // Dismissing first lets a popup already on screen be shown again at the new anchor with
        // the new sizes.
        popupWindow.dismiss();
        popupWindow.showAsDropDown(view, 0, yOff);
        measureTextHeight(voice.getVoiceString());
    }

    private void logHeight(int textHeight) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("popup", "line = " + popupTextView.getLineCount() +
                    " height = " + textHeight);
        }
    }

    /**
     * Estimates wrapped height by summing piece widths until the running width reaches the usable
     * width or the last piece is reached. The usable width is the shorter side minus root and
     * content padding. Each such point counts one 12 dp line and restarts the sum, and 2 dp gaps
     * go between lines. Example: 3 lines at 36 px plus 2 gaps of 6 px give 120 px.
     */
    private int measureTextHeight(String text) {
        Rect rect = new Rect();
        String[] textArray = text.split("");
        int width = ScreenUtil.getMinScreenSide() - rootView.getPaddingLeft() - rootView.getPaddingRight()
                - contentView.getPaddingLeft() - contentView.getPaddingRight();
        float lineWidth = 0;
        int textHeight = 0;
        int line = 0;
        int startIndex = 0;
        for (int i = 0; i < textArray.length; i++) {
            lineWidth += paint.measureText(textArray[i]);
            if (lineWidth >= width || i == textArray.length - 1) {
                paint.getTextBounds(text, startIndex, i, rect);
                textHeight += ScreenUtil.dpToPx(12); // 升降行高
                startIndex = i + 1;
                lineWidth = 0;
                line++;
            }
        }
        line--;
        int lineSpace = ScreenUtil.dpToPx(2);
        return textHeight + line * lineSpace;
    }
}
