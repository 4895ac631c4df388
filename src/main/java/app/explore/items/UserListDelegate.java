/*
 * Binds "userList" rows that have a list as a horizontal strip: the scroll view uses
 * item_explore_user for each child and calls bindItem to fill the avatar and nickname. Each bound
 * child and its avatar carry the user's URL under layoutId and share the click listener.
 */
package app.explore.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.customuserinfoviews.CustomUserInfoView;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonItemModel;
import com.zallarix.widget.AvatarPendantView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.widgets.CommonHorizontalScrollView;

import adapter.ViewHolder;

public class UserListDelegate  extends BaseChildrenDelegate {

    public UserListDelegate(Context context, int layoutId, View.OnClickListener clickListener) {
        super(context, layoutId, clickListener);
    }

    @Override
    public boolean matches(CommonChildrenModel item, int position) {
        return TextUtils.equals(item.getType(), "userList")
                && item.hasList();

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_explore_horizontal_scroll;
    }

    @Override
    public void bindView(ViewHolder holder, CommonChildrenModel data, int position) {
        CommonHorizontalScrollView scrollView = holder.getView(R.id.horizontal_view);
        scrollView.setLayoutId(R.layout.item_explore_user);
        // Children are the row's CommonItemModel list; each goes through bindItem with its own
        // view and index.
        scrollView.setData(data.getChildrenList(), (view, data1, position1) -> {
            bindItem(view, data1, position1);
        });
    }


    private void bindItem(View view, CommonItemModel data, int position) {
        User user = data.getUser();
        // Children without a user are skipped, leaving that item view unbound.
        if (user == null) return;
        AvatarPendantView userHeadIv = view.findViewById(R.id.userHeadIv);
        userHeadIv.setHeaderRound(true);
        TextView userNameTv = (TextView) view.findViewById(R.id.userNameTv);
        userHeadIv.setData(user);
        // Only the nickname and plus-V value come from the user; the other arguments are fixed at
        // 0.
        CustomUserInfoView.setUserTitleParams(userNameTv, user.getNickname(),
                0, 0, user.getPlusV(), 0);

        view.setTag(layoutId, user.getUrl());
        view.setOnClickListener(clickListener);
        // The avatar gets the same tag and listener as the whole item, so a tap on either reaches
        // the listener with the user URL.
        userHeadIv.setTag(layoutId, user.getUrl());
        userHeadIv.setOnClickListener(clickListener);
    }

}
