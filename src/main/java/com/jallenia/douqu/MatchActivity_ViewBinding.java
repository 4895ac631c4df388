/*
 * Binds fields of MatchActivity to views from its layout, looked up by resource id. One
 * constructor resolves every field at creation time, and unbind clears them all. The two steps
 * share the target field: it is set when binding and nulled once unbinding starts. Together they
 * bracket the activity's view lifetime.
 */
package com.jallenia.douqu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.HeadImageView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements ButterKnife's Unbinder so the activity can release its views through one unbind call.
 */
public class MatchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private MatchActivity target;

  /**
   * Searches the whole window through the decor view, so the activity's content view must already
   * be set; otherwise the required lookups fail.
   */
  @UiThread
  public MatchActivity_ViewBinding(MatchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView call throws if the id is missing under source, and each
   * findRequiredViewAsType also throws if the view is not of the given class. The quoted field
   * text appears in those error messages. So a layout change that drops or retypes any listed view
   * fails here, at creation, rather than later.
   */
  @UiThread
  public MatchActivity_ViewBinding(MatchActivity target, View source) {
    this.target = target;

    // Text fields for the main match message and its hint.
    target.mMatchTextView = Utils.findRequiredViewAsType(source, R.id.matchTextView, "field 'mMatchTextView'", TextView.class);
    target.mHintMatchTextView = Utils.findRequiredViewAsType(source, R.id.matchHintTextView, "field 'mHintMatchTextView'", TextView.class);
    // Containers such as the users, side-user and result areas are bound as plain View, so any
    // view type with that id satisfies them.
    target.mUsersView = Utils.findRequiredView(source, R.id.usersView, "field 'mUsersView'");
    target.mLeftUserView = Utils.findRequiredView(source, R.id.leftUserView, "field 'mLeftUserView'");
    target.mRightUserView = Utils.findRequiredView(source, R.id.rightUserView, "field 'mRightUserView'");
    target.mBottomUserView = Utils.findRequiredView(source, R.id.bottomUserView, "field 'mBottomUserView'");
    // Left, right and bottom users each get a head image and a name text view; the three sets are
    // bound in the same order.
    target.mLeftHeadImageView = Utils.findRequiredViewAsType(source, R.id.leftHeadImageView, "field 'mLeftHeadImageView'", HeadImageView.class);
    target.mRightHeadImageView = Utils.findRequiredViewAsType(source, R.id.rightHeadImageView, "field 'mRightHeadImageView'", HeadImageView.class);
    target.mBottomHeadImageView = Utils.findRequiredViewAsType(source, R.id.bottomHeadImageView, "field 'mBottomHeadImageView'", HeadImageView.class);
    target.mLeftNameTextView = Utils.findRequiredViewAsType(source, R.id.leftNameTextView, "field 'mLeftNameTextView'", TextView.class);
    target.mRightNameTextView = Utils.findRequiredViewAsType(source, R.id.rightNameTextView, "field 'mRightNameTextView'", TextView.class);
    target.mBottomNameTextView = Utils.findRequiredViewAsType(source, R.id.bottomNameTextView, "field 'mBottomNameTextView'", TextView.class);
    target.mMatchResultView = Utils.findRequiredView(source, R.id.matchResultView, "field 'mMatchResultView'");
    // These four fields, including mCenterImageView and mDefaultHeadImageView, are all bound as
    // HeadImageView, so the layout must use that widget for each id.
    target.mMeHeadImageView = Utils.findRequiredViewAsType(source, R.id.meHeadImageView, "field 'mMeHeadImageView'", HeadImageView.class);
    target.mFriendHeadImageView = Utils.findRequiredViewAsType(source, R.id.friendHeadImageView, "field 'mFriendHeadImageView'", HeadImageView.class);
    target.mCenterImageView = Utils.findRequiredViewAsType(source, R.id.centerImageView, "field 'mCenterImageView'", HeadImageView.class);
    target.mDefaultHeadImageView = Utils.findRequiredViewAsType(source, R.id.defaultHeadImageView, "field 'mDefaultHeadImageView'", HeadImageView.class);
    // Must be a GifImageView from the android-gif-drawable library, not a plain ImageView.
    target.mMatchingGifImageView = Utils.findRequiredViewAsType(source, R.id.matchingGifImageView, "field 'mMatchingGifImageView'", GifImageView.class);
    target.mCancelTextView = Utils.findRequiredViewAsType(source, R.id.cancelTextView, "field 'mCancelTextView'", TextView.class);
    // The field name and the id differ here (quickEnterInTextView); renaming either side needs
    // this line changed.
    target.mQuickEnterInChatTextView = Utils.findRequiredViewAsType(source, R.id.quickEnterInTextView, "field 'mQuickEnterInChatTextView'", TextView.class);
    // Mode area views, a community and a fight choice, each with its own hint view bound below.
    target.mModeView = Utils.findRequiredView(source, R.id.modeView, "field 'mModeView'");
    target.mCommunityMatchView = Utils.findRequiredView(source, R.id.communityMatchView, "field 'mCommunityMatchView'");
    target.mFightMatchView = Utils.findRequiredView(source, R.id.fightMatchView, "field 'mFightMatchView'");
    target.mBottomHintView = Utils.findRequiredView(source, R.id.bottomHintView, "field 'mBottomHintView'");
    // Text for the physical power value and the link to get more.
    target.mPhysicalPowerTextView = Utils.findRequiredViewAsType(source, R.id.physicalPowerTextView, "field 'mPhysicalPowerTextView'", TextView.class);
    target.mGetMorePhysicalPowerTextView = Utils.findRequiredViewAsType(source, R.id.getMorePhysicalPowerTextView, "field 'mGetMorePhysicalPowerTextView'", TextView.class);
    target.mCommunityMatchHintView = Utils.findRequiredView(source, R.id.communityMatchHintView, "field 'mCommunityMatchHintView'");
    target.mFightMatchHintView = Utils.findRequiredView(source, R.id.fightMatchHintView, "field 'mFightMatchHintView'");
    target.mFightRuleTextView = Utils.findRequiredViewAsType(source, R.id.fightRuleTextView, "field 'mFightRuleTextView'", TextView.class);
    target.mFightTextView = Utils.findRequiredViewAsType(source, R.id.fightTextView, "field 'mFightTextView'", TextView.class);
    target.mCommunityTextView = Utils.findRequiredViewAsType(source, R.id.communityTextView, "field 'mCommunityTextView'", TextView.class);
    // The two mode icons only need to be ImageView, unlike the head images above.
    target.mFightImageView = Utils.findRequiredViewAsType(source, R.id.fightImageView, "field 'mFightImageView'", ImageView.class);
    target.mCommunityImageView = Utils.findRequiredViewAsType(source, R.id.communityImageView, "field 'mCommunityImageView'", ImageView.class);
  }

  /**
   * May be called only once; a second call finds target null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before clearing the field, so the views can still be nulled through
    // the copy.
    MatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so any later unbind call fails at the check above.
    this.target = null;

    // Nulls every field set in the constructor, in the same order, so the activity keeps no
    // references to its views after unbinding.
    target.mMatchTextView = null;
    target.mHintMatchTextView = null;
    target.mUsersView = null;
    target.mLeftUserView = null;
    target.mRightUserView = null;
    target.mBottomUserView = null;
    target.mLeftHeadImageView = null;
    target.mRightHeadImageView = null;
    target.mBottomHeadImageView = null;
    target.mLeftNameTextView = null;
    target.mRightNameTextView = null;
    target.mBottomNameTextView = null;
    target.mMatchResultView = null;
    target.mMeHeadImageView = null;
    target.mFriendHeadImageView = null;
    target.mCenterImageView = null;
    target.mDefaultHeadImageView = null;
    target.mMatchingGifImageView = null;
    target.mCancelTextView = null;
    target.mQuickEnterInChatTextView = null;
    target.mModeView = null;
    target.mCommunityMatchView = null;
    target.mFightMatchView = null;
    target.mBottomHintView = null;
    target.mPhysicalPowerTextView = null;
    target.mGetMorePhysicalPowerTextView = null;
    target.mCommunityMatchHintView = null;
    target.mFightMatchHintView = null;
    target.mFightRuleTextView = null;
    target.mFightTextView = null;
    target.mCommunityTextView = null;
    target.mFightImageView = null;
    target.mCommunityImageView = null;
  }
}
