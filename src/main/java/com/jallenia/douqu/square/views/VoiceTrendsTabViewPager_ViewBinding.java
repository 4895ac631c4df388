/*
 * Looks up seven child views of a root view by resource id and stores them in the matching fields
 * of a VoiceTrendsTabViewPager, then clears those fields again in unbind. All binding happens in
 * the constructor, so the target's fields are usable only between construction and the single
 * allowed unbind call.
 */
package com.jallenia.douqu.square.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.douqu.R;

public class VoiceTrendsTabViewPager_ViewBinding implements Unbinder {
  private VoiceTrendsTabViewPager target;

  @UiThread
  public VoiceTrendsTabViewPager_ViewBinding(VoiceTrendsTabViewPager target) {
    // Uses the target itself as the root to search, so these views must be descendants of the
    // VoiceTrendsTabViewPager view.
    this(target, target);
  }

  @UiThread
  public VoiceTrendsTabViewPager_ViewBinding(VoiceTrendsTabViewPager target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is absent from the
    // layout; the follow-voice fields are read from the record ids.
    target.mShareView = Utils.findRequiredView(source, R.id.shareView, "field 'mShareView'");
    target.mFollowVoiceView = Utils.findRequiredView(source, R.id.recordView, "field 'mFollowVoiceView'");
    target.mFollowVoiceCountTv = Utils.findRequiredViewAsType(source, R.id.recordCountTv, "field 'mFollowVoiceCountTv'", TextView.class);
    target.mRewardView = Utils.findRequiredView(source, R.id.rewardView, "field 'mRewardView'");
    target.mRewardCountTv = Utils.findRequiredViewAsType(source, R.id.rewardTextView, "field 'mRewardCountTv'", TextView.class);
    target.mRewardIv = Utils.findRequiredViewAsType(source, R.id.rewardIv, "field 'mRewardIv'", ImageView.class);
    target.mFollowVoiceIv = Utils.findRequiredViewAsType(source, R.id.recordIv, "field 'mFollowVoiceIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceTrendsTabViewPager target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareView = null;
    target.mFollowVoiceView = null;
    target.mFollowVoiceCountTv = null;
    target.mRewardView = null;
    target.mRewardCountTv = null;
    target.mRewardIv = null;
    target.mFollowVoiceIv = null;
  }
}
