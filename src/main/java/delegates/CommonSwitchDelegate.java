package delegates;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.config.LinkRouter;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.widget.AppSwitchButton;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;

import app.itemview.ViewHelper;
import app.settings.handler.PrivacySettingHandler;

/**
 * Settings row with a switch. A toggle is stored on the item and then handed to LinkRouter's
 * settings routing, the same path the settings screens use, or to the privacy handler.
 */
public class CommonSwitchDelegate extends BaseListBinder {

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_common_switch;
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        return item instanceof CommonSettingItem && TextUtils.equals(
                ((CommonSettingItem) item).getViewStyleType(), AppDynamicConfig.DiscoveryItem.VIEW_STYLE_SWITCH);
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        CommonSettingItem item = (CommonSettingItem) entity;
        holder.setText(R.id.leftTextView, item.getDisplayTitle());
        AppSwitchButton switchButton = holder.getView(R.id.shakeButton);
        switchButton.setSwitchState(item.isSelected());
        // Set on every bind so the listener holds the item now shown in this row.
        switchButton.setOnSwitchListener((button, open) -> onSwitched(item, open));
    }

    private void onSwitched(CommonSettingItem item, boolean open) {
        item.setIsSelected(open ? 1 : 0);
        // LinkRouter handles the shake-feedback switch by its type and other rows by their link;
        // the privacy handler saves the rest (the privacy page's switches).
        if (item.getLinkModel() != null || TextUtils.equals(item.getType(), "shakeFeedback")) {
            LinkRouter.onSettingItemClick(context, null, item);
        } else {
            new PrivacySettingHandler(null).handleClick(context, null, item);
        }
    }
}
