/*
 * Reuses the app login screen as a phone registration form. After the base binding, it switches
 * the login type, hides the type switcher, and retitles both the screen and its button. In place
 * of loading cached accounts, it only focuses the phone field with the keyboard.
 */
package com.jallenia.douqu;

import android.view.View;

import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;

public class PhoneRegisterFragment extends AppLoginFragment {
    public static PhoneRegisterFragment requestIdentifyingCode() {
        return new PhoneRegisterFragment();
    }

    @Override
    protected void bindData() {
        super.bindData();
        toggleLoginType();
        mLoginTypeLayout.setVisibility(View.GONE);
        titleBar.setTitle(ResourceUtil.getString(R.string.phone_register));
        mLoginTextView.setText(ResourceUtil.getString(R.string.register));
    }

    @Override
    protected void loadCachedAccounts() {
        InputMethodUtils.showKeyboardDelayed(mPhoneNumberEditText); // 默认输入手机号码
    }
}
