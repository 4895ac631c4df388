/*
 * Shows a voice package as swipeable pages, with one ListView of voices on each page and a dot
 * indicator that follows the selected page. bindVoicePages works out how many items go on a page
 * and installs a PagerAdapter: instantiateItem builds each page through createVoicePage, and
 * destroyItem unsubscribes that page's adapter and removes it from pageAdapters. A tap on a row
 * goes to handleItemClick, which hands a fresh PlayStateCallback to the FightCallbacks listener.
 * Through weak references, that callback sends loading, start, stop, complete and error events
 * back to onLoadingState, onPlayingState and onStoppedState, which restyle the tapped row. A page
 * reads the styling and mode fields when it is built, so later setter calls do not reach pages
 * that already exist.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ViewPagerFixed;
import com.zallarix.widget.emotionkbd.EmotionsIndicatorView;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.xlistview.DrawablesHelper;
import com.jallenia.douqu.R;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.models.VoiceSet;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;
import com.jallenia.douqu.store.models.VoicePackageModel;

import app2.AlbumImageManager;
import app2.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 聊天声音列表视图
 */
public class ChatVoiceView extends LinearLayout {

    /**
     * TYPE_VOICE is used for packages whose format is "voice" and TYPE_BUBBLE for every other
     * format; onVoiceItemClick picks one and PlayStateCallback carries it back so the state
     * methods know which styling to apply.
     */
    private static final int TYPE_VOICE = 0;
    private static final int TYPE_BUBBLE = 1;


    /**
     * These hold color resource ids, not resolved colors; for voice rows they also serve as the
     * row background resource in onPlayingState and onStoppedState.
     */
    private int selectedBgColor = R.color.chat_send_color;
    private int normalBgColor = R.color.pure_white;

    /**
     * Drawable backgrounds that non-voice rows show through bgImageView when playing or stopped.
     */
    private int selectedBgResId = R.drawable.bg_voice_selected;
    private int normalBgResId = R.drawable.bg_voice_normal;

    /**
     * Non-voice rows take the two duration colors as their text color, so each pair covers both
     * row types.
     */
    private int normalTextColor = R.color.cl_33;
    private int selectedTextColor = R.color.pure_white;
    private int normalDurationColor = R.color.cl_33;
    private int selectedDurationColor = R.color.chat_send_color;

    /**
     * Zero means getFinalPageSize picks a default for the package format; any other value is used
     * as it stands.
     */
    private int pageSize;

    private ViewPagerFixed viewPager;
    private EmotionsIndicatorView indicatorView;

    /**
     * The divider is applied only to lists whose package format is "voice".
     */
    private int dividerHeight;
    private int dividerResId;

    /**
     * Passed to each adapter through setSelectable.
     */
    private boolean widthEqualHeight;
    /**
     * Given to each VoicePackageAdapter constructor; defaults to VoicePackageAdapter.ITEM_SPACING.
     */
    private int listViewItemHeight;
    private boolean keepStatusAfterPlayComplete;

    private int position;
    private boolean flag;
    private boolean fightMode;

    /**
     * handleItemClick returns at once while this is null, so taps do nothing until
     * setSelectedVoice is called; every new adapter also receives it.
     */
    private SelectedVoiceEntity selectedVoice;
    /**
     * Gets showPanel for a row that is not playing and onPanelShown for a row that is.
     */
    private SessionCallbacks.FightCallbacks voiceListener;
    /**
     * Adapters of pages that currently exist: createVoicePage adds them, destroyItem removes them,
     * and onDetachedFromWindow unregisters whatever remains.
     */
    private List<VoicePackageAdapter> pageAdapters;
    private boolean canShowGuide;

    /**
     * Passed to each adapter when it is constructed, so it has to be set before the pages are
     * built.
     */
    private SessionCallbacks.ViewProvider popupWindowHelper;

    /**
     * Both constructors set the same defaults and then inflate the layout, so a new default has to
     * be added to both.
     */
    public ChatVoiceView(Context context) {
        super(context);
        dividerHeight = ScreenUtil.dpToPx(0.5f);
        pageAdapters = new ArrayList<>();
        dividerResId = R.drawable.divider_line;
        widthEqualHeight = true;
        listViewItemHeight = VoicePackageAdapter.ITEM_SPACING;
        keepStatusAfterPlayComplete = false;
        canShowGuide = true;
        initView(context);
    }

    public ChatVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dividerHeight = ScreenUtil.dpToPx(0.5f);
        pageAdapters = new ArrayList<>();
        dividerResId = R.drawable.divider_line;
        widthEqualHeight = true;
        listViewItemHeight = VoicePackageAdapter.ITEM_SPACING;
        keepStatusAfterPlayComplete = false;
        canShowGuide = true;
        initView(context);
    }

    public void setCanShowGuide(boolean canShowGuide) {
        this.canShowGuide = canShowGuide;
    }

    public void setKeepStatusAfterPlayComplete(boolean keepStatusAfterPlayComplete) {
        this.keepStatusAfterPlayComplete = keepStatusAfterPlayComplete;
    }

    public void setWidthEqualHeight(boolean widthEqualHeight) {
        this.widthEqualHeight = widthEqualHeight;
    }

    public void setListViewItemHeight(int listViewItemHeight) {
        this.listViewItemHeight = listViewItemHeight;
    }

    /**
     * Passing 0 restores the per-format defaults in getFinalPageSize.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 设置分割线drawable id
     */
    public void setListViewDividerLineDrawableResId(int dividerResId) {
        this.dividerResId = dividerResId;
    }

    /**
     * 设置分割线Height
     */
    public void settListViewDividerLineHeight(int dividerLineHeight) {
        this.dividerHeight = dividerLineHeight;
    }

    /**
     * 设置item view背景色
     */
    public void setItemViewBgColor(int normalColor, int SelectColor) {
        this.normalBgColor = SelectColor;
        this.selectedBgColor = normalColor;
    }


    /**
     * Without a listener, a tap only toggles the voice's selection and records it in
     * selectedVoice.
     */
    public void setData(SessionCallbacks.FightCallbacks voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * The layout is inflated with this view as its attached root, so the pager and the indicator
     * become children of this LinearLayout; choosing a page moves the indicator dot.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_second_quick_voice, this);
        viewPager = (ViewPagerFixed) rootView.findViewById(R.id.viewpager);
        indicatorView = (EmotionsIndicatorView) rootView.findViewById(R.id.emotionsIndicatorView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side alive; pages further away go through destroyItem, which
        // unregisters their adapters.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Same as bindVoicePages with pureVoice false, so the pages do not register their adapters on
     * the event bus.
     */
    public void bindVoices(final VoicePackageModel voicePackageModel, final VoiceSet voiceSet) {
        bindVoicePages(voicePackageModel, voiceSet, false);
    }

    public void bindVoicePages(final VoicePackageModel voicePackageModel, final VoiceSet voiceSet, final boolean pureVoice) {
        // A null package leaves the current pager adapter and indicator unchanged.
        if (voicePackageModel == null) {
            return;
        }

        // Computed once and captured by the adapter below, so getCount and the indicator split the
        // set the same way.
        final int pageSize = getFinalPageSize(voicePackageModel);

        if (voiceSet == null) {
            indicatorView.setVisibility(GONE);
        } else {
            List<List<Voice>> voicesList = voiceSet.getVoiceDoubleArray(pageSize);
            int pageCount = voicesList.size();

            // The indicator appears only when the set splits into more than one page, and it
            // restarts on the first dot.
            if (pageCount > 1) {
                indicatorView.setVisibility(VISIBLE);
                indicatorView.setIndicatorCount(Math.max(pageCount, 1));
                indicatorView.setSelectedPosition(0);
            } else {
                indicatorView.setVisibility(GONE);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // getCount never returns 0: a null or empty set still yields one page, and
                // createVoicePage fills that page with the empty view.
                if (voiceSet == null) {
                    return 1;
                } else {
                    // The split is recomputed on every call rather than cached.
                    List<List<Voice>> voicesList = voiceSet.getVoiceDoubleArray(pageSize);
                    int pageCount = voicesList.size();
                    return pageCount == 0 ? 1 : pageCount;
                }
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                View voicePageView = (View) object;
                container.removeView(voicePageView);

                // Empty pages never get an adapter, so getAdapter returns null for them and the
                // list is left alone.
                ListView listView = (ListView) voicePageView.findViewById(R.id.listView);
                if (listView != null) {
                    VoicePackageAdapter voicePackageAdapter = (VoicePackageAdapter) listView.getAdapter();
                    if (voicePackageAdapter != null) {
                        voicePackageAdapter.unregisterEventBus();
                        pageAdapters.remove(voicePackageAdapter);
                    }
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // createVoicePage adds the page to the container itself and returns the page view,
                // which isViewFromObject compares by identity.
                return createVoicePage(container, position, voicePackageModel, voiceSet, pureVoice);
            }
        });
    }

    private Object createVoicePage(@NonNull ViewGroup container, int position, VoicePackageModel voicePackageModel, VoiceSet voiceSet, boolean pureVoice) {
        // Inflated without attaching, then added to the container at the end, after the list and
        // the empty view are set up.
        View voiceView = LayoutInflater.from(AppContext.getInstance().getApplication()).inflate(R.layout.item_third_quick_voice, container, false);
        ListView listView = (ListView) voiceView.findViewById(R.id.listView);
        EmptyView emptyView = (EmptyView) voiceView.findViewById(R.id.emptyView);

        // Only "voice" format lists get the configured divider; the other formats have no divider
        // at all.
        boolean isVoice = TextUtils.equals(voicePackageModel.getFormat(), "voice");
        if (isVoice) {
            listView.setDivider(ContextCompat.getDrawable(getContext(), dividerResId));
            listView.setDividerHeight(dividerHeight);
        } else {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        emptyView.showMessage("神马都木有，快来添加吧！");

        // The empty view shows when the whole set is null or empty, or when this pager position
        // has no voices; an adapter is created only when there are voices to list.
        if (voiceSet == null || voiceSet.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
        } else {
            List<Voice> voiceList = voiceSet.getVoices(position);
            if (null == voiceList || voiceList.isEmpty()) {
                emptyView.setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(GONE);

                VoicePackageAdapter adapter = new VoicePackageAdapter(getContext(), voicePackageModel, voiceList, popupWindowHelper, listViewItemHeight);
                if(pureVoice) {
                    // Only pure-voice pages subscribe to the event bus here. Every live adapter is
                    // still kept in pageAdapters so onDetachedFromWindow can unsubscribe them all.
                    adapter.registerEventBus();
                }
                pageAdapters.add(adapter);
                // The adapter receives its list, mode, selection and colors before it is attached
                // to the ListView.
                adapter.setListView(listView);
                adapter.setFightMode(fightMode);
                adapter.setSelectedEntity(selectedVoice);
                adapter.setNormalBackground(normalBgResId);
                adapter.setDisabledTextColor(normalDurationColor);
                adapter.setSelectedBackground(selectedBgResId);
                adapter.setDurationSelectedColor(selectedDurationColor);
                adapter.setBackgroundColor(normalBgColor);
                adapter.setSelectedTextColor(selectedBgColor);
                adapter.setTextColor(normalTextColor);
                adapter.setTextBackgroundColor(selectedTextColor);
                adapter.setSelectable(widthEqualHeight);
                listView.setAdapter(adapter);
                // The lambda captures isVoice and the package so that each tap knows its row type
                // and format.
                adapter.setOnItemClickListener((parent, view, position1, id) -> onVoiceItemClick(isVoice, voicePackageModel, parent, view, position1, id));

            }
        }
        container.addView(voiceView);
        return voiceView;
    }

    /**
     * 获取最终列表页item个数
     */
    private int getFinalPageSize(VoicePackageModel voicePackageModel) {
        // For example, with pageSize 0 a "voice" package gets 4 items per page, "imageVoice" gets
        // 12 and any other format gets 8; with pageSize 6 every format gets 6. A null format
        // throws NullPointerException from the string switch.
        int final_PageSize = 0;
        if (pageSize == 0) {
            switch (voicePackageModel.getFormat()) {
                case "voice":
                    final_PageSize = 4;
                    break;
                case "imageVoice":
                    final_PageSize = 12;
                    break;
                default:
                    final_PageSize = 8;
                    break;
            }
        } else {
            final_PageSize = pageSize;
        }
        return final_PageSize;
    }

    private void onVoiceItemClick(boolean isVoice, VoicePackageModel voicePackageModel, final AdapterView adapterView, View rootView, int i, long l) {
        // A new callback bound to the tapped row view is made on every tap, so playback events
        // restyle only that row.
        handleItemClick(rootView, new PlayStateCallback(isVoice ? TYPE_VOICE : TYPE_BUBBLE, voicePackageModel.getFormat(), this, rootView), voicePackageModel);
    }

    /**
     * Reads the Voice stored in the row's R.id.view_tag, attaches the package to it and decides
     * between stopping and starting by its play status; afterwards it toggles the voice's
     * selection and records it in selectedVoice.
     */
    private void handleItemClick(View clickRootView, VoicePlayerHelper.PlayerListener playerCallback, VoicePackageModel voicePackageModel) {
        if (null == selectedVoice) {
            return;
        }
        Voice voice = (Voice) clickRootView.getTag(R.id.view_tag);
        if (null == voice) {
            return;
        }
        voice.setVoicePackage(voicePackageModel);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("PlayVoiceHelper", "handleOnItemClick " + "tagVoice.isSelected() = " + voice.isSelected() +
                    " id = " + voice.getVoiceId() + " url = " + voice.getUrl() +
                    " playStastus = " + voice.getPlayStatus());
        }
        // Status 1 is what onStart sets through onPlayingState, so tapping a row that is playing
        // takes this branch; the voice is marked 3, the value onComplete uses, only when a
        // listener exists.
        if (voice.getPlayStatus() == 1) {
            if (voiceListener != null) {
                voiceListener.onPanelShown();
                voice.setPlayStatus(3);
            }
        } else {
            if (voiceListener != null) {
                voiceListener.showPanel(getContext(), voice.getUrl(), playerCallback);
            }
        }
        voice.setSelected(!voice.isSelected());
        selectedVoice.setVoice(voice);
    }

    public View getViewPager() {
        return viewPager;
    }

    public void setIndicatorMarginTop(int topMargin) {
        // The indicator's existing layout params are changed in place; they are cast to
        // LinearLayout params because the indicator is a child of this view.
        LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
        layoutParams.topMargin = topMargin;
    }

    public void setPopupWindowHelper(SessionCallbacks.ViewProvider popupWindowHelper) {
        this.popupWindowHelper = popupWindowHelper;
    }

    public int getIndicatorHeight() {
        // Returns 0 until the indicator has been laid out.
        return indicatorView.getHeight();
    }

    /**
     * Handles status 4 from onLoading: it shows the progress bar and rewinds and hides the gif so
     * the animation starts from its first frame once playback starts.
     */
    private void onLoadingState(int type, String voicePackageFormat, View rootView, int status) {
        Voice voice = (Voice) rootView.getTag(R.id.view_tag);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("PlayVoiceHelper", "on2Load " + "tagVoice.isSelected() " + voice.isSelected() +
                    " id= " + voice.getVoiceId() + " url = " + voice.getUrl());
        }
        voice.setPlayStatus(status);
        GifImageView voiceGifImageView = (GifImageView) rootView.findViewById(R.id.voiceGifImageView);
        ProgressBar loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
        if (voiceGifImageView != null) {
            resetGif(voiceGifImageView);
            voiceGifImageView.setVisibility(View.GONE);
        }
    }

    private void resetGif(GifImageView voiceGifImageView) {
        Drawable drawable = voiceGifImageView.getDrawable();
        // Only a GifDrawable can be rewound; any other drawable is left unchanged.
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            gifDrawable.seekTo(0);
        }
    }

    /**
     * Handles status 1 from onStart. Voice rows take selectedTextColor, and the color resource
     * selectedBgColor becomes the row background; other rows take selectedDurationColor and show
     * the selectedBgResId drawable through bgImageView. The "fight" format overrides either
     * background with the fight drawable.
     */
    private void onPlayingState(int type, String voicePackageFormat, View rootView, int status) {
        Voice voice = (Voice) rootView.getTag(R.id.view_tag);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("PlayVoiceHelper", "on2Play " + "tagVoice.isSelected() " + voice.isSelected() +
                    " id= " + voice.getVoiceId() + " url = " + voice.getUrl());
        }
        voice.setPlayStatus(status);

        int selectedTextColor = this.selectedTextColor;
        if (type != TYPE_VOICE) {
            selectedTextColor = selectedDurationColor;
        }

        int selectedBgResId = selectedBgColor;
        if (type != TYPE_VOICE) {
            selectedBgResId = this.selectedBgResId;
        }

        if (TextUtils.equals(voicePackageFormat, "fight")) {
            selectedBgResId = R.drawable.bg_voice_fight_selected;
        }

        if (type == TYPE_VOICE) {
            rootView.setBackgroundResource(selectedBgResId);
        }


        ImageView bgImageView = (ImageView) rootView.findViewById(R.id.bgImageView);
        TextView voiceTextView = (TextView) rootView.findViewById(R.id.voiceTv);
        TextView durationTextView = (TextView) rootView.findViewById(R.id.voiceDurationTextView);
        GifImageView voiceGifImageView = (GifImageView) rootView.findViewById(R.id.voiceGifImageView);
        ProgressBar loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);

        if (voiceTextView != null) {
            voiceTextView.setTextColor(ContextCompat.getColor(rootView.getContext(), selectedTextColor));
        }
        if (durationTextView != null) {
            durationTextView.setTextColor(ContextCompat.getColor(rootView.getContext(), selectedTextColor));
        }
        if (bgImageView != null) {
            bgImageView.setVisibility(View.VISIBLE);
            bgImageView.setBackgroundResource(selectedBgResId);
        }
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
        if (voiceGifImageView != null) {
            voiceGifImageView.setVisibility(View.VISIBLE);
            // The gif is cached by voice id, so the same row reuses one drawable; seeking to 0
            // before start makes every replay begin from the first frame.
            GifDrawable gifDrawable = AlbumImageManager.getInstance().getGifFromMemory(voice.getVoiceId());

            if (gifDrawable == null) {
                gifDrawable = type == TYPE_VOICE ? DrawablesHelper.createVoiceGif() : DrawablesHelper.createImageVoiceGif();
                //存储gif drawable到内存，避免重复创建
                AlbumImageManager.getInstance().addGifToMemory(voice.getVoiceId(), gifDrawable);
            }

            gifDrawable.seekTo(0);
            voiceGifImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
        }
        // The attack and defence views are looked up only when the row has magicTextView, and they
        // switch to their enabled icons and the send color.
        SimpleImageTextView magicTextView = (SimpleImageTextView) rootView.findViewById(R.id.magicTextView);
        if (magicTextView != null) {
            SimpleImageTextView attackTextView = (SimpleImageTextView) rootView.findViewById(R.id.attackTextView);
            SimpleImageTextView defenceTextView = (SimpleImageTextView) rootView.findViewById(R.id.defenceTextView);
            attackTextView.setTextColor(R.color.chat_send_color);
            defenceTextView.setTextColor(R.color.chat_send_color);
            attackTextView.setImage(R.drawable.icon_attach_enable, ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8));
            defenceTextView.setImage(R.drawable.icon_defence_enable, ScreenUtil.dpToPx(7), ScreenUtil.dpToPx(8));
        }
    }

    /**
     * Called with status 2 from onStopped and with status 3 from onComplete. onStopped always
     * passes 2, so the colors always reset for it. onComplete passes onPlay false and status 3, so
     * the row keeps its playing colors and only the progress bar, the gif and the attack and
     * defence icons change.
     */
    private void onStoppedState(int type, View rootView, boolean onPlay, long duration, int status) {
        Voice voice = (Voice) rootView.getTag(R.id.view_tag);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("PlayVoiceHelper", "on2Stop " + "tagVoice.isSelected() " + voice.isSelected() +
                    " id= " + voice.getVoiceId() + " url = " + voice.getUrl());
        }
        voice.setPlayStatus(status);
        voice.setCurrentDuration(duration);
        voice.setSelected(false);

        GifImageView voiceGifImageView = (GifImageView) rootView.findViewById(R.id.voiceGifImageView);
        ImageView bgImageView = (ImageView) rootView.findViewById(R.id.bgImageView);
        ProgressBar loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);
        TextView voiceTextView = (TextView) rootView.findViewById(R.id.voiceTv);
        TextView durationTextView = (TextView) rootView.findViewById(R.id.voiceDurationTextView);
        View voiceView = rootView.findViewById(R.id.voiceView);

        int textColor = normalTextColor;
        if (type != TYPE_VOICE) {
            textColor = normalDurationColor;
        }
        // For example, a voice row goes back to normalBgColor and normalTextColor, and a bubble
        // row goes back to the normalBgResId drawable and normalDurationColor.
        int bgResId = normalBgColor;
        if (type != TYPE_VOICE) {
            bgResId = normalBgResId;
        }

        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
        if (onPlay || (status == 2)) {
            if (type == TYPE_VOICE) {
                rootView.setBackgroundResource(bgResId);
            }
            if (voiceTextView != null) {
                voiceTextView.setTextColor(ContextCompat.getColor(voiceTextView.getContext(), textColor));
            }
            if (durationTextView != null) {
                durationTextView.setTextColor(ContextCompat.getColor(durationTextView.getContext(), textColor));
            }
            if (bgImageView != null) {
                bgImageView.setVisibility(View.INVISIBLE);
                bgImageView.setBackgroundResource(bgResId);
            }
            if (voiceView != null) {
                if (type == TYPE_VOICE) {
                    voiceView.setBackgroundResource(bgResId);
                }

            }
        }
        // Voice rows hide the gif; other rows show the static voice icon in its place.
        if (voiceGifImageView != null) {
            if (type == TYPE_VOICE) {
                voiceGifImageView.setVisibility(View.GONE);
            } else {
                voiceGifImageView.setVisibility(View.VISIBLE);
                voiceGifImageView.setImageResource(R.drawable.icon_voice_normal);
            }
        }
        SimpleImageTextView magicTextView = (SimpleImageTextView) rootView.findViewById(R.id.magicTextView);
        // Switches the attack and defence views back to their disabled icons and the dark text
        // color.
        if (magicTextView != null) {
            SimpleImageTextView attackTextView = (SimpleImageTextView) rootView.findViewById(R.id.attackTextView);
            SimpleImageTextView defenceTextView = (SimpleImageTextView) rootView.findViewById(R.id.defenceTextView);
            attackTextView.setTextColor(R.color.cl_33);
            defenceTextView.setTextColor(R.color.cl_33);
            attackTextView.setImage(R.drawable.icon_attach_disable, ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8));
            defenceTextView.setImage(R.drawable.icon_defence_disable, ScreenUtil.dpToPx(7), ScreenUtil.dpToPx(8));
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFightMode(boolean fightMode) {
        this.fightMode = fightMode;
    }

    public void setSelectedVoice(SelectedVoiceEntity selectedVoice) {
        this.selectedVoice = selectedVoice;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ChatVoiceView", "onDetachedFromWindow");
        }
        // Every adapter still held is unsubscribed here; destroyItem drops the ones it has
        // already handled.
        for (int i = 0; i < pageAdapters.size(); i++) {
            VoicePackageAdapter adapter = pageAdapters.get(i);
            adapter.unregisterEventBus();
        }
    }

    /**
     * Holds the row view and the owning ChatVoiceView only through weak references, so pending
     * playback events keep neither of them alive; an event is dropped when either one has been
     * collected. The statuses it passes are 4 for loading, 1 for playing, 2 for stopped and 3 for
     * complete.
     */
    public static class PlayStateCallback implements VoicePlayerHelper.PlayerListener {

        private WeakReference<View> viewRef;
        private WeakReference<ChatVoiceView> chatViewRef;
        private int type;
        private String voicePackageFormat;

        PlayStateCallback(int type, String voicePackageFormat, ChatVoiceView chatView, View view) {
            this.type = type;
            this.voicePackageFormat = voicePackageFormat;
            chatViewRef = new WeakReference<>(chatView);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onLoading(boolean showProgress) {
            if (chatViewRef.get() != null && viewRef.get() != null) {
                chatViewRef.get().onLoadingState(type, voicePackageFormat, viewRef.get(), 4);
            }
        }

        @Override
        public void onStart() {
            if (chatViewRef.get() != null && viewRef.get() != null) {
                chatViewRef.get().onPlayingState(type, voicePackageFormat, viewRef.get(), 1);
            }
        }

        @Override
        public void onStopped(boolean onPlay, boolean playCompleted, long duration) {
            if (chatViewRef.get() != null && viewRef.get() != null) {
                // playCompleted is what onStoppedState receives as its onPlay argument.
                chatViewRef.get().onStoppedState(type, viewRef.get(), playCompleted, duration, 2);
            }
        }

        @Override
        public void onComplete() {
            if (chatViewRef.get() != null && viewRef.get() != null) {
                chatViewRef.get().onStoppedState(type, viewRef.get(), false, 0, 3);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (chatViewRef.get() != null && viewRef.get() != null) {
                // The row is restyled as stopped with status 2, and the toast is posted through
                // the row view's message queue.
                onStopped(false, false, 0);
                viewRef.get().post(PlayStateCallback::showPlayError);
            }
        }

        private static void showPlayError() {
            ToastUtil.showToastMessage("播放失败");
        }
    }
}
