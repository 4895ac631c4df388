package delegates;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.util.NumberFormatUtils;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.ICommon;

import app.itemview.ViewHelper;
import app2.AppContext;

/**
 * Settings row of the "money" style: drawn like the plain arrow row, but when the row brings no
 * description of its own, the right text shows the signed-in user's conch balance.
 */
public class ChatView2 extends CommonArrowDelegate {

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        return item instanceof CommonSettingItem && !((CommonSettingItem) item).isGroupHead()
                && TextUtils.equals(((CommonSettingItem) item).getViewStyleType(),
                AppDynamicConfig.DiscoveryItem.VIEW_STYLE_MONEY);
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        super.bind(holder, entity, position);
        CommonSettingItem item = (CommonSettingItem) entity;
        if (TextUtils.isEmpty(item.getDesc()) && AppContext.getInstance().getAccount() != null) {
            holder.setVisible(R.id.rightTextView, true);
            holder.setText(R.id.rightTextView,
                    NumberFormatUtils.format(AppContext.getInstance().getAccount().getMoney()));
        }
    }
}
