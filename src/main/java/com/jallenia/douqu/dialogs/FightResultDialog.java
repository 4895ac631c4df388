/*
 * Shows a post-match result screen: a title image over its backdrop, a background image, a one- or
 * two-digit score drawn with digit images and a sign, a hint line and two buttons. The constructor
 * inflates the layout, sizes the window to the upper part of the screen and scales every piece to
 * the screen through layoutViews. Callers then pick the look with setResultType or the single
 * image setters, fill in the score and hint, and attach button listeners. The context must be an
 * Activity, and a BaseActivity for back handling, because it is cast to both.
 */
package com.jallenia.douqu.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

/**
 * 应赛结果
 */

public class FightResultDialog extends Dialog {
    /**
     * Host passed in; it is cast to Activity for the status bar height and to BaseActivity when
     * back is pressed.
     */
    private final Context context;
    private ImageView bgImageView;
    private TextView cancelTextView;
    private TextView confirmTextView;
    private View scoreView;
    private TextView bottomHintTextView;

    private ImageView addImageView;
    private ImageView firstDigitView;
    private ImageView secondDigitView;
    private ImageView bgTitleImageView;
    private ImageView titleImageView;
    private View bottomView;
    private View rootView;

    public FightResultDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.dialog_challenge_result, null);
        setContentView(view);
        rootView = view;
        bgImageView = (ImageView) view.findViewById(R.id.bgImageView);
        bgTitleImageView = (ImageView) view.findViewById(R.id.bgTitleImageView);
        titleImageView = (ImageView) view.findViewById(R.id.titleImageView);
        addImageView = (ImageView) view.findViewById(R.id.addImageView);
        firstDigitView = (ImageView) view.findViewById(R.id.numberImageView1);
        secondDigitView = (ImageView) view.findViewById(R.id.numberImageView2);
        bottomHintTextView = (TextView) view.findViewById(R.id.bottomHintTextView);
        bottomView = view.findViewById(R.id.bottomView);
        cancelTextView = (TextView) view.findViewById(R.id.cancelTextView);
        confirmTextView = (TextView) view.findViewById(R.id.confirmTextView);
        scoreView = view.findViewById(R.id.scoreView);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //窗口的宽度
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height is 557/667 of the longer screen side plus the status bar, e.g. a 1334 px side
            // gives 1114 px plus the status bar height. Gravity.TOP pins the window to the top of
            // the screen.
            lp.height = (int) (ScreenUtil.getMaxScreenSide() * 557.0f / 667.0f) + ScreenUtil.getStatusBarHeight((Activity) context);
            lp.gravity = Gravity.TOP;
            dialogWindow.setAttributes(lp);
        }
        // Taps outside do not close it; back still does, see onBackPressed.
        setCanceledOnTouchOutside(false);

        // The default cancel handler only dismisses; setButtonListeners replaces it.
        cancelTextView.setOnClickListener(v -> onCancelClick(v));
        layoutViews();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Sets sizes and margins as fractions of the screen's longer and shorter sides, so the
     * proportions hold on any screen. The top margins are chained, so changing one piece moves
     * every piece computed from it.
     */
    private void layoutViews() {
        ViewGroup.MarginLayoutParams titleImageLayoutParams = ((ViewGroup.MarginLayoutParams) bgTitleImageView.getLayoutParams());
        // With a 1334 px longer side, the height (80/667 of it) is 160 px and the top margin
        // (136/667) is 272 px plus 10dp.
        titleImageLayoutParams.height = (int) (80 / 667.0f * ScreenUtil.getMaxScreenSide());
        titleImageLayoutParams.topMargin = (int) (136 / 667.0f * ScreenUtil.getMaxScreenSide()) + ScreenUtil.dpToPx(10.0f);
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) bgImageView.getLayoutParams());
        layoutParams.width = (int) (ScreenUtil.getMinScreenSide() * 0.69945055f);
        // Height follows width in a 296:268 ratio scaled by 0.95, e.g. a 500 px width gives 524
        // px.
        layoutParams.height = (int) (layoutParams.width * 296 * 0.95f / 268.0f);
        // Starts 10dp above the bottom of the title backdrop. The title's margin added 10dp, so
        // the two cancel out and the top is 272 + 160 = 432 px in the 1334 px example.
        layoutParams.topMargin = titleImageLayoutParams.topMargin
                + titleImageLayoutParams.height
                - ScreenUtil.dpToPx(10.0f);
        ViewGroup.MarginLayoutParams titleLayoutParams = ((ViewGroup.MarginLayoutParams) titleImageView.getLayoutParams());
        titleLayoutParams.width = (int) (205.0f / 455.0f * ScreenUtil.getMinScreenSide());
        titleLayoutParams.height = (int) (ScreenUtil.getMaxScreenSide() * 0.059970014f);
        // Measured from the background's top margin, so moving or resizing the title backdrop also
        // moves this title.
        titleLayoutParams.topMargin = layoutParams.topMargin
                + (int) (ScreenUtil.getMaxScreenSide() * 0.09850074f)
                + ScreenUtil.dpToPx(30.0f);

        ViewGroup.MarginLayoutParams scoreViewLayoutParams = ((ViewGroup.MarginLayoutParams) scoreView.getLayoutParams());
        scoreViewLayoutParams.height = (int) (ScreenUtil.getMaxScreenSide() * 0.07946027f);
        scoreViewLayoutParams.topMargin = (int) (ScreenUtil.getMaxScreenSide() * 0.04047976f);

        ViewGroup.MarginLayoutParams bottomHintTextViewParams = ((ViewGroup.MarginLayoutParams) bottomHintTextView.getLayoutParams());
        bottomHintTextViewParams.topMargin = (int) (ScreenUtil.getMaxScreenSide() * 0.023988007f);

        // The bar's side margins and both button widths follow the shorter side; heights and the
        // buttons' outer margins follow the longer side.
        ViewGroup.MarginLayoutParams bottomViewParams = ((ViewGroup.MarginLayoutParams) bottomView.getLayoutParams());
        bottomViewParams.height = (int) (ScreenUtil.getMaxScreenSide() * 0.065967016f);
        bottomViewParams.topMargin = (int) (ScreenUtil.getMaxScreenSide() * 0.019490255f);
        bottomViewParams.bottomMargin = (int) (ScreenUtil.getMaxScreenSide() * 0.025487257f);
        bottomViewParams.leftMargin = (int) (ScreenUtil.getMinScreenSide() * 0.12362637f);
        bottomViewParams.rightMargin = (int) (ScreenUtil.getMinScreenSide() * 0.12362637f);

        ViewGroup.MarginLayoutParams cancelTextViewParams = ((ViewGroup.MarginLayoutParams) cancelTextView.getLayoutParams());
        cancelTextViewParams.width = (int) (ScreenUtil.getMinScreenSide() * 0.2747253f);
        // Both buttons use the same fraction as the bar's height, so they are exactly as tall as
        // the bar.
        cancelTextViewParams.height = (int) (ScreenUtil.getMaxScreenSide() * 0.065967016f);
        cancelTextViewParams.leftMargin = (int) (ScreenUtil.getMaxScreenSide() * 0.014992503f);

        ViewGroup.MarginLayoutParams confirmTextViewParams = ((ViewGroup.MarginLayoutParams) confirmTextView.getLayoutParams());
        confirmTextViewParams.width = (int) (ScreenUtil.getMinScreenSide() * 0.3846154f);
        confirmTextViewParams.height = (int) (ScreenUtil.getMaxScreenSide() * 0.065967016f);
        confirmTextViewParams.rightMargin = (int) (ScreenUtil.getMaxScreenSide() * 0.014992503f);
    }

    public void setBackgroundRes(int backgroundRes) {
        rootView.setBackgroundResource(backgroundRes);
    }

    public void setBgVisibility(int visibility) {
        bgImageView.setVisibility(visibility);
    }

    public void setBgTitleImage(int bgTitleImgId) {
        bgTitleImageView.setImageResource(bgTitleImgId);
    }

    public void setTitleImage(int titleImgId) {
        titleImageView.setImageResource(titleImgId);
    }

    /**
     * Each of the four victory ids sets its own title and background image over the victory
     * backdrop. "failed" and any unknown id show the failure title and backdrop and leave
     * bgImageView's image as it was. typeId must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    public void setResultType(String typeId) {
        switch (typeId) {
            case "buZhan":
                titleImageView.setImageResource(R.drawable.fight_result_0);
                bgImageView.setImageResource(R.drawable.bg_victory_0);
                rootView.setBackgroundResource(R.drawable.bg_fight_victory);
                break;
            case "guangRong":
                titleImageView.setImageResource(R.drawable.fight_result_1);
                bgImageView.setImageResource(R.drawable.bg_victory_1);
                rootView.setBackgroundResource(R.drawable.bg_fight_victory);
                break;
            case "fanJi":
                titleImageView.setImageResource(R.drawable.fight_result_2);
                bgImageView.setImageResource(R.drawable.bg_victory_2);
                rootView.setBackgroundResource(R.drawable.bg_fight_victory);
                break;
            case "aoZhan":
                titleImageView.setImageResource(R.drawable.fight_result_3);
                bgImageView.setImageResource(R.drawable.bg_victory_3);
                rootView.setBackgroundResource(R.drawable.bg_fight_victory);
                break;
            case "failed":
            default:
                titleImageView.setImageResource(R.drawable.fight_result_4);
                rootView.setBackgroundResource(R.drawable.bg_fight_fail);
                break;

        }
    }

    /**
     * Scores 0–9 show one digit image. Scores 10–99 are split into tens and units, e.g. 42 shows 4
     * then 2.
     */
    public void setScore(int score) {
        firstDigitView.setVisibility(View.VISIBLE);
        if (score < 10) {
            secondDigitView.setVisibility(View.GONE);
            firstDigitView.setImageResource(getDigitRes(score));
        } else {
            int digitFirst = score / 10;
            int digitSecond = score % 10;
            secondDigitView.setVisibility(View.VISIBLE);
            firstDigitView.setImageResource(getDigitRes(digitFirst));
            secondDigitView.setImageResource(getDigitRes(digitSecond));
        }
    }

    /**
     * true picks icon_num_symbol and false picks icon_reduce.
     */
    public void setAddSymbol(boolean isAdd) {
        addImageView.setImageResource(getAddSymbolRes(isAdd));
    }

    public void setBottomHint(String content) {
        bottomHintTextView.setText(content);
    }

    /**
     * Sets only the confirm handler; the default cancel handler stays in place.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmTextView.setOnClickListener(listener);
    }

    public void setBgTitleVisibility(int visibility) {
        bgTitleImageView.setVisibility(visibility);
    }

    /**
     * Replaces both handlers, including the default cancel one that dismissed the dialog, so the
     * new cancel listener must dismiss it if that is wanted.
     */
    public void setButtonListeners(View.OnClickListener cancelListener,
                                   View.OnClickListener confirmListener) {
        cancelTextView.setOnClickListener(cancelListener);
        confirmTextView.setOnClickListener(confirmListener);
    }

    /**
     * Runs the dialog's default back handling and then always finishes the host activity, so
     * backing out of the result also leaves that screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((BaseActivity) context).finish();
    }


    private int getAddSymbolRes(boolean isAdd) {
        if (isAdd) {
            return R.drawable.icon_num_symbol;
        }
        return R.drawable.icon_reduce;
    }

    /**
     * Maps 0–9 to their digit images; any other value gets the num_9 image.
     */
    private int getDigitRes(int digit) {
        switch (digit) {
            case 0:
                return R.drawable.num_0;
            case 1:
                return R.drawable.num_1;
            case 2:
                return R.drawable.num_2;
            case 3:
                return R.drawable.num_3;
            case 4:
                return R.drawable.num_4;
            case 5:
                return R.drawable.num_5;
            case 6:
                return R.drawable.num_6;
            case 7:
                return R.drawable.num_7;
            case 8:
                return R.drawable.num_8;
            case 9:
                return R.drawable.num_9;
            default:
                return R.drawable.num_9;
        }
    }
}
