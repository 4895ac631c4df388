/*
 * Shows background voices to pick from, with an entry whose id is "-1" standing for no voice,
 * drawn with its own layout. A tap highlights the row, reports the choice to the listener, and
 * either just shows the player panel or starts timed playback through VoicePlayerPresenter from
 * the voice's saved position. Playback events come back through VoicePlayCallback, which turns
 * them into status codes. updatePlayStatus draws those codes on the row, and saveStatus keeps them
 * on the Voice. Because the status lives on the Voice, a rebound row redraws itself from the
 * model. selectedHolder holds the last row tapped, so that row can be cleared when another one is
 * chosen.
 */
package com.jallenia.douqu.square;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.session.VoicePlayerPresenter;

import java.lang.ref.WeakReference;
import java.util.List;

import app.itemview.EntityBinder;
import app.itemview.ViewHelper;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VoiceListAdapter extends app.listadapter.MultiTypeAdapter<Voice> {

    /**
     * Optional; when it is null, taps still select rows and drive playback.
     */
    private OnVoiceSelectListener onSelectListener;

    /**
     * The holder of the last row tapped, or null before the first tap.
     */
    private ViewHelper selectedHolder;
    private VoicePlayerPresenter voicePlayer;

    public VoiceListAdapter(Context context, List<Voice> list, VoicePlayerPresenter voicePlayer) {
        super(context, list);
        this.voicePlayer = voicePlayer;
        addItemBinder(new EmptyVoiceItemBinder());
        addItemBinder(new VoiceItemBinder());
    }

    public void setOnSelectListener(OnVoiceSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private void bindItem(final ViewHelper holder, final Voice voice) {
        // The Voice is stored as the image view's tag; the click handler, updatePlayStatus and
        // VoicePlayCallback all read the row's voice from it.
        holder.setTag(R.id.imageView, voice);
        updatePlayStatus(holder, voice.getPlayStatus());
        if (voice.isSelected()) {
            ViewUtil.createRoundedDrawable(holder.getView(R.id.contentView),
                    R.color.chat_send_color, ScreenUtil.dpToPx(4.0F));
        } else {
            holder.setBackgroundRes(R.id.contentView, R.color.transparent);
        }

        holder.setOnClickListener(R.id.imageView, view -> {
            onItemClick(holder,voice,view);
        });
    }

    private void onItemClick(ViewHelper holder, Voice voice, View view) {
        // The voice is read from the tag of the clicked image view, which bindItem set on this
        // same row.
        Voice data = (Voice) view.getTag();
        // A tap on a different row clears the old row's state and highlight before this row is
        // highlighted; a repeat tap on the same row keeps its highlight.
        if (selectedHolder != holder) {
            if (selectedHolder != null) {
                updateItemState(selectedHolder, false);
                selectedHolder.setBackgroundRes(R.id.contentView, R.color.transparent);
            }
            ViewUtil.createRoundedDrawable(holder.getView(R.id.contentView),
                    R.color.chat_send_color, ScreenUtil.dpToPx(4.0F));
        }

        if (onSelectListener != null) {
            // The "-1" entry is reported to the listener as null, meaning no voice chosen.
            if (TextUtils.equals("-1", data.getVoiceId())) {
                onSelectListener.onSelect(null);
            } else {
                onSelectListener.onSelect(data);
            }
        }

        // The selected flag is read before it is flipped below. Example: a first tap on voice A
        // starts playback and leaves A selected, and a second tap only shows the panel and leaves
        // A unselected.
        if (data.isSelected()) {
            voicePlayer.onPanelShown();
        } else {
            if (TextUtils.equals(voice.getVoiceId(), "-1")) {
                voicePlayer.onPanelShown();
            } else {
                VoicePlayCallback callback = new VoicePlayCallback(this, holder, data);
                // Playback resumes from the duration saved by the last onStopped, or from 0 after
                // completion or an error.
                voicePlayer.showPanelTimed(mContext, voice.getUrl(),
                        voice.getCurrentDuration(), callback);
            }
        }
        selectedHolder = holder;
        // The flag is toggled only after the player call, so the branch above sees the state from
        // before the tap.
        data.setSelected(!data.isSelected());
    }

    // Play status: 1 playing, 3 stopped, 4 loading, 5 failed
    private void updatePlayStatus(ViewHelper holder, final int playStatus) {
        // The code is first saved on the Voice, so a later rebind can redraw the same state.
        saveStatus((Voice) holder.getView(R.id.imageView).getTag(), playStatus);
        switch (playStatus) {
            case 1:
                showPlayingState(holder);
                break;

            case 3:
                updateItemState(holder, false);
                break;

            case 4:
                showDownloadingState(holder);
                break;

            case 5:
                updateItemState(holder, true);
                break;

            // Any other code is drawn as stopped, with the download icon left to the voice's
            // downloaded flag.
            default:
                updateItemState(holder, false);
        }
    }

    /**
     * Codes 1 and 3 mark the voice as downloaded, 4 and 5 mark it as not downloaded, and any other
     * code leaves the flag as it is.
     */
    private static void saveStatus(Voice voice, int playStatus) {
        voice.setPlayStatus(playStatus);
        if (playStatus == 1 || playStatus == 3) {
            voice.setDownloaded(true);
        } else if (playStatus == 4 || playStatus == 5) {
            voice.setDownloaded(false);
        }
    }

    /**
     * Also clears the selected flag of the row's voice; showDownloadButton forces the download
     * icon on, as it is for a failure.
     */
    private void updateItemState(ViewHelper holder, boolean showDownloadButton) {
        ImageView imageView = (ImageView) holder.getView(R.id.imageView);
        ImageView gifImageView = (ImageView) holder.getView(R.id.voiceGifImageView);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.loadingProgressBar);

        Voice voice = null;
        if (imageView != null) {
            voice = (Voice) imageView.getTag();
            voice.setSelected(false);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (gifImageView != null) {
            Drawable gifDrawable = gifImageView.getDrawable();
            if (gifDrawable instanceof GifDrawable) {
                ((GifDrawable) gifDrawable).stop();
            }
            // INVISIBLE rather than GONE keeps the space the animation takes, so the row's layout
            // does not shift.
            gifImageView.setVisibility(View.INVISIBLE);
        }

        ImageView notDownloadImageView = (ImageView) holder.getView(R.id.notDownloadImageView);
        if (notDownloadImageView != null) {
            if (showDownloadButton) {
                notDownloadImageView.setVisibility(View.VISIBLE);
            } else {
                // When the icon is not forced, it shows only for a voice that is not downloaded,
                // or when the row has no image view to read the voice from.
                if (voice != null && voice.isDownloaded()) {
                    notDownloadImageView.setVisibility(View.GONE);
                } else {
                    notDownloadImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Swaps the animation for the progress spinner and keeps the download icon visible while
     * loading.
     */
    private void showDownloadingState(ViewHelper holder) {
        GifImageView gifImageView = (GifImageView) holder.getView(R.id.voiceGifImageView);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.loadingProgressBar);

        if (progressBar != null) {
            // The progress drawable is set on each call, using the animation view's context.
            Drawable drawable = ContextCompat.getDrawable(gifImageView.getContext(),
                    R.drawable.progress);
            progressBar.setIndeterminateDrawable(drawable);
            progressBar.setVisibility(View.VISIBLE);
        }

        if (gifImageView != null) {
            gifImageView.setVisibility(View.INVISIBLE);
            Drawable gifDrawable = gifImageView.getDrawable();
            if (gifDrawable instanceof GifDrawable) {
                ((GifDrawable) gifDrawable).stop();
            }
        }

        ImageView notDownloadImageView = (ImageView) holder.getView(R.id.notDownloadImageView);
        if (notDownloadImageView != null) {
            notDownloadImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the GIF animation and hides the spinner and the download icon.
     */
    private void showPlayingState(ViewHelper holder) {
        GifImageView gifImageView = (GifImageView) holder.getView(R.id.voiceGifImageView);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.loadingProgressBar);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }


        if (gifImageView != null) {
            gifImageView.setVisibility(View.VISIBLE);
            Drawable gifDrawable = gifImageView.getDrawable();
            if (gifDrawable instanceof GifDrawable) {
                ((GifDrawable) gifDrawable).start();
            }
        }

        ImageView notDownloadImageView = (ImageView) holder.getView(R.id.notDownloadImageView);
        if (notDownloadImageView != null) {
            notDownloadImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Listens to the player for one tapped voice. It holds the adapter and row weakly, so both can
     * be collected while playback is pending, and it holds the Voice strongly so the status can
     * still be saved on it.
     */
    public static class VoicePlayCallback implements VoicePlayerHelper.PlayerListener {

        private WeakReference<VoiceListAdapter> adapterRef;
        private WeakReference<ViewHelper> holderRef;
        private Voice voice;

        VoicePlayCallback(VoiceListAdapter adapter, ViewHelper holder, Voice voice) {
            adapterRef = new WeakReference<>(adapter);
            holderRef = new WeakReference<>(holder);
            this.voice = voice;
        }

        @Override
        public void onLoading(boolean error) {
            // The load event becomes status 4, whatever the error flag says.
            if (holderRef.get() == null) return;
            applyStatus(4);
        }

        @Override
        public void onStart() {
            if (holderRef.get() == null) return;
            applyStatus(1);
        }

        @Override
        public void onStopped(boolean success, boolean isContinuePlay, long playedDuration) {
            if (holderRef.get() == null) return;
            // The played duration is saved so the next tap resumes from this point.
            voice.setCurrentDuration(playedDuration);
            applyStatus(3);
        }

        @Override
        public void onComplete() {
            // Completion resets the position to 0 and, unlike the other events, runs without
            // checking the row.
            voice.setCurrentDuration(0);
            applyStatus(3);
        }

        @Override
        public void onError(Throwable error) {
            if (holderRef.get() == null) return;
            voice.setCurrentDuration(0);
            applyStatus(5);
            // The toast is posted through the row's view.
            holderRef.get().getItemView().post(() -> showPlayError());
        }

        private void applyStatus(int playStatus) {
            VoiceListAdapter adapter = adapterRef.get();
            ViewHelper holder = holderRef.get();
            if (adapter != null && holder != null
                    && holder.getView(R.id.imageView).getTag() == voice) {
                adapter.updatePlayStatus(holder, playStatus);
                return;
            }
            // The row is gone or now shows another voice, so only the played voice is updated.
            saveStatus(voice, playStatus);
            // Stopped and failed voices drop their selection even when no row shows them.
            if (playStatus == 3 || playStatus == 5) {
                voice.setSelected(false);
            }
        }

        private static void showPlayError() {
            ToastUtil.showToastMessage("播放失败");
        }

    }

    private class VoiceItemBinder implements EntityBinder<Voice> {

        @Override
        public boolean accepts(Voice data, int position) {
            // Takes every voice except the "-1" entry.
            return !TextUtils.equals(data.getVoiceId(), "-1");
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_background_voice;
        }

        @Override
        public void bind(ViewHelper holder, Voice data, int position) {
            ScaleImageView imageView = ((ScaleImageView) holder.getView(R.id.imageView));
            imageView.setFilterEnabled(true);
            // The image is sized, fetched and displayed at 50 dp.
            int dpSize = ScreenUtil.dpToPx(50.0F);
            imageView.setSize(dpSize, dpSize);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackground(null);
            PicUrl pic = data.getImagePicUrl();
            String imageBuildString = pic.getUrlBySize(ScreenUtil.dpToPx(50.0F),
                    ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.display((ImageView) holder.getView(R.id.imageView), pic,
                    imageBuildString, R.drawable.img_default, dpSize, dpSize);
            holder.setText(R.id.textView, data.getVoiceString());
            bindItem(holder, data);
            // Runs after bindItem, so the voice's downloaded flag has the last say on the download
            // icon.
            holder.setVisible(R.id.notDownloadImageView, !data.isDownloaded());
        }
    }

    private class EmptyVoiceItemBinder implements EntityBinder<Voice> {

        @Override
        public boolean accepts(Voice data, int i) {
            // Takes only the "-1" entry, which gets a rounded placeholder in place of a loaded
            // image.
            return TextUtils.equals(data.getVoiceId(), "-1");
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_background_voice_no;
        }

        @Override
        public void bind(ViewHelper holder, Voice data, int position) {
            ScaleImageView imageView = ((ScaleImageView) holder.getView(R.id.imageView));
            imageView.setFilterEnabled(true);
            int dpSize = ScreenUtil.dpToPx(50.0F);
            imageView.setSize(dpSize, dpSize);
            ViewUtil.createRoundedDrawable(holder.getView(R.id.imageView),
                    R.color.divider_line_new, ScreenUtil.dpToPx(4.0F));
            bindItem(holder, data);
        }
    }

    public interface OnVoiceSelectListener {
        void onSelect(Voice voice);
    }

}
