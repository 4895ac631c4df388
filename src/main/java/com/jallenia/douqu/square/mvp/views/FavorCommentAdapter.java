/*
 * Binds a plain text comment row: nickname, avatar with its User tag, the row model under view_tag
 * and the message text, with the time label hidden and no click handling of its own.
 */
package com.jallenia.douqu.square.mvp.views;

import com.zallarix.widget.AvatarPendantView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.square.models.CommunicationModel;

import app.itemview.ViewHelper;

public class FavorCommentAdapter extends BaseListBinder {

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity model, int position) {
        CommunicationModel item = (CommunicationModel) model;

        holder.setText(R.id.nameTv, item.getUser().getNickname());
        holder.setVisible(R.id.timeTv, false);
        AvatarPendantView headIv = holder.getView(R.id.headIv);
        headIv.setTag(R.id.headIv, item.getUser());
        headIv.setData(item.getUser());

        holder.getItemView().setTag(R.id.view_tag, item);
        holder.setText(R.id.contentTv, item.getMsg());
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity model, int position) {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_favor;
    }
}
