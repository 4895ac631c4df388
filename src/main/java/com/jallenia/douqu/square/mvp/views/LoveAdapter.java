/*
 * Shows a list of posts, each with a cover image, author avatar, title, content and a voice clip
 * player, and opens the author's link when the avatar is tapped. Layout sizes are set once per
 * holder as ratios of the screen's longer side, and content is bound per position. Each row view
 * keeps one voice player in its tag and reuses it across bindings; every player created is also
 * kept in a list so pauseAll and releaseAll can act on them together. addItems and removeItem
 * change the backing list and refresh the whole list.
 */
package com.jallenia.douqu.square.mvp.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import app.tagview.VoiceTagItem;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.HeadImageView;
import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.mvp.entity.LoveEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import adapter.CommonAdapter;
import adapter.ViewHolder;
import app.itemview.ViewHelper;

public class LoveAdapter extends CommonAdapter<LoveEntity> {
    /**
     * Holds every voice player created by convert, one per row view, so they can be paused or
     * released in bulk; releaseAll sets it to null.
     */
    private List<VoiceTagItem> tags = new ArrayList<>();

    LoveAdapter(Context context, List<LoveEntity> data) {
        super(context, R.layout.item_view_love, data);
    }

    @Override
    public void adjustItemLayout(ViewHolder holder, View item) {
        super.adjustItemLayout(holder, item);
        RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.imageView);
        float radius = ScreenUtil.dpToPx(8);
        // Rounds only the top two corners of the cover image, at 8 dp.
        imageView.setCornerRadius(radius, radius, 0, 0);

        // Here the base is the longer side itself; for 2000 px the image height becomes 416, the
        // shared margin 44 and the voice bar height 83, each truncated to int.
        float baseLineHeight = ScreenUtil.getMaxScreenSide();
        // image_view
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        layoutParams.height = (int) (0.20839581f * baseLineHeight);

        // title_text_view margin
        View titleTextView = holder.getView(R.id.titleTextView);
        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) titleTextView.getLayoutParams();
        // One margin value is reused as the top gap for the title, content and line views and as
        // both margins of the voice bar.
        int titleMargin = (int) (0.022488756f * baseLineHeight);
        titleLayoutParams.topMargin = titleMargin;

        // content_text_view margin
        View contentTextView = holder.getView(R.id.contentTextView);
        ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentTextView.getLayoutParams();
        contentLayoutParams.topMargin = titleMargin;

        // line_view margin
        View lineView = holder.getView(R.id.lineView);
        ViewGroup.MarginLayoutParams lineLayoutParams = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
        lineLayoutParams.topMargin = titleMargin;

        // voice_view config
        View voiceProgressBar = holder.getView(R.id.voiceProgressBar);
        ViewGroup.MarginLayoutParams voiceLayoutParams = (ViewGroup.MarginLayoutParams) voiceProgressBar.getLayoutParams();
        voiceLayoutParams.bottomMargin = titleMargin;
        voiceLayoutParams.topMargin = titleMargin;
        voiceLayoutParams.height = (int) (0.04197901f * baseLineHeight);
    }

    @Override
    protected void convert(ViewHolder holder, LoveEntity item, int position) {
        RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.imageView);
        // The cover is requested square at the screen width, e.g. 1080 by 1080 on a 1080 px wide
        // screen.
        int imageRes = ScreenUtil.getScreenWidth();
        // image resource
        if (!item.getPicUrls().isEmpty())
        {
            // With no pictures the cover is not set here, so the image view keeps what it showed
            // from its previous binding.
            PicUrl picUrl = item.getPicUrls().get(0);
            ImageUrlBuilder.display(imageView, picUrl, picUrl.getUrlBySize(imageRes, ImageUrlBuilder.PicType.DYNAMIC), R.drawable.img_default, imageRes, imageRes);
        }
        // The same variable is reused for the avatar size, 65 dp in pixels.
        imageRes = ScreenUtil.dpToPx(65);
        PicUrl picUrl = item.getUser().getAvatarPicUrl();
        String url = picUrl.getUrlBySize(imageRes, ImageUrlBuilder.PicType.HEADER);
        HeadImageView headImageView = (HeadImageView) holder.getView(R.id.headImageView);
        headImageView.setBorderWidth(ScreenUtil.dpToPx(4));
        headImageView.setBorderColor(ContextCompat.getColor(getContext(), R.color.pure_white));
        ImageUrlBuilder.display(headImageView, picUrl, url, R.drawable.img_default, imageRes, imageRes);

        // title
        holder.setText(R.id.titleTextView, item.getTitle());

        // content
        holder.setText(R.id.contentTextView, item.getContent());

        // voice_view config
        VoiceTagItem voiceItem = (VoiceTagItem) holder.getConvertView().getTag(R.id.view_tag);
        // The player is created only the first time this row view is bound; later bindings fetch
        // it from the view tag, so the tags list grows with the number of row views, not with
        // positions.
        if (voiceItem == null) {
            voiceItem = new VoiceTagItem(getContext(), null, null);
            this.tags.add(voiceItem);
            voiceItem.setProgressEnabled(true);
            voiceItem.setAutoPlay(true);
            voiceItem.setShowTime(false);
            holder.getConvertView().setTag(R.id.view_tag, voiceItem);
        }
        // A fresh helper and tag model wrap the row view and this post's voice on each bind, and
        // the stored player rebinds to them.
        ViewHelper viewHelper = new ViewHelper(getContext(), holder.getConvertView());
        TagModel tag = new TagModel();
        tag.setVoice(item.getVoice());
        voiceItem.bind(viewHelper, tag, position);

        // avatar click
        holder.setOnClickListener(R.id.headImageView, v -> onAvatarClick(item, v));
    }

    private void onAvatarClick(LoveEntity item, View view) {
        // Taps do nothing when the post has no user or the user has no link.
        if (item.getUser() == null) return;
        if (item.getUser().getLink() == null) return;
        item.getUser().getLink().linkTo(getContext());
    }

    /**
     * 添加数据集合
     *
     * @param partData 添加的数据
     */
    public void addItems(Collection<LoveEntity> partData) {
        // Adding the adapter's own list to itself would duplicate every entry, so that case only
        // refreshes.
        if (partData == getItems()) {
            notifyDataSetChanged();
            return;
        }
        getItems().addAll(partData);
        notifyDataSetChanged();
    }

    /**
     * 移除 item
     */
    public void removeItem(int position) {
        // Out-of-range positions, including -1, are ignored without a refresh.
        if (position > -1 && position < getCount()) {
            getItems().remove(position);
            notifyDataSetChanged();
        }
    }

    public void pauseAll(){
        for (VoiceTagItem item:tags) {
            item.pauseAll();
        }
    }

    public void releaseAll(){
        // Releases every stored player, then empties the list and sets it to null.
        for (VoiceTagItem item:tags) {
            item.release();
        }
        tags.clear();
        tags = null;
    }
}
