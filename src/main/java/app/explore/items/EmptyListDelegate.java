/*
 * Stands in for list-type rows that arrived without a list, showing an empty-state image instead.
 * For "userList" it is the counterpart of UserListDelegate, which takes that type only when
 * hasList() is true, so the two never both match one row.
 */
package app.explore.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

import adapter.ViewHolder;

/**
 * 带图标的条目
 */
public class EmptyListDelegate extends BaseChildrenDelegate {

    public EmptyListDelegate(Context context, int layoutId, View.OnClickListener clickListener) {
        super(context, layoutId, clickListener);
    }

    @Override
    public boolean matches(CommonChildrenModel item, int position) {
        return (TextUtils.equals(item.getType(), "channelListGrid")
                || TextUtils.equals(item.getType(), "channelList")
                || TextUtils.equals(item.getType(), "userList")
                || TextUtils.equals(item.getType(), "familyMoreList")
                || TextUtils.equals(item.getType(), "medalList")
                || TextUtils.equals(item.getType(), "familyList")
                || TextUtils.equals(item.getType(), "gatherList")
        ) && !item.hasList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_empty_list;
    }

    /**
     * Image by type: channelListGrid, userList and gatherList get their own icons, and every other
     * matched type falls back to icon_empty_no.
     */
    @Override
    public void bindView(ViewHolder holder, CommonChildrenModel model, int position) {
        int res;

        if (TextUtils.equals(model.getType(), "channelListGrid")) {
            res = R.drawable.icon_no_contract_channel;
        } else if (TextUtils.equals(model.getType(), "userList")) {
            res = R.drawable.icon_no_user;
        } else if (TextUtils.equals(model.getType(), "gatherList")) {
            res = R.drawable.icon_no_gather;
        } else {
            // E.g. a "familyList" row with no list gets icon_empty_no sized 60dp wide by 80dp
            // high, while "medalList" keeps the layout's own image size.
            if (TextUtils.equals(model.getType(), "channelList")
                    || TextUtils.equals(model.getType(), "familyList")) {
                // The cast requires the image view's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getView(R.id.imageView)
                        .getLayoutParams();
                params.height = ScreenUtil.dpToPx(80);
                params.width = ScreenUtil.dpToPx(60);
            }
            res = R.drawable.icon_empty_no;
        }
        holder.setImageResource(R.id.imageView, res);
    }
}
