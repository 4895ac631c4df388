/*
 * Binds "user" rows: a user info view filled with the user's manifesto, stature and the search
 * keyword, plus a follow button whose label and state come from the follow flag.
 */
package app.explore.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.customuserinfoviews.CustomUserInfoView;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonItemModel;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.widgets.StateTextView;

import adapter.ViewHolder;

public class UserDelegate extends BaseChildrenDelegate {

    public UserDelegate(Context context, int layoutId, View.OnClickListener clickListener) {
        super(context, layoutId, clickListener);
    }

    @Override
    public boolean matches(CommonChildrenModel item, int position) {
        return TextUtils.equals(item.getType(), "user");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_user;
    }

    @Override
    public void bindView(ViewHolder holder, CommonChildrenModel data, int position) {
        CustomUserInfoView userInfoView = holder.getView(R.id.userInfoView);
        CommonItemModel item = data.getItem();

        User user = item.getUser();
        // Without a user, binding stops after the info view is fetched and nothing is changed.
        if (user == null) return;

        userInfoView.setUserInfoView(user, user.getManifesto(), user.getStature(), keyword);
        StateTextView followView = holder.getView(R.id.followPtv);
        // Followed users show 已关注 with false as the second argument; unfollowed users show +关注
        // with true, e.g. isFollowed() false gives ("+关注", true).
        followView.setText(user.isFollowed() ? "已关注" : "+关注", !user.isFollowed());
        // The user id is stored as the button's plain tag, apart from the layoutId-keyed tags used
        // elsewhere.
        followView.setTag(user.getId());
        followView.setOnClickListener(v -> {
            onFollowClick(v);
        });
    }

    private static void onFollowClick(View v) {

    }
}
