/*
 * A tab-strip pager whose layout adds reward, follow-voice and share buttons with counts. The
 * constructor binds the child views with ButterKnife once the superclass constructor has run.
 * setData points all three buttons at one click listener, and the two setters update the counts
 * and icons.
 */
package com.jallenia.douqu.square.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.models.VoiceTrendsDetailModel;

public class VoiceTrendsTabViewPager extends PagerSlidingTabStripViewPager {

    @BindView(R.id.rewardView)
    View               mRewardView;
    @BindView(R.id.rewardIv)
    ImageView          mRewardIv;
    @BindView(R.id.rewardTextView)
    TextView           mRewardCountTv;

    @BindView(R.id.recordView)
    View               mFollowVoiceView;
    @BindView(R.id.recordIv)
    ImageView          mFollowVoiceIv;
    @BindView(R.id.recordCountTv)
    TextView           mFollowVoiceCountTv;

    @BindView(R.id.shareView)
    View               mShareView;

    public VoiceTrendsTabViewPager(Context context) {
        this(context, null);
    }

    public VoiceTrendsTabViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // This runs after super(...) returns; the bound ids must already be in the view tree by
        // then, or ButterKnife throws.
        ButterKnife.bind(this);
    }

    public void setData(VoiceTrendsDetailModel data, View.OnClickListener listener) {
        // One listener serves all three buttons and can tell them apart by the ids shareView,
        // recordView and rewardView.
        mShareView.setOnClickListener(listener);
        mFollowVoiceView.setOnClickListener(listener);
        mRewardView.setOnClickListener(listener);
    }

    public void setRewardCount(boolean rewarded, int count) {
        mRewardCountTv.setText(String.valueOf(count));
        // A true rewarded flag switches to the icon_reward_ drawable.
        mRewardIv.setImageResource(rewarded ? R.drawable.icon_reward_ : R.drawable.icon_reward);
    }

    public void setFollowVoiceCount(boolean followed, int count) {
        mFollowVoiceCountTv.setText(String.valueOf(count));
        mFollowVoiceIv.setImageResource(R.drawable.icon_follow_record);
    }

    @Override
    protected int getLayout() {
        // The layout id the superclass uses for this pager.
        return R.layout.view_voice_trends_tab_viewpager;
    }
}
