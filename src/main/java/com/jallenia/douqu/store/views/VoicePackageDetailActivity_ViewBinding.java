/*
 * Looks up each of the detail activity's view fields in the given view tree and assigns it, then
 * clears them all again in unbind. The fields are written directly, so they cannot be private in
 * the activity, and the constructor must run after the activity's content view is set. A missing
 * id or a view of the wrong class makes the constructor throw rather than leave a null field.
 */
package com.jallenia.douqu.store.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.douqu.R;
import com.jallenia.douqu.session.ChatVoiceView;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;
import com.jallenia.douqu.widgets.StateTextView;

/**
 * Binds VoicePackageDetailActivity's @BindView fields, as ButterKnife's processor would generate
 * (ButterKnife.bind finds this class by name).
 */
public class VoicePackageDetailActivity_ViewBinding implements Unbinder {
  private VoicePackageDetailActivity target;

  @UiThread
  public VoicePackageDetailActivity_ViewBinding(VoicePackageDetailActivity target) {
    // Searching from the window's decor view covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoicePackageDetailActivity_ViewBinding(VoicePackageDetailActivity target, View source) {
    this.target = target;

    // The string only names the field in the exception message when the view is missing.
    target.mRootView = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.mVoicePackageCoverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'mVoicePackageCoverImageView'", ImageView.class);
    // Typed lookups cast the found view to the given class, so the layout's view for each id must
    // be that class or a subclass.
    target.mTagsView = Utils.findRequiredViewAsType(source, R.id.tagsView, "field 'mTagsView'", TagsView.class);
    target.mChatVoiceView = Utils.findRequiredViewAsType(source, R.id.voiceView, "field 'mChatVoiceView'", ChatVoiceView.class);
    target.mRewardCountTextView = Utils.findRequiredViewAsType(source, R.id.rewardCountTextView, "field 'mRewardCountTextView'", TextView.class);
    target.mRewardTextView = Utils.findRequiredViewAsType(source, R.id.rewardTextView, "field 'mRewardTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'mNameTextView'", TextView.class);
    target.mIntroTextView = Utils.findRequiredViewAsType(source, R.id.introTextView, "field 'mIntroTextView'", TextView.class);
    target.mUserHeaderImageView = Utils.findRequiredViewAsType(source, R.id.userHeadImageView, "field 'mUserHeaderImageView'", ImageView.class);
    target.mUserNameTextView = Utils.findRequiredViewAsType(source, R.id.userNameTextView, "field 'mUserNameTextView'", TextView.class);
    target.mUserRightTextView = Utils.findRequiredViewAsType(source, R.id.userRightTextView, "field 'mUserRightTextView'", TextView.class);
    target.mRewardScrollView = Utils.findRequiredViewAsType(source, R.id.rewardScrollView, "field 'mRewardScrollView'", HorizontalRecyclerView.class);
    target.mClickTipsTextView = Utils.findRequiredViewAsType(source, R.id.clickTipsTextView, "field 'mClickTipsTextView'", TextView.class);
    target.mTipsView = Utils.findRequiredView(source, R.id.tipsView, "field 'mTipsView'");
    target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.downloadView, "field 'mDownloadView'", StateTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicePackageDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the activity reference, and below it every view field, lets the views be collected
    // after unbind.
    this.target = null;

    target.mRootView = null;
    target.mVoicePackageCoverImageView = null;
    target.mTagsView = null;
    target.mChatVoiceView = null;
    target.mRewardCountTextView = null;
    target.mRewardTextView = null;
    target.mNameTextView = null;
    target.mIntroTextView = null;
    target.mUserHeaderImageView = null;
    target.mUserNameTextView = null;
    target.mUserRightTextView = null;
    target.mRewardScrollView = null;
    target.mClickTipsTextView = null;
    target.mTipsView = null;
    target.mDownloadView = null;
  }
}
