/*
 * Supplies the tab views and page views for one quick-voice category in an IndicatorViewPager.
 * Each tab shows a voice package as either a title or an icon, with a gender badge and a selection
 * background chosen from the host page's getState. Each page is a ChatVoiceView bound to the
 * package at that position and its VoiceSet, which may be absent. All counts and lookups come from
 * the VoiceData given to the constructor. setCallback must run before pages are built so that they
 * receive the fight callbacks.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import boot.AppHolder;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.jallenia.douqu.R;
import com.jallenia.douqu.models.VoiceData;
import com.jallenia.douqu.models.VoiceSet;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;
import com.jallenia.douqu.store.models.LinkTabModel;
import com.jallenia.douqu.store.models.VoicePackageModel;

import java.util.List;

public class VoiceTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
    private VoiceData voiceData;
    private SessionCallbacks.ViewProvider popupWindowHelper;
    private SessionCallbacks.FightCallbacks callback;
    private Context context;
    private LinkTabModel tabModel;
    private boolean fightMode;
    private SelectedVoiceEntity selectedVoice;
    private FightStateProvider hostPage;


    VoiceTabAdapter(Context context, FightStateProvider hostPage,
                    SessionCallbacks.ViewProvider popupWindowHelper,
                    VoiceData voiceData, TabViewPagerHelper.ICategory tabModel,
                    boolean fightMode, SelectedVoiceEntity selectedVoice) {
        this.context = context;
        this.hostPage = hostPage;
        this.popupWindowHelper = popupWindowHelper;
        this.voiceData = voiceData;
        // The category must be a LinkTabModel; any other ICategory makes this cast throw.
        this.tabModel = (LinkTabModel) tabModel;
        this.fightMode = fightMode;
        this.selectedVoice = selectedVoice;
    }

    private Context getHostContext() {
        return context;
    }

    @Override
    public int getCount() {
        // The tab count and the page count are both the number of packages in voiceData.
        return voiceData.getVoicePackageModelList().size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Inflated with the application context from AppHolder rather than the adapter's
            // context. Recycled views are reused and fully rebound below.
            convertView = LayoutInflater.from(AppHolder.getInstance().getApplication())
                    .inflate(R.layout.item_quick_voice_bottom, container, false);
        }

        VoicePackageModel voicePackage = voiceData.getVoicePackage(position);
        TextView textView = convertView.findViewById(R.id.textView);
        ImageView imageView = convertView.findViewById(R.id.imageView);
        View bgImageView = convertView.findViewById(R.id.bgImageView);
        ImageView sexImageView = convertView.findViewById(R.id.sexImageView);

        if (voicePackage.isGirl()) {
            sexImageView.setVisibility(View.VISIBLE);
            sexImageView.setImageResource(R.drawable.icon_indicator_girl);
        } else if (voicePackage.isBoy()) {
            sexImageView.setVisibility(View.VISIBLE);
            sexImageView.setImageResource(R.drawable.icon_indicator_boy);
        } else {
            sexImageView.setVisibility(View.GONE);
        }


        // A host state of -1 is treated as no selection and highlights the first tab. For example,
        // state 2 highlights only position 2, and state -1 highlights only position 0.
        boolean isSelect = (hostPage.getState() == position || (position == 0 && hostPage.getState() == -1));
        if (isSelect) {
            bgImageView.setVisibility(View.VISIBLE);
        } else {
            bgImageView.setVisibility(View.INVISIBLE);
        }
        // More-type categories show the package title as text; all other categories show the
        // package icon image.
        if (tabModel.isMore()) {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            textView.setText(voicePackage.getTitle());
        } else {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The icon is requested and displayed at 50 dp converted to pixels in both dimensions,
            // with the default avatar as placeholder.
            int dp32 = ScreenUtil.dpToPx(50.0F);
            ImageUrlBuilder.display(imageView, voicePackage.getIconPicUrl(),
                    voicePackage.getIconPicUrl()
                            .getUrlBySize(dp32, ImageUrlBuilder.PicType.HEADER),
                    R.drawable.icon_default_avatar_110, dp32, dp32);
        }
        return convertView;
    }


    public void setCallback(SessionCallbacks.FightCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {

        ChatVoiceView chatVoiceView;
        View view = convertView;
        if (convertView == null) {
            chatVoiceView = new ChatVoiceView(getHostContext());
            chatVoiceView.setId(R.id.chatVoiceView);
            view = chatVoiceView;
            // Only newly created views get the fixed row height for their inner pager.
            chatVoiceView.getViewPager().getLayoutParams().height = VoicePackageAdapter.ROW_HEIGHT;
        } else {
            chatVoiceView = (ChatVoiceView) convertView;
        }

        VoicePackageModel voicePackage = voiceData.getVoicePackageModelList().get(position);
        if (TextUtils.equals(voicePackage.getFormat(), "imageVoice")
                || TextUtils.equals(voicePackage.getFormat(), "fight")) {
            // Packages in imageVoice or fight format use a page size of 8. Other formats keep
            // whatever size the view already has.
            chatVoiceView.setPageSize(8);
        }
        chatVoiceView.setPopupWindowHelper(popupWindowHelper);
        chatVoiceView.setFightMode(fightMode);
        chatVoiceView.setSelectedVoice(selectedVoice);
        chatVoiceView.setData(callback);

        List<VoiceSet> voiceSets = voiceData.getVoiceSets();
        VoiceSet voiceSet = null;

        // voiceSets may be null or shorter than the package list; in that case the page is bound
        // with a null VoiceSet.
        if (voiceSets != null && voiceSets.size() > position) {
            voiceSet = voiceSets.get(position);
        }
        chatVoiceView.setPosition(position);
        chatVoiceView.bindVoicePages(voicePackage, voiceSet, true);
        return view;
    }

}
