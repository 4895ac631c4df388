/*
 * Shows a pre-match prompt whose sections are switched on or off by the FightDialogConfig given to
 * bind. The constructor inflates the layout and looks up each section view. bind then fills the
 * texts, builds the operator option buttons and the rule list, wires the buttons and may start a
 * countdown. Cancel, confirm, close and the end of the countdown each cancel the timer and dismiss
 * the dialog, while option buttons only report the choice. The countdown starts inside bind rather
 * than at show, so call bind just before showing.
 */
package com.jallenia.douqu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.widgets.CommonBottomDialog;

import adapter.BaseRecyclerAdapter;
import app.itemview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应赛（对战前弹窗）
 */
public class FightDialog extends Dialog {

    /**
     * Section views from the inflated layout. Any of them is null when a layout passed to the
     * two-argument constructor lacks that id, which is why bind checks each one before use.
     */
    private TextView titleView;
    private TextView contentView;
    private LinearLayout operatorHintView;
    private RecyclerView recyclerView;
    private View closeView;
    private TextView cancelView;
    private TextView confirmView;
    private View bottomView;

    //倒计时相关
    private View countDownView;
    private TextView countDownTextView;
    /**
     * Timer from the latest bind with a positive countdown; it stays null otherwise, and
     * cancelCountDown allows for that.
     */
    private DialogCountDownTimer countDownTimer;
    /**
     * Outside listener that is told only when the countdown ends, never on ticks. It is read at
     * that moment, so setCountDownListener may be called before or after bind.
     */
    private DialogCountDownTimer.CountDownListener countDownListener;

    private Context context;
    /**
     * Backing list handed to RuleAdapter; setRules refills it in place rather than replacing it.
     */
    private List<String> ruleList = new ArrayList<>();
    /**
     * Option views this dialog added to operatorHintView, kept so a later bind removes exactly
     * these and leaves the layout's own children in place.
     */
    private List<View> operatorOptionViews = new ArrayList<>();

    public FightDialog(Context context) {
        this(context, R.layout.dialog_fight);
    }

    public FightDialog(Context context, int layoutResId) {
        super(context, R.style.common_dialog);
        this.context = context;
        // requestWindowFeature has to run before setContentView, which initView calls, so this
        // order cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(layoutResId);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Replaces the option buttons: it first removes those from a previous call, then adds one
     * centred TextView per entry in list order. The click listener gets the entry's position and
     * the entry, e.g. the third option reports index 2; with a null listener the buttons get no
     * click handler.
     */
    private void addOperatorViews(List<OptionsEntity> optionsEntityList,
                                  CommonBottomDialog.OptionClickListener optionClickListener) {
        final LinearLayout operatorViewGroup = operatorHintView;
        for (View oldOptionView : operatorOptionViews) {
            operatorViewGroup.removeView(oldOptionView);
        }
        operatorOptionViews.clear();
        for (int i = 0; i < optionsEntityList.size(); i++) {
            final int index = i;
            final OptionsEntity optionsEntity = optionsEntityList.get(i);
            TextView optionView = new TextView(context);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ScreenUtil.dpToPx(12.0f);
            optionView.setLayoutParams(layoutParams);
            optionView.setMinWidth(ScreenUtil.dpToPx(150.0f));
            int padding = ScreenUtil.dpToPx(8.0f);
            optionView.setPadding(padding, padding, padding, padding);
            // The size is set in raw pixels taken from dpToPx, so it does not follow the user's
            // font scale the way sp units would.
            optionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(12.0f));
            optionView.setTextColor(ContextCompat.getColor(context, R.color.cl_33));
            optionView.setBackgroundResource(R.drawable.bg_fight_dialog_operator_hints);
            optionView.setGravity(Gravity.CENTER);
            optionView.setText(optionsEntity.getTitle());
            if (optionClickListener != null) {
                optionView.setOnClickListener(v -> {
                    optionClickListener.onClick(index, optionsEntity);
                });
            }
            operatorViewGroup.addView(optionView);
            operatorOptionViews.add(optionView);
        }
    }

    /**
     * Does nothing when no countdown was started; cancelling a CountDownTimer that already
     * finished has no effect either.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initView(int layoutResId) {
        View view = View.inflate(context, layoutResId, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.titleTextView);
        contentView = (TextView) view.findViewById(R.id.contentTextView);
        operatorHintView = (LinearLayout) view.findViewById(R.id.operatorHintView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        cancelView = (TextView) view.findViewById(R.id.cancelTextView);
        confirmView = (TextView) view.findViewById(R.id.confirmTextView);
        bottomView = view.findViewById(R.id.bottomView);
        countDownView = view.findViewById(R.id.countDownView);
        countDownTextView = (TextView) view.findViewById(R.id.countDownTextView);
        closeView = view.findViewById(R.id.closeImageView);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A ColorDrawable with no colour is transparent, so only the inflated layout's own
            // background shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
            // Because the width below is MATCH_PARENT, this side padding leaves the content 114dp
            // narrower than the screen, e.g. 246dp on a 360dp-wide screen.
            dialogWindow.getDecorView().setPadding(ScreenUtil.dpToPx(57.0f), 0, ScreenUtil.dpToPx(57.0f), 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            //窗口的宽度
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Shows each section only when its config value is non-empty (for the countdown, positive) and
     * hides it otherwise, so one dialog can be bound again with a different config. When no cancel
     * colour was set, the config falls back to cl_33.
     */
    public void bind(FightDialogConfig fightDialogConfig, View.OnClickListener cancelListener,
                     View.OnClickListener confirmListener, CommonBottomDialog.OptionClickListener optionClickListener) {
        if (titleView != null) {
            if (TextUtils.isEmpty(fightDialogConfig.getTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(fightDialogConfig.getTitle());
            }
        }
        if (contentView != null) {
            if (TextUtils.isEmpty(fightDialogConfig.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(fightDialogConfig.getContent());
            }
        }
        if (operatorHintView != null) {
            if (fightDialogConfig.getOperators() == null || fightDialogConfig.getOperators().isEmpty()) {
                operatorHintView.setVisibility(View.GONE);
            } else {
                operatorHintView.setVisibility(View.VISIBLE);
                addOperatorViews(fightDialogConfig.getOperators(), optionClickListener);
            }
        }

        if (recyclerView != null) {
            if (fightDialogConfig.getRules() == null || fightDialogConfig.getRules().isEmpty()) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                setRules(fightDialogConfig.getRules());
            }
        }

        if (cancelView != null) {

            if (TextUtils.isEmpty(fightDialogConfig.getCancelText())) {
                cancelView.setVisibility(View.GONE);
            } else {
                cancelView.setText(fightDialogConfig.getCancelText());
                cancelView.setVisibility(View.VISIBLE);
                cancelView.setTextColor(ContextCompat.getColor(context, fightDialogConfig.getCancelColorRes()));
                cancelView.setOnClickListener(v -> onCancelClick(cancelListener, v));
            }
        }

        if (confirmView != null) {
            if (TextUtils.isEmpty(fightDialogConfig.getConfirmText())) {
                confirmView.setVisibility(View.GONE);
            } else {
                confirmView.setVisibility(View.VISIBLE);
                confirmView.setText(fightDialogConfig.getConfirmText());
                confirmView.setOnClickListener(v -> onConfirmClick(confirmListener, v));
            }
        }

        if (bottomView != null) {
            // The button bar is hidden only when both texts are empty; a single button keeps it
            // visible.
            if (TextUtils.isEmpty(fightDialogConfig.getConfirmText())
                    && TextUtils.isEmpty(fightDialogConfig.getCancelText())) {
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
            }
        }

        if (countDownView != null) {
            if (fightDialogConfig.getCountDown() > 0) {
                countDownView.setVisibility(View.VISIBLE);
                // The label shows the full count at once. Each tick then shows the remaining
                // seconds, truncated, e.g. 4,600 ms left shows 4.
                countDownTextView.setText(String.valueOf(fightDialogConfig.getCountDown()));
                // Runs for countDown seconds and ticks once a second: countDown 5 gives a 5,000 ms
                // timer.
                countDownTimer = new DialogCountDownTimer(1000 * fightDialogConfig.getCountDown(), 1000);
                countDownTimer.setListener(new DialogCountDownTimer.CountDownListener() {
                    @Override
                    public void onCountDownTick(String currentNumStr, long currentTime) {
                        countDownTextView.setText(currentNumStr);
                    }

                    @Override
                    public void onCountDownFinish() {
                        // The timer is cancelled and dismiss is called before the outside listener
                        // runs.
                        cancelCountDown();
                        dismiss();
                        if (countDownListener != null) {
                            countDownListener.onCountDownFinish();
                        }
                    }
                });
                countDownTimer.start();
            } else {
                countDownView.setVisibility(View.GONE);
            }
        }

        if (closeView != null) {
            if (fightDialogConfig.isShowClose()) {
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(v -> onCloseClick(v));
            } else {
                closeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels the timer and dismisses before running the caller's listener, so a listener that
     * throws cannot leave the countdown running. Anything thrown in here, including by the
     * listener, is caught and logged only when logging is available.
     */
    private void onCancelClick(View.OnClickListener cancelListener, View v) {
        try {
            cancelCountDown();
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    /**
     * Same order and error handling as onCancelClick, applied to the confirm listener.
     */
    private void onConfirmClick(View.OnClickListener confirmListener, View v) {
        try {
            cancelCountDown();
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    /**
     * Closing only cancels the timer and dismisses; none of the listeners given to bind is called.
     */
    private void onCloseClick(View v) {
        cancelCountDown();
        dismiss();
    }


    /**
     * The list is cleared and refilled in place, so the adapter created on the first call keeps
     * being handed ruleList and later calls only notify it. recyclerView must be non-null, which
     * bind checks before calling.
     */
    private void setRules(@NonNull List<String> dataList) {
        ruleList.clear();
        ruleList.addAll(dataList);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            RuleAdapter ruleAdapter = new RuleAdapter(getContext(), R.layout.item_view_fight_rule, ruleList);
            recyclerView.setAdapter(ruleAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCountDownListener(DialogCountDownTimer.CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * Puts one rule string per row into the item_view_fight_rule layout.
     */
    private class RuleAdapter extends BaseRecyclerAdapter<String> {

        public RuleAdapter(Context context, int layoutId, List<String> dataList) {
            super(context, layoutId, dataList);
        }

        @Override
        public void onViewHolderCreated(ViewHelper viewHelper, View view) {
            super.onViewHolderCreated(viewHelper, view);
            // Gives the row's circleView a primary-colour ripple background here, so convert only
            // has to set the text.
            ViewUtil.setRippleBackgroundWithColors(viewHelper.getView(R.id.circleView),
                    R.color.colorPrimary, R.color.colorPrimary, 360, 1);
        }

        @Override
        protected void convert(ViewHelper viewHelper, String data, int position) {
            viewHelper.setText(R.id.titleTextView, data);
        }
    }


}
