/*
 * Shows a list row whose tag name is "user" as a vertical nested list of users, each with an
 * avatar and a nickname. accepts picks the TagModel items this delegate handles. bind first fills
 * the shared base layout, then builds an inner adapter from the model's user list. The inner
 * adapter's convert draws each user and routes avatar taps to that user's link.
 */
package app.tagview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.UsersModel;

import java.util.List;
import app.listadapter.MultiTypeAdapter;
import adapter.BaseRecyclerAdapter;
import app.itemview.ViewHelper;

public class UserTagItem extends BaseTagDelegate {

    public UserTagItem(Context context, MultiTypeAdapter.ItemListener clickListener, ActionListener.ClickHandler clickHandler) {
        super(context, clickListener, clickHandler);
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        // The match is exact and case-sensitive, and a null tag name never matches "user".
        return TextUtils.equals(item.getTagName(), "user");
    }

    @Override
    public void bind(ViewHelper holder, TagModel item, int position) {
        super.bind(holder, item, position);
        UsersModel usersModel = item.getUsersModel();
        // A row without a users model keeps only what the base bind set, and its nested list is
        // left as it was.
        if (usersModel == null) {
            return;
        }

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);

        //设置 数据
        recyclerView.setLayoutManager(new LinearLayoutManager(holder.getItemView().getContext(), LinearLayoutManager.VERTICAL, false));
        // Every bind gives the nested list a new adapter built from the bound item's user list.
        UserAdapter playItemAdapter = new UserAdapter(
                holder.getItemView().getContext(), R.layout.item_view_horizontal_scroll_user, usersModel.getUserList()
        );
        recyclerView.setAdapter(playItemAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_user;
    }


    private class UserAdapter extends BaseRecyclerAdapter<User> {

        UserAdapter(Context context, int layoutId, List<User> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ViewHelper holder, final User item, int position) {
            //头像
            int dp60 = ScreenUtil.dpToPx(60.0F);
            PicUrl avatar = item.getAvatarPicUrl();
            String avatarUrl = avatar.getUrlBySize(dp60, ImageUrlBuilder.PicType.DYNAMIC);
            ImageUrlBuilder.display((ImageView) holder
                    .getView(R.id.avatarImageView), avatar, avatarUrl, R.drawable.icon_default_avatar_110, dp60, dp60);
            //名字
            holder.setText(R.id.titleTextView, item.getNickname());
            // The lambda captures the bound User, so a recycled row's listener is replaced on
            // every convert and always points at the user now shown.
            holder.setOnClickListener(R.id.avatarImageView, view -> {
                onAvatarClicked(item, view);
            });
        }


        private void onAvatarClicked(User item, View v) {
            // Taps on an avatar do nothing for a user without a link.
            if (item.getLink() != null) {
                item.getLink().linkTo(context);
            }
        }
    }
}
