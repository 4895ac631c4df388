/*
 * Renders one question's answer options as a clickable list and lets the user pick one of them.
 * The constructor copies the question's option list into a new list, so the adapter and the
 * question hold the same option objects in different lists, and statuses set here show through
 * both. Sizes are applied once per created holder, while colors, result icons and the click
 * handler are reapplied on every bind from each option's status. A click resets all statuses to
 * normal and marks the tapped option selected, unless the question already has an answer or the
 * option is disabled.
 */
package com.jallenia.douqu.square.mvp.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.douqu.arch.BaseEntity;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ShapeBackground;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.mvp.entity.AnswerQuestionEntity;

import java.util.ArrayList;

import app.itemview.ViewHelper;

public class AnswerAdapter extends OptionsAdapter {
    /**
     * Only read in onOptionClick to block selection once the question is answered.
     */
    private AnswerQuestionEntity question;

    AnswerAdapter(Context context, int layoutId, AnswerQuestionEntity question) {
        super(context, layoutId, new ArrayList<>(question.getOptionList()));
        this.question = question;
    }

    /**
     * Swaps the question used for the answered check only; the displayed options stay the ones
     * copied in the constructor, so a new question's options are not shown by this call alone.
     */
    public void setQuestion(AnswerQuestionEntity question){
        this.question = question;
    }

    @Override
    public void onViewHolderCreated(ViewHelper helper, View item) {
        super.onViewHolderCreated(helper, item);

        // sizes are ratios of a base derived from the screen's longer side
        float screenSide = ScreenUtil.getMaxScreenSide();
        // For a longer screen side of 2000 px the base is about 1370.3; each ratio below is
        // multiplied by it and truncated to int, giving a bottom margin of 35, item padding of 8
        // and content padding of 29.
        float baseLineHeight = screenSide * 0.6851574f;
        View itemView = helper.getItemView();
        // margin
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.getItemView().getLayoutParams();
        layoutParams.bottomMargin = (int) (0.026258206f * baseLineHeight);

        // item_view padding all side
        int padding = (int) (0.0065645515f * baseLineHeight);
        itemView.setPadding(padding, padding, padding, padding);

        // content_view padding all side
        View contentView = helper.getView(R.id.contentView);
        int contentPadding = (int) (0.021881837f * baseLineHeight);
        contentView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
    }

    @Override
    protected void convert(ViewHelper helper, OptionsEntity item, int position) {
        // The base binding sets the option letter and text first, and this override then styles
        // the row by status.
        super.convert(helper, item, position);
        View itemView = helper.getItemView();
        // item_view config
        ShapeBackground.ShapeBackgroundBuilder itemBg = new ShapeBackground.ShapeBackgroundBuilder()
                .setStartColorRes(R.color.pure_white)
                .setEndColorRes(R.color.pure_white)
                .setStrokeWidth(ScreenUtil.dpToPx(1f))
                .setStrokeColorRes(R.color.cl_33)
                .setCornerRadius((float) ScreenUtil.dpToPx(8));
        itemBg.build().applyBackground(itemView);
        // content_view
        View contentView = helper.getView(R.id.contentView);
        // right or wrong imageView
        ImageView resultImageView = (ImageView) helper.getView(R.id.resultImageView);
        // option letter textView
        TextView leftTextView = (TextView) helper.getView(R.id.leftTextView);
        // option content textView
        TextView editText = (TextView) helper.getView(R.id.editText);
        // Stays null for a status not matched below, in which case the content view keeps whatever
        // background it last had, including one from an earlier binding of a recycled view.
        ShapeBackground.ShapeBackgroundBuilder contentBg = null;
        // Normal and selected differ only in fill color; both hide the result icon and use dark
        // text.
        if (item.getStatus() == BaseEntity.STATUS_NORMAL) {
            resultImageView.setVisibility(View.GONE);
            leftTextView.setTextColor(ContextCompat.getColor(mContext, R.color.cl_33));
            editText.setTextColor(ContextCompat.getColor(mContext, R.color.cl_33));
            contentBg = new ShapeBackground.ShapeBackgroundBuilder()
                    .setStartColorRes(R.color.bg_color)
                    .setEndColorRes(R.color.bg_color)
                    .setCornerRadius((float) ScreenUtil.dpToPx(5));
        } else if (item.getStatus() == BaseEntity.STATUS_SELECTED) {
            resultImageView.setVisibility(View.GONE);
            leftTextView.setTextColor(ContextCompat.getColor(mContext, R.color.cl_33));
            editText.setTextColor(ContextCompat.getColor(mContext, R.color.cl_33));
            contentBg = new ShapeBackground.ShapeBackgroundBuilder()
                    .setStartColorRes(R.color.cl_fff000)
                    .setEndColorRes(R.color.cl_fff000)
                    .setCornerRadius((float) ScreenUtil.dpToPx(5));
        } else if (item.getStatus() == OptionsEntity.STATUS_RIGHT) {
            // Right and error states switch both texts to white and show a check or cross icon
            // over a colored fill.
            leftTextView.setTextColor(ContextCompat.getColor(mContext, R.color.pure_white));
            editText.setTextColor(ContextCompat.getColor(mContext, R.color.pure_white));
            resultImageView.setVisibility(View.VISIBLE);
            resultImageView.setImageResource(R.drawable.icon_item_right);
            contentBg = new ShapeBackground.ShapeBackgroundBuilder()
                    .setStartColorRes(R.color.bg_answer_right)
                    .setEndColorRes(R.color.bg_answer_right)
                    .setCornerRadius((float) ScreenUtil.dpToPx(5));
        } else if (item.getStatus() == OptionsEntity.STATUS_ERROR) {
            leftTextView.setTextColor(ContextCompat.getColor(mContext, R.color.pure_white));
            editText.setTextColor(ContextCompat.getColor(mContext, R.color.pure_white));
            resultImageView.setVisibility(View.VISIBLE);
            resultImageView.setImageResource(R.drawable.icon_item_wrong);
            contentBg = new ShapeBackground.ShapeBackgroundBuilder()
                    .setStartColorRes(R.color.bg_answer_error)
                    .setEndColorRes(R.color.bg_answer_error)
                    .setCornerRadius((float) ScreenUtil.dpToPx(5));
        } else {
            // An unmatched status still resets text color and hides the icon, so a recycled row
            // does not keep an earlier row's result look.
            leftTextView.setTextColor(ContextCompat.getColor(mContext, R.color.cl_33));
            editText.setTextColor(ContextCompat.getColor(mContext, R.color.cl_33));
            resultImageView.setVisibility(View.GONE);
        }
        if (contentBg!=null){
            contentBg.build().applyPressedBackground(contentView);
        }

        // The listener is reset on each bind so a recycled view's click refers to the option now
        // bound to it, not an earlier one.
        contentView.setOnClickListener(v-> onOptionClick(item, v));
    }

    private void onOptionClick(OptionsEntity option, View view){
        // Once the question is marked answered (hasAnswer of 1), clicks change nothing, so
        // statuses shown after answering are not overwritten.
        if (question.getHasAnswer()==1) {
            return;
        }
        if (option.isDisable()) {
            return;
        }
        // Clearing every option before marking one keeps a single selection; tapping B after A
        // leaves A normal and B selected.
        for(int i=0;i<getItemCount();i++){
            // reset every option's status to 0
            items.get(i).setStatus(BaseEntity.STATUS_NORMAL);
        }
        option.setStatus(BaseEntity.STATUS_SELECTED);
        // A full refresh is used because any row's status may have changed.
        notifyDataSetChanged();
    }
}
