/*
 * Binds the three CreateRoleView fields to the views with matching ids in a source view and clears
 * them again on unbind; each lookup fails when a view is missing or has another type.
 */
package com.jallenia.douqu.viewdelegate.pageviewdelegate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.HeadImageView;
import com.jallenia.douqu.R;

public class CreateRoleView_ViewBinding implements Unbinder {
  private CreateRoleView target;

  @UiThread
  public CreateRoleView_ViewBinding(CreateRoleView target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", HeadImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mSaveTextView = Utils.findRequiredViewAsType(source, R.id.saveTextView, "field 'mSaveTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateRoleView target = this.target;
    // A second unbind call throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the delegate's references to the bound views.
    target.mImageView = null;
    target.mEditText = null;
    target.mSaveTextView = null;
  }
}
