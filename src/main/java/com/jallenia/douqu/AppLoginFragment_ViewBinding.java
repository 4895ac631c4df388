/*
 * Binds AppLoginFragment's annotated view fields to views looked up by id in the inflated layout,
 * and later clears them. The constructor assigns all seventeen fields in one pass. unbind nulls
 * the same seventeen so the fragment stops referring to the layout. The description strings name
 * each field for the error raised when its view is not found.
 */
package com.jallenia.douqu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AppLoginFragment_ViewBinding implements Unbinder {
	/**
	 * Held from construction until unbind, and used to detect a repeated unbind.
	 */
	private AppLoginFragment target;

	@UiThread
	public AppLoginFragment_ViewBinding(AppLoginFragment target, View source) {
		this.target = target;
		target.mPhoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.phoneNumberEditText, "field 'mPhoneNumberEditText'", EditText.class);
		target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'mPasswordEditText'", EditText.class);
		target.mLoginTextView = Utils.findRequiredViewAsType(source, R.id.loginTextView, "field 'mLoginTextView'", TextView.class);
		target.mLoginTypeTextView = Utils.findRequiredViewAsType(source, R.id.loginTypeTextView, "field 'mLoginTypeTextView'", TextView.class);
		target.mPasswordLayout = Utils.findRequiredView(source, R.id.passwordLayout, "field 'mPasswordLayout'");
		target.mIdentifyingCodeLayout = Utils.findRequiredView(source, R.id.identifyingCodeLayout, "field 'mIdentifyingCodeLayout'");
		target.mIdentifyingCodeEditText = Utils.findRequiredViewAsType(source, R.id.identifyingCodeEditText, "field 'mIdentifyingCodeEditText'", EditText.class);
		target.mGetIdentifyingCodeTextView = Utils.findRequiredViewAsType(source, R.id.getIdentifyingCodeTextView, "field 'mGetIdentifyingCodeTextView'", TextView.class);
		target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'mLoadingProgressBar'", ProgressBar.class);
		target.mPhoneTitleTextView = Utils.findRequiredViewAsType(source, R.id.phoneTitleTextView, "field 'mPhoneTitleTextView'", TextView.class);
		target.mPasswordTitleTextView = Utils.findRequiredViewAsType(source, R.id.passwordTitleTextView, "field 'mPasswordTitleTextView'", TextView.class);
		target.mErrorMsgTextView = Utils.findRequiredViewAsType(source, R.id.errorMsgTextView, "field 'mErrorMsgTextView'", TextView.class);
		target.mPhonePreTextView = Utils.findRequiredViewAsType(source, R.id.phonePreTextView, "field 'mPhonePreTextView'", TextView.class);
		target.mPhoneLineTextView = Utils.findRequiredViewAsType(source, R.id.phoneLineTextView, "field 'mPhoneLineTextView'", TextView.class);
		target.mLoginTypeLayout = Utils.findRequiredView(source, R.id.loginTypeLayout, "field 'mLoginTypeLayout'");
		target.mRegisterTextView = Utils.findRequiredViewAsType(source, R.id.registerTextView, "field 'mRegisterTextView'", TextView.class);
		target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AppLoginFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			// target is cleared before the fields, so a second call finds null and throws
			// IllegalStateException.
			this.target = null;
			target.mPhoneNumberEditText = null;
			target.mPasswordEditText = null;
			target.mLoginTextView = null;
			target.mLoginTypeTextView = null;
			target.mPasswordLayout = null;
			target.mIdentifyingCodeLayout = null;
			target.mIdentifyingCodeEditText = null;
			target.mGetIdentifyingCodeTextView = null;
			target.mLoadingProgressBar = null;
			target.mPhoneTitleTextView = null;
			target.mPasswordTitleTextView = null;
			target.mErrorMsgTextView = null;
			target.mPhonePreTextView = null;
			target.mPhoneLineTextView = null;
			target.mLoginTypeLayout = null;
			target.mRegisterTextView = null;
			target.mScrollView = null;
		}
	}
}
