/*
 * Connects WithdrawDiamondActivity's view fields to the views in its layout. The constructors look
 * up each of the eight views by id and store them, and unbind clears those same fields.
 */
package com.jallenia.douqu.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.douqu.R;

public class WithdrawDiamondActivity_ViewBinding implements Unbinder {
  private WithdrawDiamondActivity target;

  @UiThread
  public WithdrawDiamondActivity_ViewBinding(WithdrawDiamondActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawDiamondActivity_ViewBinding(WithdrawDiamondActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws, and the error message names the quoted field.
    target.mAmountEditText = Utils.findRequiredViewAsType(source, R.id.amountEditText, "field 'mAmountEditText'", EditText.class);
    target.mMsgWithdrawAllTextView = Utils.findRequiredViewAsType(source, R.id.msgWithdrawAllTextView, "field 'mMsgWithdrawAllTextView'", TextView.class);
    target.mWithdrawAllTextView = Utils.findRequiredViewAsType(source, R.id.withdrawAllTextView, "field 'mWithdrawAllTextView'", TextView.class);
    // The two option containers are looked up by id only, so any View type is accepted.
    target.mWeChatView = Utils.findRequiredView(source, R.id.weChatView, "field 'mWeChatView'");
    target.mAliPayView = Utils.findRequiredView(source, R.id.aliPayView, "field 'mAliPayView'");
    target.mWeChatSelectedImageView = Utils.findRequiredViewAsType(source, R.id.weChatSelectedImageView, "field 'mWeChatSelectedImageView'", ImageView.class);
    target.mAliPaySelectedImageView = Utils.findRequiredViewAsType(source, R.id.aliPaySelectedImageView, "field 'mAliPaySelectedImageView'", ImageView.class);
    target.mWithdrawConfirmTextView = Utils.findRequiredViewAsType(source, R.id.withdrawConfirmTextView, "field 'mWithdrawConfirmTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawDiamondActivity target = this.target;
    // A second unbind throws; the target reference is dropped before the fields are cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears every field the constructor set, so the activity keeps no views after unbinding.
    target.mAmountEditText = null;
    target.mMsgWithdrawAllTextView = null;
    target.mWithdrawAllTextView = null;
    target.mWeChatView = null;
    target.mAliPayView = null;
    target.mWeChatSelectedImageView = null;
    target.mAliPaySelectedImageView = null;
    target.mWithdrawConfirmTextView = null;
  }
}
