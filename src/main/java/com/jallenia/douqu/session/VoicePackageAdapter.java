/*
 * Adapts a voice package's voices into a ListView, either one row per voice for the "voice" format
 * or rows of four image cells for the "imageVoice" and "fight" formats. The constructor registers
 * four delegates whose matches() check the package format and fight mode to pick a layout, and
 * getCount turns the item count into a row count for grid formats. Clicks go to an outside
 * OnItemClickListener, and image cells also toggle the sliding player from the ViewProvider. Long
 * presses in a collection package offer cancel-collect, and fight-cell cooldowns restart from
 * EventBus events once registerEventBus and setListView have been called.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.dao.FightProperty;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.widgets.CommonBottomDialog;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;
import delegate.ItemDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import static com.zallarix.util.ScreenUtil.dpToPx;

public class VoicePackageAdapter extends BaseItemAdapter<Voice> {
    private static final int COLUMN_COUNT = 4;
    /**
     * Splits the shorter screen side into four cells after five 15dp gaps. For example, if the
     * side is 1080 px and dpToPx(15) returns 45, then (1080 - 225) / 4 gives 213 after integer
     * division.
     */
    public static final int ITEM_SIZE = (ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(15) * 5) / 4;
    /**
     * Height of two cell rows, each ITEM_SIZE plus 17dp, plus one 15dp gap. Continuing the example
     * with 17dp at 51 px, (213 + 51) * 2 + 45 gives 573.
     */
    public static final int ROW_HEIGHT = (ITEM_SIZE + ScreenUtil.dpToPx(17)) * 2 + ScreenUtil.dpToPx(15);
    /**
     * In the same example, 31dp at 93 px gives 573 + 93 = 666.
     */
    static final int CELL_HEIGHT = ROW_HEIGHT + ScreenUtil.dpToPx(31);
    /**
     * In the same example, 573 / 4 gives 143 after integer division.
     */
    public static final int ITEM_SPACING = ROW_HEIGHT / 4;

    /**
     * These fields are resource ids, color or drawable, resolved only when a view is bound, so the
     * setters affect rows bound after the call.
     */
    private int selectedTextColor = R.color.chat_send_color;
    private int backgroundColor = R.color.pure_white;
    private int selectedBackground = R.drawable.bg_voice_selected;
    private int normalBackground = R.drawable.bg_voice_normal;
    private int textColor = R.color.cl_33;
    private int textBackgroundColor = R.color.pure_white;
    private int disabledTextColor = R.color.cl_33;
    private int durationSelectedColor = R.color.chat_send_color;

    private ListView listView;
    private boolean fightMode;
    private boolean selectable = false;
    /**
     * Selection is compared by instance (==) against each bound voice, so highlighting needs the
     * very Voice object held in the adapter's list.
     */
    private SelectedVoiceEntity selectedEntity;
    /**
     * Fixed row height in pixels, applied only to rows of the "voice" format.
     */
    private int itemHeight;
    private VoicePackageModel voicePackage;
    private AdapterView.OnItemClickListener itemClickListener;
    private List<OptionsEntity> menuOptions;
    private CommonBottomDialog optionsDialog;

    private SessionCallbacks.ViewProvider voicePlayer;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public VoicePackageAdapter(Context context, VoicePackageModel voicePackage, List<Voice> data, SessionCallbacks.ViewProvider voicePlayer, int height) {
        super(context, data);
        this.voicePackage = voicePackage;
        // The delegates are chosen per row by matches(), which reads the current format and
        // fightMode, so setFightMode before a refresh changes which grid layout later rows get.
        addItemType(new QuickVoiceDelegate()).addItemType(new ImageItemDelegate()).addItemType(new FightItemDelegate()).addItemType(new EmptyItemDelegate());
        itemHeight = height;
        this.voicePlayer = voicePlayer;
    }

    private class QuickVoiceDelegate implements ItemDelegate<Voice> {
        @Override
        public boolean matches(Voice item, int position) {
            // Depends only on the package format, so every row of a "voice" package uses this
            // layout whatever the item.
            return TextUtils.equals(voicePackage.getFormat(), "voice");
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_list_quick_voice;
        }

        @Override
        public void bindView(ViewHolder holder, Voice item, int position) {
            holder.getConvertView().getLayoutParams().height = itemHeight;

            holder.setText(R.id.voiceTv, item.getVoiceString());
            holder.setText(R.id.voiceDurationTextView, item.getTime());
            holder.getConvertView().setTag(R.id.view_tag, item);

            holder.setTextColor(R.id.voiceTv, ContextCompat.getColor(getContext(), textColor));
            holder.setTextColor(R.id.voiceDurationTextView, ContextCompat.getColor(getContext(), textColor));

            holder.setBackgroundRes(R.id.voiceView, backgroundColor);

            // The lambdas capture holder, item and position from this bind, and a recycled row
            // gets new ones on its next bind.
            holder.getConvertView().setOnClickListener(v -> onItemClicked(holder, item, position, v));
            holder.getConvertView().setOnLongClickListener(v -> onItemLongClicked(item, position, v));
        }

        private void onItemClicked(ViewHolder holder, Voice item, int position, View v) {
            // Passes the row view and the list position to the shared listener; here the position
            // equals the item index, because getCount returns the raw count for this format.
            dispatchItemClick(holder.getConvertView(), item, position);
        }

        private boolean onItemLongClicked(Voice item, int position, View v) {
            showCancelCollectDialog(item, position);
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    private class ImageItemDelegate implements ItemDelegate<Voice> {
        @Override
        public boolean matches(Voice item, int position) {
            // Outside fight mode, both grid formats share this layout, and FightItemDelegate takes
            // over when fightMode is true.
            return !fightMode && (TextUtils.equals(voicePackage.getFormat(), "imageVoice")
                    || TextUtils.equals(voicePackage.getFormat(), "fight"));
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_voice_image;
        }

        @Override
        public void bindView(ViewHolder holder, Voice item, int position) {
            // Row position maps to four flat item indices. For example, row 2 binds items 8 to 11,
            // and with 10 items, cells 10 and 11 are hidden by bindImageItem.
            int index = position * COLUMN_COUNT;
            bindImageItem(index, holder.getView(R.id.view1));
            bindImageItem(++index, holder.getView(R.id.view2));
            bindImageItem(++index, holder.getView(R.id.view3));
            bindImageItem(++index, holder.getView(R.id.view4));

            // Only the first row has no top padding, so 10dp separates each later row from the one
            // above.
            if (position == 0) {
                holder.getConvertView().setPadding(0, ScreenUtil.dpToPx(0), 0, 0);
            } else {
                holder.getConvertView().setPadding(0, ScreenUtil.dpToPx(10), 0, 0);
            }
        }

        /**
         * Here position is the flat item index, not the row index, and an index past the end hides
         * the cell with GONE so the row keeps its first cells aligned.
         */
        private void bindImageItem(int position, View itemView) {
            if (position < getItems().size()) {
                itemView.getLayoutParams().width = ITEM_SIZE;
                itemView.setVisibility(View.VISIBLE);


                ScaleImageView imageView = itemView.findViewById(R.id.imageView);
                imageView.setFilterEnabled(true);
                imageView.setCornerRadius(0f);
                ImageView bgImageView = itemView.findViewById(R.id.bgImageView);
                RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
                bgLayoutParams.width = ITEM_SIZE;
                bgLayoutParams.height = ITEM_SIZE;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Sets the image 2dp smaller than its ITEM_SIZE background so the background shows
                // around it as a border for the selected or normal state.
                layoutParams.width = layoutParams.height = ITEM_SIZE - ScreenUtil.dpToPx(2);


                final Voice voice = getItem(position);
                // The tag lets code outside this adapter read the Voice from the cell view.
                itemView.setTag(R.id.view_tag, voice);
                final PicUrl imageUrl = voice.getImagePicUrl();

                // The image is requested at ITEM_SIZE so the URL and the decoded bitmap match the
                // cell size, with img_default shown as the placeholder.
                ImageUrlBuilder.display(imageView, imageUrl, imageUrl.getUrlBySize(ITEM_SIZE, ImageUrlBuilder.PicType.HEADER)
                        , R.drawable.img_default, ITEM_SIZE, ITEM_SIZE);

                if (selectedEntity != null && selectedEntity.getVoice() == voice) {
                    bgImageView.setBackgroundResource(selectedBackground);
                } else {
                    bgImageView.setBackgroundResource(normalBackground);
                }
                // The listener gets the flat item index, which lets handleCancelCollect remove the
                // right entry from getItems().
                itemView.setOnClickListener(v -> onItemClicked(voice, position, v));
                itemView.setOnLongClickListener(v -> onItemLongClicked(voice, position, v));

                bindItemView(itemView, voice, position);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }


        private void onItemClicked(Voice item, int position, View v) {
            togglePlayback(v, item, fightMode);
            if (itemClickListener != null) {
                // Passes null for the parent and the flat index as both position and id, the same
                // convention as dispatchItemClick.
                itemClickListener.onItemClick(null, v, position, position);
            }
        }

        private boolean onItemLongClicked(Voice item, int position, View v) {
            showCancelCollectDialog(item, position);
            return false;
        }

        /**
         * Overridden by FightItemDelegate, and in this base version it simply returns when the
         * layout has no duration text view.
         */
        protected void bindItemView(View convertView, Voice voice, int position) {
            TextView textView = convertView.findViewById(R.id.voiceDurationTextView);
            if (textView == null) {
                return;
            }
            textView.setText(voice.getTime());
            if (selectedEntity != null && selectedEntity.getVoice() == voice) {
                textView.setTextColor(ContextCompat.getColor(getContext(), durationSelectedColor));
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), disabledTextColor));
            }

        }

    }

    private class FightItemDelegate extends ImageItemDelegate {

        @Override
        public boolean matches(Voice item, int position) {
            // Besides the two grid formats, any item carrying a FightProperty also matches this
            // layout in fight mode.
            return fightMode && (TextUtils.equals(voicePackage.getFormat(), "fight")
                    || TextUtils.equals(voicePackage.getFormat(), "imageVoice")
                    || item.getFightProperty() != null);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_voice_fight;
        }

        @Override
        protected void bindItemView(View convertView, Voice voice, int position) {
            // Voices without fight stats keep the plain fight layout and get no stats or cooldown
            // binding.
            final FightProperty property = voice.getFightProperty();
            if (property == null) {
                return;
            }
            SimpleImageTextView magicText = convertView.findViewById(R.id.magicTextView);
            SimpleImageTextView attackText = convertView.findViewById(R.id.attackTextView);
            SimpleImageTextView defenceText = convertView.findViewById(R.id.defenceTextView);
            View coolCountDownView = convertView.findViewById(R.id.coolView);
            // The tag is what onCoolDownUpdate later compares against when it looks for this
            // voice's cooldown cell.
            coolCountDownView.setTag(voice);

            ViewGroup.LayoutParams layoutParams = coolCountDownView.getLayoutParams();
            // Sizes the cooldown overlay to the full cell so it covers the image.
            layoutParams.width = layoutParams.height = VoicePackageAdapter.ITEM_SIZE;

            magicText.setText(String.valueOf(property.getMagic()));
            attackText.setText(String.valueOf(property.getAttack()));
            defenceText.setText(String.valueOf(property.getDefence()));

            magicText.setImage(R.drawable.icon_magic_enable, dpToPx(5), dpToPx(8));
            if (selectedEntity != null && selectedEntity.getVoice() == voice) {
                attackText.setTextColor(R.color.chat_send_color);
                defenceText.setTextColor(R.color.chat_send_color);
                attackText.setImage(R.drawable.icon_attach_enable, dpToPx(8), dpToPx(8));
                defenceText.setImage(R.drawable.icon_defence_enable, dpToPx(7), dpToPx(8));
            } else {
                attackText.setTextColor(R.color.cl_33);
                defenceText.setTextColor(R.color.cl_33);
                attackText.setImage(R.drawable.icon_attach_disable, dpToPx(8), dpToPx(8));
                defenceText.setImage(R.drawable.icon_defence_disable, dpToPx(7), dpToPx(8));
            }
            bindCoolDown(coolCountDownView, voice);
        }

    }

    private class EmptyItemDelegate implements ItemDelegate<Voice> {

        @Override
        public boolean matches(Voice item, int position) {
            // Matches every format other than the three known ones, binding an empty layout so
            // unknown formats show nothing.
            return !TextUtils.equals(voicePackage.getFormat(), "imageVoice")
                    && !TextUtils.equals(voicePackage.getFormat(), "voice")
                    && !TextUtils.equals(voicePackage.getFormat(), "fight");
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_none;
        }

        @Override
        public void bindView(ViewHolder holder, Voice item, int position) {


        }
    }

    private void togglePlayback(View v, Voice voice, boolean fightMode) {
        // A voice already marked selected hides the sliding panel and any other voice shows it
        // anchored at the tapped view, so a second tap on the same voice closes it.
        if (voice.isSelected()) {
            voicePlayer.getSlidingHelper().hide();
        } else {
            voicePlayer.getSlidingHelper().show(v, voice, fightMode);
        }
    }

    private void showCancelCollectDialog(Voice voice, int position) {
        // Only packages whose title contains the collection string get the dialog, and the voice
        // is tagged with this package before the dialog opens.
        if (voicePackage.getTitle() != null && voicePackage.getTitle().contains(ResourceUtil.getString(R.string.collection))) {
            voice.setVoicePackage(voicePackage);
        } else {
            return;
        }

        // The dialog and its single option are created once and reused, while setOptions rebinds
        // the callback on every long press so it carries the latest voice and position.
        if (optionsDialog == null) {
            optionsDialog = new CommonBottomDialog(getContext());

            menuOptions = new ArrayList<>(1);
            OptionsEntity entity = new OptionsEntity();
            entity.setTitle("取消收藏");
            entity.setType("cancelCollect");
            menuOptions.add(entity);
        }
        optionsDialog.setOptions(menuOptions, (index, options) -> handleCancelCollect(position, voice, index, options));
        // The cast requires the adapter's context to be a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) getContext();
        baseActivity.attachDialog(optionsDialog);
        baseActivity.showCurrentDialog();
    }

    private void handleCancelCollect(int position, Voice voice, int index, OptionsEntity options) {
        String action = options.getType();
        switch (action) {
            case "cancelCollect":
                // Removes the row from the adapter and refreshes before asking MatchManager to
                // remove it, so the voice disappears from this list even when the toast reports
                // failure.
                getItems().remove(position);
                notifyDataSetChanged();
                if (MatchManager.getInstance().removeCollectedVoice(voice)) {
                    ToastUtil.showToastMessage("取消收藏成功");
                } else {
                    ToastUtil.showToastMessage("取消收藏失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        if (TextUtils.equals(voicePackage.getFormat(), "voice")) {
            return count;
        } else {
            // Rounds the count up to whole rows of four. For example, 10 items give 10 / 4 + 1 = 3
            // rows, while 8 items give exactly 2.
            return count % COLUMN_COUNT == 0 ? count / COLUMN_COUNT : count / COLUMN_COUNT + 1;
        }
    }


    /**
     * A static helper for any bound cell: textColor is a color resource id, backgroundColor a
     * drawable or color resource, and views missing from the layout are skipped.
     */
    public static void applyPlayingState(View convertView, int textColor, int backgroundColor, boolean fightMode) {
        if (convertView == null) {
            return;
        }
        convertView.setBackgroundResource(backgroundColor);
        TextView voiceTextView = (TextView) convertView.findViewById(R.id.voiceTv);
        TextView durationTextView = convertView.findViewById(R.id.voiceDurationTextView);
        GifImageView gifImageView = convertView.findViewById(R.id.voiceGifImageView);
        ProgressBar progressBar = convertView.findViewById(R.id.loadingProgressBar);
        if (voiceTextView != null) {
            voiceTextView.setTextColor(ContextCompat.getColor(convertView.getContext(), textColor));
        }
        if (durationTextView != null) {
            durationTextView.setTextColor(ContextCompat.getColor(convertView.getContext(), textColor));
        }

        if (progressBar != null) {
            // The loading bar shows only in fight mode, and the GIF is always hidden.
            progressBar.setVisibility(fightMode ? View.VISIBLE : View.GONE);
        }

        if (gifImageView != null) {
            gifImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化战斗状态一些控件
     */
    public static void applyFightState(View convertView, int textColor, int backgroundColor, boolean fightMode) {
        if (convertView == null) {
            return;
        }
        ImageView bgImageView = (ImageView) convertView.findViewById(R.id.bgImageView);
        TextView durationTextView = convertView.findViewById(R.id.voiceDurationTextView);
        GifImageView gifImageView = convertView.findViewById(R.id.voiceGifImageView);
        ProgressBar progressBar = convertView.findViewById(R.id.loadingProgressBar);

        if (durationTextView != null) {
            durationTextView.setTextColor(ContextCompat.getColor(convertView.getContext(), textColor));
        }

        if (bgImageView != null) {
            // The background is kept INVISIBLE rather than GONE outside fight mode so the cell
            // layout keeps its space.
            bgImageView.setVisibility(fightMode ? View.VISIBLE : View.INVISIBLE);
            bgImageView.setBackgroundResource(backgroundColor);
        }

        if (progressBar != null) {
            progressBar.setVisibility(fightMode ? View.VISIBLE : View.GONE);
        }

        if (gifImageView != null) {
            if (!fightMode) {
                gifImageView.setVisibility(View.VISIBLE);
                gifImageView.setImageResource(R.drawable.icon_voice_normal);
            } else {
                gifImageView.setVisibility(View.GONE);
            }
        }

        // A magic text view marks the fight layout, and its attack and defence views are looked up
        // only when it exists.
        SimpleImageTextView magicTextView = convertView.findViewById(R.id.magicTextView);
        if (magicTextView != null) {
            SimpleImageTextView attackTextView = convertView.findViewById(R.id.attackTextView);
            SimpleImageTextView defenceTextView = convertView.findViewById(R.id.defenceTextView);

            if (fightMode) {
                attackTextView.setTextColor(R.color.chat_send_color);
                defenceTextView.setTextColor(R.color.chat_send_color);
                attackTextView.setImage(R.drawable.icon_attach_enable, dpToPx(8), dpToPx(8));
                defenceTextView.setImage(R.drawable.icon_defence_enable, dpToPx(7), dpToPx(8));
            } else {
                attackTextView.setTextColor(R.color.cl_33);
                defenceTextView.setTextColor(R.color.cl_33);
                attackTextView.setImage(R.drawable.icon_attach_disable, dpToPx(8), dpToPx(8));
                defenceTextView.setImage(R.drawable.icon_defence_disable, dpToPx(7), dpToPx(8));
            }
        }
    }


    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * convertView here is the cooldown overlay, shown only while the voice reports a cooldown to
     * display and hidden otherwise.
     */
    private void bindCoolDown(final View convertView, final Voice voice) {
        final FightProperty property = voice.getFightProperty();
        if (property == null) {
            return;
        }
        final SimpleImageTextView coolTextView = convertView.findViewById(R.id.coolTextView);
        final CoolCountDownView coolCountDownView = convertView.findViewById(R.id.coolCountDownView);
        coolTextView.setImage(R.drawable.icon_cool_duration, dpToPx(10), dpToPx(12));
        coolTextView.setTextColor(R.color.pure_white);
        coolTextView.setText(property.getCoolDurationText());
        if (voice.isShowCoolView()) {
            convertView.setVisibility(View.VISIBLE);
            // Each tick stores the remaining time in milliseconds on the voice, so 3 seconds left
            // is stored as 3000. Finishing resets it to 0 and hides the overlay.
            coolCountDownView.start(property.getCoolDuration(), new CoolCountDownView.CountDownListener() {
                @Override
                public void onTick(long seconds) {
                    voice.setCurrentCoolDuration(seconds * 1000);
                    coolTextView.setText(property.getCoolDurationText(seconds));
                }

                @Override
                public void onFinish() {
                    voice.setCurrentCoolDuration(0);
                    convertView.setVisibility(View.GONE);
                }
            });
        } else {
            convertView.setVisibility(View.GONE);
        }
    }

    public void registerEventBus() {
        // Checking isRegistered first makes repeated calls harmless, since EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void dispatchItemClick(View v, Voice item, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, position, position);
        }
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setSelectedBackground(int selectedBackground) {
        this.selectedBackground = selectedBackground;
    }

    public void setNormalBackground(int normalBackground) {
        this.normalBackground = normalBackground;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public void setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
    }

    public void setDurationSelectedColor(int durationSelectedColor) {
        this.durationSelectedColor = durationSelectedColor;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFightMode(boolean fightMode) {
        this.fightMode = fightMode;
    }

    public void setSelectedEntity(SelectedVoiceEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoolDownUpdate(VoiceWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        if (listView == null) {
            return;
        }
        final Voice voice = wrapper.getVoice();
        // Scans only the list's currently attached rows, then each row's cells, matching the
        // coolView tag by equals().
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup viewGroup = (ViewGroup) listView.getChildAt(i);
            int cellCount = viewGroup.getChildCount();
            for (int j = 0; j < cellCount; j++) {
                View cellView = viewGroup.getChildAt(j);
                View convertView = cellView.findViewById(R.id.coolView);
                Voice targetVoice = (Voice) convertView.getTag();
                if (targetVoice != null && targetVoice.equals(voice)) {
                    // Restarts the countdown on the first matching cell and stops there, so a
                    // voice shown in two visible cells refreshes only the first.
                    bindCoolDown(convertView, voice);
                    return;
                }
            }
        }
    }


}
