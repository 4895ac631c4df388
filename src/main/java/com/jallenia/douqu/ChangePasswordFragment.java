/*
 * Turns the inherited login screen into the first step of a password change. The phone field is
 * locked, and focus and the keyboard go to the verification-code field. On submit, the code is
 * first checked locally against the expected length and then verified with the server. Only on
 * success are the code and phone number passed on to LoginByAppActivity.
 */
package com.jallenia.douqu;

import android.text.InputType;
import android.view.View;

import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;
import com.lzy.okcallback.SimpleResponse;

import api.endpoints.HttpRequestUtils;
import okhttp3.Response;

public class ChangePasswordFragment extends AppLoginFragment {

    /**
     * Only builds a new fragment; no request is sent here.
     */
    public static ChangePasswordFragment requestIdentifyingCode() {
        return new ChangePasswordFragment();
    }

    @Override
    protected void bindData() {
        super.bindData();

        toggleLoginType();
        mLoginTypeLayout.setVisibility(View.GONE);
        titleBar.setTitle(ResourceUtil.getString(R.string.change_password));
        mLoginTextView.setText(ResourceUtil.getString(R.string.next));

        mPhoneNumberEditText.setEnabled(false);
        // With setEnabled(false), TYPE_NULL keeps the number from being edited or opening a
        // keyboard, so submit reads it back unchanged.
        mPhoneNumberEditText.setInputType(InputType.TYPE_NULL);

        InputMethodUtils.makeFocusable(mIdentifyingCodeEditText);
        InputMethodUtils.showKeyboardDelayed(mIdentifyingCodeEditText);

    }

    @Override
    protected void submitLogin() {
        final String phoneNumber = mPhoneNumberEditText.getText().toString();
        if (!checkPhoneValid(phoneNumber)) {
            return;
        }

        final String identifyingCode = mIdentifyingCodeEditText.getText().toString();
        // codeResponse is null until a code has been requested, so an earlier submit stops here.
        // Otherwise the entry must have exactly getCodeLen characters: with 6 expected, a
        // 5-character entry is rejected before any network call.
        if (codeResponse == null || identifyingCode.length() != codeResponse.getCodeLen()) {
            mErrorMsgTextView.setText(ResourceUtil.getString(R.string.identify_code_error));
            return;
        }

        HttpRequestUtils.verifyPhoneCode(this, phoneNumber, identifyingCode, new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
            @Override
            public void onError(SimpleResponse response, okhttp3.Call call, Response responseOkhttp, Exception e) {
                // The server's description replaces the error text and the user stays on this
                // screen.
                mErrorMsgTextView.setText(HttpRequestUtils.getResponseDesc(response));
            }

            @Override
            public void onSuccess(SimpleResponse response, okhttp3.Call call, Response responseOkhttp) {
                mErrorMsgTextView.setText("");
                LoginByAppActivity.start(getContext(), 2, identifyingCode, phoneNumber);
            }
        });
    }

}
