/*
 * A dialog anchored to the bottom of the screen for sending a gift to a user. setData fills in the
 * avatar, the user's conch balance and the gift list. RewardGiftAdapter shows the gifts in a
 * horizontal list and tracks one selected gift, copying that item's texts into the hint and
 * nickname views. Clicks on the reward, conch-description and recharge views go to the listener
 * passed with the data, and the reward click carries the selected gift, which may be null. The
 * dialog owns the gift list and shares it with the adapter, so setData refills it in place.
 */
package com.jallenia.douqu.square.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.AvatarPendantView;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.square.models.GiftItemModel;
import com.jallenia.douqu.square.models.RewardModel;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseRecyclerAdapter;
import app.itemview.ViewHelper;

public class RewardDialog extends Dialog implements View.OnClickListener {

    private AvatarPendantView  avatarView;
    private TextView           nicknameView;
    private TextView           hintView;
    private RecyclerView       giftRecyclerView;

    private TextView           conchDescView;
    private TextView           conchCountView;
    private TextView           conchRechargeView;
    private TextView           rewardView;

    /**
     * This is the same list instance the adapter holds; it must be mutated, not replaced, for
     * notifyDataSetChanged to show new data.
     */
    private List<GiftItemModel> gifts = new ArrayList<>();
    private RewardGiftAdapter   giftAdapter;
    private RewardDialogListener listener;

    public RewardDialog(Context context) {
        super(context);
        // This must happen before setContentView, which init calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        init(context);
    }

    public void setData(RewardModel data, RewardDialogListener listener) {
        // A null model leaves everything unchanged, including the listener.
        if (data == null) {
            return;
        }

        // With a null listener, all three clicks do nothing.
        this.listener = listener;

        // 被打賞人
        User rewardedUser = data.getRewardedUser();
        if (rewardedUser != null) {
            // Only the avatar is set here; the nickname view later shows the selected gift's
            // warning text.
            avatarView.setData(rewardedUser.getAvatarPicUrl(), "");
        }

        // 我的海螺
        User me = data.getMe();
        if (me != null) {
            // Every "$" in the my_conch_count string is replaced by the balance, so a count of 120
            // turns "$" into "120".
            String text = ResourceUtil.getString(R.string.my_conch_count).replace("$", String.valueOf(me.getConchCount()));
            conchCountView.setText(text);
        }

        // 禮物數據
        gifts.clear();
        // The list from data.getData() must not be null. The previous selection is kept, so an
        // item with the same title still shows as selected after the refresh.
        gifts.addAll(data.getData());
        giftAdapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        // The layout params set later in init change the width to MATCH_PARENT, replacing the
        // width set here.
        setFullWidth();
        setCanceledOnTouchOutside(true);

        View rootView = View.inflate(context, R.layout.dialog_reward, null);
        bindViews(rootView);
        setContentView(rootView);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.animation_dialog_style);
            // A ColorDrawable with no colour replaces the default window background, so only the
            // root view's rounded background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setAttributes(params);
        }
    }

    private void bindViews(View rootView) {
        avatarView = rootView.findViewById(R.id.avatarImageView);
        nicknameView = rootView.findViewById(R.id.nicknameTextView);
        hintView = rootView.findViewById(R.id.hintTextView);
        giftRecyclerView = rootView.findViewById(R.id.giftRecyclerView);

        conchDescView = rootView.findViewById(R.id.conchDescTextView);
        conchCountView = rootView.findViewById(R.id.conchCountTextView);
        conchRechargeView = rootView.findViewById(R.id.conchRechargeTextView);
        rewardView = rootView.findViewById(R.id.rewardTextView);
        conchDescView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        conchDescView.getPaint().setAntiAlias(true);

        int radius = ScreenUtil.dpToPx(8);
        // Four x/y pairs: the first two corners get 8 dp and the last two stay square.
        float[] radii = {
                radius, radius,
                radius, radius,
                0,      0,
                0,      0};
        ViewUtil.setBackgroundWithRadii(rootView, R.color.pure_white, radii);

        ViewUtil.setRoundedBackground(
                rewardView,
                R.color.main_gradient_start_color,
                R.color.main_gradient_end_color,
                ScreenUtil.dpToPx(20));


        conchRechargeView.setOnClickListener(this);
        rewardView.setOnClickListener(this);
        conchDescView.setOnClickListener(this);

        // Gifts scroll horizontally in a single row.
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        giftAdapter = new RewardGiftAdapter(rootView.getContext(), gifts);
        giftRecyclerView.setAdapter(giftAdapter);
    }

    private void setFullWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtil.getMinScreenSide();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        switch (vid) {
            case R.id.rewardTextView:
                dispatchReward();
                break;

            case R.id.conchDescTextView:
                dispatchConchDesc();
                break;

            case R.id.conchRechargeTextView:
                dispatchRecharge();
                break;

            default:
                break;
        }
    }

    private void dispatchConchDesc() {
        if (listener != null) {
            listener.onConchDescClick();
        }
    }

    private void dispatchReward() {
        if (listener != null) {
            // Passes null when no gift is selected.
            listener.onReward(giftAdapter.getSelectedGift());
        }
    }

    private void dispatchRecharge() {
        if (listener != null) {
            listener.onRecharge();
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void cancel() {
        super.cancel();
    }


    /**
     * Callbacks for the three clickable views, supplied through setData.
     */
    public interface RewardDialogListener {
        void onConchDescClick();
        void onRecharge();
        void onReward(GiftItemModel selectedGift);
    }

    private class RewardGiftAdapter extends BaseRecyclerAdapter<GiftItemModel> {

        /**
         * The selected gift is matched by title; selectedHolder is the cell last shown as
         * selected, and its highlight is cleared when another gift is chosen.
         */
        private GiftItemModel            selectedGift;
        private ViewHelper               selectedHolder;
        /**
         * Built lazily on the first selection and shared by every selected cell.
         */
        private GradientDrawable         selectedBackground;
        /**
         * Cell side length in px, computed once when the first holder is created.
         */
        private int                      imageSize;

        public RewardGiftAdapter(Context context, List<GiftItemModel> mDatas) {
            super(context, R.layout.item_reward_gift, mDatas);
        }

        public GiftItemModel getSelectedGift() {
            return selectedGift;
        }

        @Override
        public void onViewHolderCreated(final ViewHelper holder, View view) {
            super.onViewHolderCreated(holder, view);

            View contentView = holder.getView(R.id.contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (imageSize == 0) {
                // Example: with a shortest side of 1080 px and common_padding of 15 px, the cell
                // is (1080 - 30) / 5 = 210 px square, so five cells fit across.
                imageSize = (int) ((ScreenUtil.getMinScreenSide() - 2 * conchDescView.getResources().getDimension(R.dimen.common_padding)) / 5);
            }
            layoutParams.width = layoutParams.height = imageSize;
        }

        @Override
        protected void convert(final ViewHelper holder, final GiftItemModel item, int position) {
            PicUrl picUrl = item.getPicUrl();
            // The image box is the cell minus the padding on both sides, for example 210 - 30 =
            // 180 px.
            int width = (int) (imageSize - 2 * conchDescView.getResources().getDimension(R.dimen.common_padding));
            int height;
            int picUrlWidth = picUrl.getWidth();
            int picUrlHeight = picUrl.getHeight();
            // Fits the picture in a square box while keeping its aspect ratio: 200x100 becomes
            // 180x90, and 100x200 becomes 90x180.
            if (picUrlWidth >= picUrlHeight) {
                height = (int) (1.0f * width / picUrlWidth * picUrlHeight);
            } else {
                height = width;
                width = (int) (1.0f * height / picUrlHeight * picUrlWidth);
            }
            ViewGroup.LayoutParams layoutParams = holder.getView(R.id.imageView).getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            String url = picUrl.getUrlBySize(width, ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.display((ImageView) holder.getView(R.id.imageView), picUrl, url, R.drawable.img_default, width, height);
            holder.setText(R.id.titleTextView, item.getTitle());
            holder.setText(R.id.subTitleTextView, item.getPrice() + ResourceUtil.getString(R.string.conch));

            // The listener is set again on each bind so it carries this position's item.
            holder.setOnClickListener(R.id.contentView, v -> toggleSelection(holder, item, v));

            View contentView = holder.getView(R.id.contentView);
            // Matching is by title, not identity, so two gifts that share a title both show as
            // selected.
            boolean isSelectedItem = selectedGift != null && TextUtils.equals(item.getTitle(), selectedGift.getTitle());
            if (isSelectedItem) {
                // selectedBackground is non-null here, because selectedGift is only ever set after
                // the drawable exists.
                contentView.setBackground(selectedBackground);
                // Updating the holder on bind keeps selectedHolder pointing at the cell that
                // currently shows the selection.
                selectedHolder = holder;
            } else {
                contentView.setBackgroundResource(R.color.pure_white);
            }
            contentView.setSelected(isSelectedItem);
        }

        private void toggleSelection(ViewHelper holder, GiftItemModel item, View v) {
            View contentView = holder.getView(R.id.contentView);
            // Tapping the selected gift again deselects it if its cell shows as selected, and
            // otherwise reselects it; either way the selected flag is flipped.
            if (selectedGift != null && TextUtils.equals(item.getTitle(), selectedGift.getTitle())) {
                if (contentView.isSelected()) {
                    contentView.setBackgroundResource(R.color.pure_white);
                    selectedHolder = null;
                    selectedGift = null;
                } else {
                    contentView.setBackground(selectedBackground);
                    hintView.setText(item.getText());
                    nicknameView.setText(item.getWarn());
                    selectedHolder = holder;
                    selectedGift = item;
                }
                contentView.setSelected(!contentView.isSelected());
                return;
            }

            // The previous cell's highlight is cleared through the remembered holder before the
            // new one is marked.
            if (selectedGift != null) {
                selectedHolder.setBackgroundRes(R.id.contentView, R.color.pure_white);
                selectedHolder.getView(R.id.contentView).setSelected(false);
            }

            if (selectedBackground == null) {
                // Created once, with a white fill and a 1 dp border in the primary colour.
                selectedBackground = ViewUtil.createRoundedDrawable(v, R.color.pure_white, 0);
                selectedBackground.setStroke(ScreenUtil.dpToPx(1), ContextCompat.getColor(v.getContext(), R.color.colorPrimary));
            }
            contentView.setBackground(selectedBackground);
            hintView.setText(item.getText());
            nicknameView.setText(item.getWarn());
            selectedHolder = holder;
            selectedGift = item;
            contentView.setSelected(true);
        }

    }
}
