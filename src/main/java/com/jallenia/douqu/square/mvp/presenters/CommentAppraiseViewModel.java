/*
 * Builds a fixed list of appraisal choices once in the constructor, from a string array resource
 * and two matching icon arrays. On each bind it marks the choice named in the model's intent as
 * selected and republishes the same list.
 */
package com.jallenia.douqu.square.mvp.presenters;

import android.content.Intent;

import app2.AppContext;

import com.jallenia.douqu.arch.BaseEntity;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.BaseViewModel;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.square.mvp.entity.CommentAppraiseEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentAppraiseViewModel extends BaseViewModel<List<CommentAppraiseEntity>> {

    private List<CommentAppraiseEntity> items;

    public CommentAppraiseViewModel() {
        items = new ArrayList<>();
        String[] names = AppContext.getInstance().getApplication().getResources().getStringArray(R.array.items_comment_appraise);
        int[] ids = new int[]{R.drawable.icon_suki, R.drawable.icon_yoyo, R.drawable.icon_a, R.drawable.icon_zz, R.drawable.icon_report};
        int[] cloceds = new int[]{R.drawable.icon_suki_, R.drawable.icon_yoyo_, R.drawable.icon_a_, R.drawable.icon_zz_, R.drawable.icon_report_};
        for (int i = 0; i < names.length; i++) {
            CommentAppraiseEntity entity = new CommentAppraiseEntity();
            entity.setTitle(names[i]);
            entity.setIconStr("drawable://" + ids[i]);
            entity.setSelectedIconStr("drawable://" + cloceds[i]);
            // Types are 1-based, so 0, the default when no appraiseType extra is given, matches no
            // item.
            entity.setType(i + 1);
            items.add(entity);
        }
    }

    @Override
    public void onBindView(BaseViewDelegate baseViewDelegate, LinkModel<ICommon.IBaseEntity> model, int position) {
        Intent args = null;
        int appraiseType = 0;
        if (model != null && (args = model.getArgs()) != null) {
            appraiseType = args.getIntExtra("appraiseType", 0);
        }
        for (int i = 0; i < items.size(); i++) {
            CommentAppraiseEntity entity = items.get(i);
            // For example, appraiseType 2 selects the second item and sets every other item to
            // normal, so at most one item is selected.
            if (appraiseType == i + 1) {
                entity.setStatus(BaseEntity.STATUS_SELECTED);
            } else {
                entity.setStatus(BaseEntity.STATUS_NORMAL);
            }
        }
        liveData.setValue(items);
    }

}
