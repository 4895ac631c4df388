/*
 * Lists saved MakeVoiceModel recordings and plays a row's local file when the row is tapped.
 * convert fills each row with the title and duration, and adds an icon only for the "imageVoice"
 * category. A click hands the file to a VoicePlayerPresenter together with a WeakPlayCallback.
 * That callback switches the row between a loading spinner, an animated GIF while playing and a
 * static voice icon when stopped.
 */
package com.jallenia.douqu.voice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.xlistview.DrawablesHelper;
import com.jallenia.douqu.R;
import com.jallenia.douqu.session.SessionCallbacks;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.session.VoicePlayerPresenter;

import java.lang.ref.WeakReference;
import java.util.List;

import adapter.CommonAdapter;
import adapter.ViewHolder;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VoiceStorehouseAdapter extends CommonAdapter<MakeVoiceModel> {

    private TabViewPagerHelper.ICategory category;
    /**
     * One player serves every row of the list.
     */
    private SessionCallbacks.FightCallbacks voicePlayer = new VoicePlayerPresenter();

    public VoiceStorehouseAdapter(Context context, TabViewPagerHelper.ICategory category, List<MakeVoiceModel> dataList) {
        super(context, R.layout.item_view_storehouse, dataList);
        this.category = category;
    }

    @Override
    protected void convert(ViewHolder holder, MakeVoiceModel data, int position) {
        // TextUtils.equals accepts null, so a null category type hides the icon instead of
        // throwing.
        if(TextUtils.equals(category.getCategoryType(), "imageVoice")) {
            holder.setVisibility(R.id.imageView, View.VISIBLE);
            PicUrl iconPicUrl = data.getIconPicUrl();
            if(iconPicUrl != null) {
                // The icon is requested and displayed as a 50 dp square converted to pixels.
                // icon_storehouse is the placeholder, and also the fallback when the model has no
                // icon URL.
                int iconSize = ScreenUtil.dpToPx(50.0F);
                String urlBySize = iconPicUrl.getUrlBySize(iconSize, ImageUrlBuilder.PicType.HEADER);
                ImageUrlBuilder.display((ImageView) holder.getView(R.id.imageView), iconPicUrl, urlBySize, R.drawable.icon_storehouse, iconSize, iconSize);
            } else {
                holder.setImageResource(R.id.imageView, R.drawable.icon_storehouse);
            }
        } else {
            holder.setVisibility(R.id.imageView, View.GONE);
        }
        holder.setText(R.id.voiceTv, data.getTitle());
        holder.setText(R.id.voiceDurationTextView, data.getDurationText());
        // Rows are recycled, so the click listener is replaced on every bind and captures the data
        // now shown.
        holder.getConvertView().setOnClickListener(v -> onItemClick(data, holder, v));
    }

    private void onItemClick(MakeVoiceModel data, ViewHolder holder, View v) {
        voicePlayer.showPanel(getContext(), data.getLocalVoicePath(), new WeakPlayCallback(holder));

    }

    /**
     * Holds the row's holder weakly; once the holder is collected, every callback returns without
     * touching views.
     */
    private class WeakPlayCallback implements VoicePlayerHelper.PlayerListener {
        private WeakReference<ViewHolder> viewRef;

        public WeakPlayCallback(ViewHolder holder) {
            viewRef = new WeakReference<ViewHolder>(holder);
        }

        @Override
        public void onLoading(boolean isAd) {
            if(viewRef.get() == null) {
                return;
            }
            ViewHolder  holder = viewRef.get();
            holder.setVisibility(R.id.loadingProgressBar, View.VISIBLE);
            // The GIF is hidden and stopped while the audio loads.
            holder.setVisibility(R.id.voiceGifImageView, View.GONE);
            GifImageView imageView = (GifImageView) holder.getView(R.id.voiceGifImageView);
            Drawable drawable = imageView.getDrawable();
            if(drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
        }

        @Override
        public void onStart() {
            if(viewRef.get() == null) {
                return;
            }
            ViewHolder  holder = viewRef.get();
            holder.setVisibility(R.id.loadingProgressBar, View.GONE);
            holder.setVisibility(R.id.voiceGifImageView, View.VISIBLE);
            GifImageView imageView = (GifImageView) holder.getView(R.id.voiceGifImageView);
            // Each start installs the drawable from DrawablesHelper and starts it.
            GifDrawable gifDrawable = DrawablesHelper.getAuditionGif2();
            imageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
        }

        @Override
        public void onStopped(boolean isAD, boolean complete, long dir) {
            if(viewRef.get() == null) {
                return;
            }
            ViewHolder  holder = viewRef.get();
            holder.setVisibility(R.id.loadingProgressBar, View.GONE);
            holder.setVisibility(R.id.voiceGifImageView, View.VISIBLE);
            GifImageView imageView = (GifImageView) holder.getView(R.id.voiceGifImageView);
            Drawable drawable = imageView.getDrawable();
            if(drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
            imageView.setImageResource(R.drawable.icon_voice_normal);

        }

        @Override
        public void onComplete() {
            // Completion reuses the stop handling with placeholder arguments.
            onStopped(false, false, 0L);

        }

        @Override
        public void onError(Throwable e) {
            onStopped(false, false, 0L);
            // Errors reuse the stop handling and also show a toast.
            ToastUtil.showToastMessage("播放失败");

        }
    }
}
