package com.jallenia.douqu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.CommonAdapter;
import adapter.ViewHolder;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.HeadImageView;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.jallenia.douqu.thirdim.models.Conversation;
import com.jallenia.douqu.thirdim.models.NormalConversation;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;

import java.util.List;

/**
 * Binds each row of the history list from item_view_history; one adapter instance is reused for
 * the whole list.
 */
public class HistoryConversationAdapter extends CommonAdapter<Conversation>{

    public HistoryConversationAdapter(Context context, List<Conversation> data) {
        super(context, R.layout.item_view_history, data);
    }

    @Override
    protected void convert(ViewHolder holder, final Conversation item, int position) {
        HeadImageView avatarImageView = holder.getView(R.id.avatarImageView);
        // System accounts show their own picture, uncropped, at 50dp with no placeholder (0).
        // Other rows start from the conversation name and the default avatar.
        if (AccountManager.isSystemAccount(item.getIdentify())) {
            avatarImageView.setDisableCircularTransformation(true);
            int size = ScreenUtil.dpToPx(50);
            ImageUrlBuilder.display(holder.<ImageView>getView(R.id.avatarImageView), item.getPicUrl(), item.getPicUrl().getUrl(),
                    0, size, size);
        } else {
            bindAvatarAndName(holder, null, item.getName());
            holder.setText(R.id.countTextView, item.getCountText());
            avatarImageView.setDisableCircularTransformation(false);
        }

        // For a normal conversation with a cached user, that user's avatar and nickname replace
        // what was set above. On a cache miss the fallback stays.
        if (item instanceof NormalConversation) {
            User mUser = AccountManager.getInstance().getCachedUser(item.getIdentify());
            if (mUser != null) {
                bindAvatarAndName(holder, mUser.getAvatarPicUrl(), mUser.getNickname());
            }
        }

        holder.setText(R.id.contentTextView, item.getLastMessageSummary());
        holder.setTag(R.id.countTextView, item);
        RedPoint.handleRedPointView(holder.<TextView>getView(R.id.redPointTextView), 
                (int) item.getUnreadNum());
        holder.setVisibility(R.id.draftTextView, item.isSendFail() ? View.VISIBLE : View.GONE);
        // The listener is set on every bind because recycled rows would otherwise keep the
        // previous conversation.
        avatarImageView.setOnClickListener(v -> openUserDetail(item, v));
    }

    private void openUserDetail(Conversation item, View v) {
        UserOtherDetailActivity.start(getContext(), item.getIdentify());
    }

    /**
     * A null picUrl falls back to the default avatar resource. The name is set in both cases.
     */
    private void bindAvatarAndName(ViewHolder holder, PicUrl picUrl, String nickName) {
        if (picUrl != null) {
            int size = ScreenUtil.dpToPx(50);
            ImageUrlBuilder.display(holder.<ImageView>getView(R.id.avatarImageView), picUrl, picUrl.getUrlBySize(size, ImageUrlBuilder.PicType.HEADER),
                    R.drawable.icon_default_avatar_110, size, size);
        } else {
            holder.setImageResource(R.id.avatarImageView, R.drawable.icon_default_avatar_110);
        }
        holder.setText(R.id.nameTextView, nickName);
    }
}
