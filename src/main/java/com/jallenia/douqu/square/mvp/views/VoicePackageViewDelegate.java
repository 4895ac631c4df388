/*
 * Shows one category's voice pages inside a tab of the voice-package pager. onInitView reads the
 * category and the selected voice from the link args. When the host is a CommonActivity, it takes
 * the selected voice from the activity's delegate, then binds the view model. Each VoiceSet the
 * model delivers reaches onDataChanged, which sets the selection on the ChatVoiceView at once. It
 * then posts the rest of the setup, which finds the player and the popup helper on the enclosing
 * PagerSlidingTabStripViewPager and fills the view.
 */
package com.jallenia.douqu.square.mvp.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.models.VoiceSet;
import com.jallenia.douqu.session.ChatVoiceView;
import com.jallenia.douqu.session.SessionCallbacks;
import com.jallenia.douqu.session.VoicePackageAdapter;
import com.jallenia.douqu.session.VoicePlayerPresenter;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;
import com.jallenia.douqu.square.mvp.presenters.VoiceViewModel;
import com.jallenia.douqu.store.models.VoicePackageModel;

public class VoicePackageViewDelegate extends BaseViewDelegate<VoiceViewModel, VoiceSet> {
    private SelectedVoiceEntity selectedEntity;
    private VoicePackageModel category;
    private ChatVoiceView voiceView;

    @Override
    protected boolean needsViewModel() {
        return true;
    }

    @Override
    protected void onDataChanged(VoiceSet data) {
        bindVoiceSet(data);
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        ChatVoiceView voiceView = new ChatVoiceView(context);
        voiceView.setId(R.id.chatVoiceView);
        // The inner pager's height is fixed to the adapter's row height.
        voiceView.getViewPager().getLayoutParams().height = VoicePackageAdapter.ROW_HEIGHT;
        this.voiceView = voiceView;
        // The guide is turned off for this embedded view.
        this.voiceView.setCanShowGuide(false);
        return voiceView;
    }

    @Override
    protected void onInitView(LifecycleOwner lifecycleOwner, LinkModel linkModel, View container) {
        Intent intent = linkModel.getArgs();
        if (intent != null) {
            category = (VoicePackageModel) intent.getSerializableExtra("category");
            selectedEntity = (SelectedVoiceEntity) intent.getSerializableExtra("selectedVoice");

            if (context instanceof CommonActivity) {
                // The host's delegate must implement SessionCallbacks.SelectedVoiceListener for
                // the cast on the next line to succeed.
                BaseViewDelegate delegate = (BaseViewDelegate) ((CommonActivity) context).getViewDelegate();

                SelectedVoiceEntity entity = ((SessionCallbacks.SelectedVoiceListener) delegate).getSelectedVoice();

                // This is a reference comparison, so in effect selectedEntity always ends up as
                // the activity's value, even when that value is null.
                if (entity != selectedEntity) {
                    selectedEntity = entity;
                }

            }
        }

        // Binding is skipped when no view model is available.
        VoiceViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.onBindView(this, linkModel, 0);
        }
    }

    protected void bindVoiceSet(VoiceSet data) {
        ChatVoiceView voiceView = this.voiceView;
        voiceView.setSelectedVoice(selectedEntity);
        // The setup is posted, so the parent lookup runs on a later UI-thread pass instead of
        // inside this data callback.
        voiceView.post(() -> setupVoiceView(voiceView, data));
    }

    private void setupVoiceView(ChatVoiceView voiceView, VoiceSet voiceSet) {
        // 向上找到承载标签数据的分页容器
        View parent = (View) this.voiceView.getParent();
        // The loop stops only on finding the pager, so this view must be nested under a
        // PagerSlidingTabStripViewPager whose ancestors are all Views, as VoicePackageTabViewPager
        // provides.
        while (!(parent instanceof PagerSlidingTabStripViewPager)) {
            parent = (View) parent.getParent();
        }
        // Both tags are the ones VoicePackageTabViewPager sets in createView and onInitView.
        voiceView.setData((VoicePlayerPresenter) parent.getTag(R.id.view_tag));
        voiceView.setPopupWindowHelper((SessionCallbacks.ViewProvider) parent.getTag(R.id.tabViewPager));
        voiceView.bindVoicePages(category, voiceSet, true);
    }

}
