/*
 * Binds group-head settings rows. accepts takes any CommonSettingItem flagged as group head,
 * whatever its view style, and bind writes its display title into the title view.
 */
package delegates;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;

import app.itemview.ViewHelper;

/**
 * Group title of a settings list: a row marked as group head, showing only its title.
 */
public class CommonTitleDelegate extends BaseListBinder {

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_common_title;
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        // The arrow and money binders refuse group heads, so a group head in either of those
        // styles can only be taken here.
        return item instanceof CommonSettingItem && ((CommonSettingItem) item).isGroupHead();
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        holder.setText(R.id.titleTextView, ((CommonSettingItem) entity).getDisplayTitle());
    }
}
