/*
 * Renders settings rows of three kinds, chosen by exact match of each item's view style type
 * against "divider", "switch" and "normal", each kind bound by its own delegate and layout
 * registered in the constructor. Normal rows show a left image, title, red point, optional extra
 * text, a description with an optional color, and an indicator; switch rows mirror the item's
 * selected state and write each toggle back into the item before handing it to the optional
 * ISettingDispatcher. CommonSettingItem carries Gson-mapped display fields and exposes them again
 * through IBase.IModel.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;
import delegate.ItemDelegate;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingDispatcher;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.SpanClickMovement;
import com.zallarix.util.TextViewUtils;
import com.zallarix.widget.AppSwitchButton;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.IBase;

import java.util.List;

public class CommonSettingAdapter extends BaseItemAdapter<CommonSettingAdapter.CommonSettingItem> {

    /**
     * Null when built with the two-argument constructor; onSwitchChanged checks for null before
     * dispatching.
     */
    private ISettingDispatcher switchListener;

    public CommonSettingAdapter(Context context, List<CommonSettingItem> settingItems) {
        this(context, settingItems, null);
    }

    public CommonSettingAdapter(Context context, List<CommonSettingItem> settingItems, ISettingDispatcher switchListener) {
        // Uses R.layout.item_view_category as the divider layout when none is given.
        this(context, settingItems, switchListener, R.layout.item_view_category);
    }

    public CommonSettingAdapter(Context context, List<CommonSettingItem> list, ISettingDispatcher switchListener, int dividerLayoutId) {
        super(context, list);
        addItemType(new DividerItemDelegate(dividerLayoutId));
        addItemType(new SwitchItemDelegate());
        addItemType(new NormalItemDelegate());
        this.switchListener = switchListener;
    }

    private class NormalItemDelegate implements ItemDelegate<CommonSettingItem> {

        @Override
        public boolean matches(CommonSettingItem item, int position) {
            return TextUtils.equals(item.getViewStyleType(), "normal");
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_setting_common_select;
        }

        @Override
        public void bindView(ViewHolder holder, CommonSettingItem item, int position) {
            bindLeftImage(holder, item);
            holder.setText(R.id.leftTextView, item.getDisplayTitle());
            bindRedPoint(holder, item);

            // A null or empty string hides the view with GONE, so its space collapses instead of
            // leaving a gap.
            if (TextUtils.isEmpty(item.getRightLeftString())) {
                holder.setVisibility(R.id.rightLeftTextView, View.GONE);
            } else {
                holder.setVisibility(R.id.rightLeftTextView, View.VISIBLE);
                holder.setText(R.id.rightLeftTextView, item.getRightLeftString());
            }
            // This is a color resource id, not a color value. 0 uses the layout's default color.
            TextView rightTextView = (TextView) holder.getView(R.id.rightTextView);
            // The layout's original ColorStateList is cached in the view's own tag on first bind,
            // so a recycled view that showed a custom color can be reset; without the cache the
            // reset would reuse the last custom color.
            Object defaultColors = rightTextView.getTag(R.id.rightTextView);
            if (defaultColors == null) {
                defaultColors = rightTextView.getTextColors();
                rightTextView.setTag(R.id.rightTextView, defaultColors);
            }
            if (item.getRightTextViewColor() != 0) {
                holder.setTextColor(R.id.rightTextView, ContextCompat.getColor(context, item.getRightTextViewColor()));
            } else {
                rightTextView.setTextColor((ColorStateList) defaultColors);
            }

            // The color above is applied even when the text ends up hidden here.
            if (TextUtils.isEmpty(item.getDesc())) {
                holder.setVisibility(R.id.rightTextView, View.GONE);
            } else {
                holder.setVisibility(R.id.rightTextView, View.VISIBLE);
                holder.setText(R.id.rightTextView, item.getDesc());
            }

            // Tri-state value: -1 gives GONE, 0 gives INVISIBLE and keeps the space, and any other
            // value such as 1 or 5 shows the arrow.
            int showRightImage = item.getIsShowIndicator();
            if (showRightImage == -1) {
                holder.setVisibility(R.id.rightImageView, View.GONE);
            } else if (showRightImage == 0) {
                holder.setVisibility(R.id.rightImageView, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.rightImageView, View.VISIBLE);
            }
        }
    }

    private class DividerItemDelegate implements ItemDelegate<CommonSettingItem> {

        private int layoutId;

        public DividerItemDelegate(int dividerLayoutId) {
            this.layoutId = dividerLayoutId;
        }

        @Override
        public int getLayoutId() {
            return layoutId;
        }

        @Override
        public boolean matches(CommonSettingItem item, int position) {
            return TextUtils.equals(item.getViewStyleType(), "divider");
        }

        @Override
        public void bindView(ViewHolder holder, CommonSettingItem item, int position) {
            // The divider's title is bound only when the layout's root view is a TextView; any
            // other root is left unchanged.
            View view = holder.getConvertView();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Installs the shared SpanClickMovement instance before the title, which may be a
                // SpannableString, is set.
                TextViewUtils.setMovementMethodKeepLongClickable(textView,
                        SpanClickMovement.getInstance());
                textView.setText(item.getDisplayTitle());
            }
        }
    }

    private class SwitchItemDelegate implements ItemDelegate<CommonSettingItem> {

        @Override
        public boolean matches(CommonSettingItem item, int position) {
            return TextUtils.equals(item.getViewStyleType(), "switch");
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_setting_common_switch;
        }

        @Override
        public void bindView(ViewHolder holder, CommonSettingItem item, int position) {
            bindLeftImage(holder, item);
            holder.setText(R.id.leftTextView, item.getDisplayTitle());

            AppSwitchButton switchButton = (AppSwitchButton) holder.getView(R.id.shakeButton);
            // The state is set again on every bind because the row view is recycled, and the
            // listener is replaced so it refers to the item now bound.
            switchButton.setSwitchState(item.isSelected());
            switchButton.setOnSwitchListener((isChecked, b) -> {
                onSwitchChanged(item, isChecked, b);
            });
        }

        /**
         * The button arrives as isChecked and the new state as b.
         */
        private void onSwitchChanged(CommonSettingItem item, AppSwitchButton isChecked, boolean b) {
            // The item is updated before dispatch so the dispatcher sees the new state.
            item.setIsSelected(b ? 1 : 0);
            if (switchListener != null) {
                switchListener.dispatch(item);
            }
        }
    }

    /**
     * How the red point is shown or hidden is left entirely to RedPoint.handleRedPointView.
     */
    private void bindRedPoint(ViewHolder holder, CommonSettingItem item) {
        TextView redPointView = (TextView) holder.getView(R.id.redPointTextView);
        RedPoint redPoint = item.getRedPoint();
        RedPoint.handleRedPointView(redPointView, redPoint);
    }

    /**
     * Same tri-state rule as the indicator: -1 gives GONE, 0 gives INVISIBLE, and other values
     * load a 24dp square image from the item's pic url, image name and resource id.
     */
    protected void bindLeftImage(ViewHolder holder, CommonSettingItem item) {
        int imageViewStyle = item.getShowLeftImage();
        ImageView leftImageView = (ImageView) holder.getView(R.id.leftImageView);
        if (imageViewStyle == -1) {
            leftImageView.setVisibility(View.GONE);
        } else if (imageViewStyle == 0) {
            leftImageView.setVisibility(View.INVISIBLE);
        } else {
            leftImageView.setVisibility(View.VISIBLE);
            int imageWidth = ScreenUtil.dpToPx(24);
            ImageUrlBuilder.display(leftImageView,
                    item.getNormalPicUrl(),
                    item.getNormalImage(),
                    item.getNormalImageId(),
                    imageWidth,
                    imageWidth);
        }
    }

    /**
     * One settings row, deserialized by Gson and also serializable as a Java object; the view
     * style type it inherits picks the delegate.
     */
    public static class CommonSettingItem extends AppDynamicConfig.DiscoveryItem implements IBase.IModel {

        /**
         * Fixed so serialized instances keep matching this class across builds.
         */
        private static final long serialVersionUID = 6813194113466918645L;

        @SerializedName("link")
        private LinkModel<IBase.IModel> mLinkModel;

        /**
         * transient keeps this span out of Java serialization and Gson, so it must be set again in
         * code after an item is restored.
         */
        private transient SpannableString mTitleSpannableString;

        /**
         * Defaults to -1 when the JSON omits the field.
         */
        @SerializedName("rightLeftResId")
        private int rightLeftResId = -1;

        @SerializedName("rightLeftString")
        private String rightLeftString = "";

        @SerializedName("rightTextViewColor")
        private int rightTextViewColor = 0;

        /**
         * Stored as an int so it can be 1 or 0; not annotated, so Gson maps it by the field name.
         */
        private int isSelected = 0;

        public CommonSettingItem() {
        }

        public CommonSettingItem(String title) {
            super(title);
        }

        public SpannableString getTitleSpannableString() {
            return mTitleSpannableString;
        }

        public void setTitleSpannableString(SpannableString mTitleSpannableString) {
            this.mTitleSpannableString = mTitleSpannableString;
        }

        public int getRightLeftResId() {
            return rightLeftResId;
        }

        public void setRightLeftResId(int rightLeftResId) {
            this.rightLeftResId = rightLeftResId;
        }

        public String getRightLeftString() {
            return rightLeftString;
        }

        public void setRightLeftString(String rightLeftString) {
            this.rightLeftString = rightLeftString;
        }

        public int getRightTextViewColor() {
            return rightTextViewColor;
        }

        public void setRightTextViewColor(int rightTextViewColor) {
            this.rightTextViewColor = rightTextViewColor;
        }

        @Override
        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * Boolean overload with the same effect as setSelected.
         */
        public void setIsSelected(boolean b) {
            isSelected = b ? 1 : 0;
        }

        @Override
        public boolean isSelected() {
            // Only 1 reads as selected; any other stored value, such as 2, reads as unselected.
            return isSelected == 1;
        }

        @Override
        public void setSelected(boolean b) {
            isSelected = b ? 1 : 0;
        }

        @Override
        public CharSequence getDisplayTitle() {
            // A non-empty span title overrides the plain title; null or empty falls back to the
            // inherited title.
            if (TextUtils.isEmpty(mTitleSpannableString)) {
                return super.getDisplayTitle();
            }
            return mTitleSpannableString;
        }

        //*********************    IModel 实现  ********************//

        @NonNull
        @Override
        public PicUrl getLeftIconPicUrl() {
            return getNormalPicUrl();
        }

        @NonNull
        @Override
        public String getLeftTitle() {
            return getTitle();
        }

        @NonNull
        @Override
        public String getLeftSubTitle() {
            return getDesc();
        }

        @NonNull
        @Override
        public String getRightTitle() {
            // Right title and right subtitle both return the same right-left string.
            return getRightLeftString();
        }

        @NonNull
        @Override
        public String getRightSubTitle() {
            return getRightLeftString();
        }

        @Override
        public String getItemViewType() {
            return getViewStyleType();
        }

        @Override
        public LinkModel getLinkModel() {
            return mLinkModel;
        }
    }
}
