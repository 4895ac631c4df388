package delegates;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;

import app.itemview.ViewHelper;

/**
 * Plain settings row: optional left icon, title, right texts and a right arrow. Takes "normal"
 * rows that are not group titles ("money" rows go to ChatView2).
 */
public class CommonArrowDelegate extends BaseListBinder {

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_common_select;
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        if (!(item instanceof CommonSettingItem)) {
            return false;
        }
        CommonSettingItem settingItem = (CommonSettingItem) item;
        String style = settingItem.getViewStyleType();
        return !settingItem.isGroupHead()
                && TextUtils.equals(style, AppDynamicConfig.DiscoveryItem.VIEW_STYLE_NORMAL);
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        CommonSettingItem item = (CommonSettingItem) entity;
        bindLeftImage(holder, item);
        holder.setText(R.id.leftTextView, item.getDisplayTitle());

        // Empty texts are hidden so a recycled row never keeps the previous item's text.
        boolean hasRightLeft = !TextUtils.isEmpty(item.getRightLeftString());
        holder.setVisible(R.id.rightLeftTextView, hasRightLeft);
        if (hasRightLeft) {
            holder.setText(R.id.rightLeftTextView, item.getRightLeftString());
        }
        TextView rightTextView = holder.getView(R.id.rightTextView);
        if (rightTextView.getTag(R.id.rightTextView) == null) {
            rightTextView.setTag(R.id.rightTextView, rightTextView.getTextColors());
        }
        if (item.getRightTextViewColor() != 0) {
            holder.setTextColorRes(R.id.rightTextView, item.getRightTextViewColor());
        } else {
            rightTextView.setTextColor((ColorStateList) rightTextView.getTag(R.id.rightTextView));
        }
        boolean hasDesc = !TextUtils.isEmpty(item.getDesc());
        holder.setVisible(R.id.rightTextView, hasDesc);
        if (hasDesc) {
            holder.setText(R.id.rightTextView, item.getDesc());
        }
        // -1 removes the arrow, 0 keeps its space empty, anything else shows it.
        holder.getView(R.id.rightImageView).setVisibility(toVisibility(item.getIsShowIndicator()));
    }

    /**
     * Same -1 / 0 / other rule as the arrow. A shown icon is loaded as a 24dp square.
     */
    protected void bindLeftImage(ViewHelper holder, CommonSettingItem item) {
        ImageView leftImageView = holder.getView(R.id.leftImageView);
        int visibility = toVisibility(item.getShowLeftImage());
        leftImageView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            int size = ScreenUtil.dpToPx(24);
            ImageUrlBuilder.display(leftImageView, item.getNormalPicUrl(), item.getNormalImage(),
                    item.getNormalImageId(), size, size);
        }
    }

    private static int toVisibility(int flag) {
        if (flag == -1) {
            return View.GONE;
        }
        return flag == 0 ? View.INVISIBLE : View.VISIBLE;
    }
}
