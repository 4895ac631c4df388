/*
 * Binds each option's letter and text into a recycled row; subclasses such as AnswerAdapter add
 * status styling and click handling on top.
 */
package com.jallenia.douqu.square.mvp.views;

import android.content.Context;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.jallenia.douqu.R;

import java.util.List;

import adapter.BaseRecyclerAdapter;
import app.itemview.ViewHelper;

public class OptionsAdapter extends BaseRecyclerAdapter<OptionsEntity> {
    public OptionsAdapter(Context context, int layoutId, List<OptionsEntity> data) {
        super(context, layoutId, data);
    }

    /**
     * Only the two text views are set here, so any status-based look is left to subclasses.
     */
    @Override
    protected void convert(ViewHelper helper, OptionsEntity item, int position) {
        // option letter
        helper.setText(R.id.leftTextView, item.getTitle());
        // option content
        helper.setText(R.id.editText, item.getText());
    }
}
