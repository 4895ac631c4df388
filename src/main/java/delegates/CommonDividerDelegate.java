/*
 * Binds settings rows whose view style is the divider style. accepts looks at the style alone, and
 * bind writes the item's display title into the layout's root view when that root is a TextView.
 */
package delegates;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.util.SpanClickMovement;
import com.zallarix.util.TextViewUtils;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;

import app.itemview.ViewHelper;

/**
 * Gap between settings groups. When the layout's root is a TextView it shows the row's title, with
 * clickable spans.
 */
public class CommonDividerDelegate extends BaseListBinder {

    @Override
    public int getLayoutId() {
        return R.layout.item_view_category;
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        // The group-head flag is not checked here, unlike the arrow and money binders, so a
        // divider-style group head is accepted too.
        return item instanceof CommonSettingItem && TextUtils.equals(
                ((CommonSettingItem) item).getViewStyleType(), AppDynamicConfig.DiscoveryItem.VIEW_STYLE_DIVIDER);
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        View view = holder.getItemView();
        // When the inflated root is not a TextView, nothing is bound and the row stays an empty
        // gap.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The span-click movement method is installed on every bind, before the text is set,
            // so clickable spans in the title react to taps.
            TextViewUtils.setMovementMethodKeepLongClickable(textView, SpanClickMovement.getInstance());
            textView.setText(((CommonSettingItem) entity).getDisplayTitle());
        }
    }
}
