package itemdelegate;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.jallenia.douqu.arch.ICommon;

import delegates.CommonArrowDelegate;

/**
 * Every settings row that is not a switch, dividers included, drawn as a plain row. Lists that
 * pair it only with the switch row use it, so a divider shows its title text in the plain row.
 */
public class SettingItemDelegate extends CommonArrowDelegate {

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        return item instanceof CommonSettingItem && !TextUtils.equals(
                ((CommonSettingItem) item).getViewStyleType(), AppDynamicConfig.DiscoveryItem.VIEW_STYLE_SWITCH);
    }
}
