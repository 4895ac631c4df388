/*
 * Reuses the login fragment's layout as a password-reset form: the phone field takes the new
 * password and the password field takes its confirmation. On submit it checks length and match,
 * fetches a salt for the phone, hashes and signs the new password, and sends it with the
 * verification code. On success it updates the saved account list in the background, returns to
 * the account-safety list screen and finishes the host activity.
 */
package com.jallenia.douqu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;

import api.endpoints.HttpRequestUtils;
import app2.AppContext;
import com.zallarix.ccplayer.servicemodules.config.LinkRouter;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.DigestUtils;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.douqu.commonlist.CommonListActivity;
import com.jallenia.douqu.dao.User;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

public class PasswordResetFragment extends AppLoginFragment {

    private String phone;
    private String identifyCode;

    /**
     * Stores the phone and verification code as arguments, which bindData reads back.
     */
    public static PasswordResetFragment newInstance(String phone, String identifyCode) {
        PasswordResetFragment args = new PasswordResetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("identifyCode", identifyCode);
        args.setArguments(bundle);
        return args;
    }

    /**
     * Takes both values from the saved-state bundle; bindData reads them again from the arguments.
     */
    @Override
    protected void onStateRestored(Bundle outState) {
        super.onStateRestored(outState);
        phone = outState.getString("phone");
        identifyCode = outState.getString("identifyCode");
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The phone and code come as arguments; onStateRestored only sees the saved state.
        phone = getArguments().getString("phone");
        identifyCode = getArguments().getString("identifyCode");
        titleBar.setTitle(ResourceUtil.getString(R.string.change_password));

        mPhoneTitleTextView.setText(ResourceUtil.getString(R.string.input_password));
        // Turns the phone field into a masked password field that accepts only the characters in
        // the digits_input_password resource.
        mPhoneNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPhoneNumberEditText.setKeyListener(DigitsKeyListener.getInstance(getStringValue(R.string.digits_input_password)));
        mPhoneNumberEditText.setHint(ResourceUtil.getString(R.string.hint_password));

        mPasswordTitleTextView.setText(ResourceUtil.getString(R.string.re_input));

        mLoginTextView.setText(ResourceUtil.getString(R.string.confirm2));

        mPasswordEditText.setHint(ResourceUtil.getString(R.string.hint_password));
        mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordEditText.setKeyListener(DigitsKeyListener.getInstance(getStringValue(R.string.digits_input_password)));

        // Hides the login-type switch and the phone prefix and divider views.
        mLoginTypeLayout.setVisibility(View.GONE);
        mPhonePreTextView.setVisibility(View.GONE);
        mPhoneLineTextView.setVisibility(View.GONE);
        // Caps both fields at 20 characters; with the 6-character minimum in submitLogin, accepted
        // passwords are 6 to 20 characters long.
        mPhoneNumberEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        mPasswordEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });

        // Sets the left margin to 0 on the field's existing layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPhoneNumberEditText.getLayoutParams();
        layoutParams.leftMargin = 0;
    }

    /**
     * Replaces the loading of saved accounts with a delayed keyboard on the first password field.
     */
    @Override
    protected void loadCachedAccounts() {
        InputMethodUtils.showKeyboardDelayed(mPhoneNumberEditText);
    }

    /**
     * Checks in order. Fewer than 6 characters (for example five) shows the min-password text with
     * "#" replaced by 6, and mismatched entries show the different-password message. Only when
     * both checks pass is the salt requested for the phone.
     */
    @Override
    protected void submitLogin() {
        final String pwd1 = mPhoneNumberEditText.getText().toString();
        final String pwd2 = mPasswordEditText.getText().toString();
        if (pwd1.length() < 6) {
            String errorMsg = ResourceUtil.getString(R.string.min_password).replace("#",
                    String.valueOf(6));
            mErrorMsgTextView.setText(errorMsg);
        } else if (!TextUtils.equals(pwd1, pwd2)) {
            mErrorMsgTextView.setText(ResourceUtil.getString(R.string.hint_input_diff_password));
        } else {

            // Dismisses the dialog before the request; if the salt request fails, the error is
            // shown as a toast and the form is reset.
            cancelDialog();
            HttpRequestUtils.getSalt(this, phone, new JsonCallback<LzyResponse<SaltModel>>() {
                @Override
                public void onError(LzyResponse<SaltModel> response, Call call, Response rawResponse, Exception e) {
                    ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
                    reset();
                }

                @Override
                public void onSuccess(LzyResponse<SaltModel> response, Call call, Response rawResponse) {
                    resetPassword(pwd1, response.getData().getSalt());
                }
            });
        }
    }

    /**
     * Hashes the new password to MD5 hex, signs it with the salt, and sends it with the
     * verification code taken from the arguments.
     */
    private void resetPassword(final String pwd1, String salt) {
        String md5 = DigestUtils.md5ToHex(pwd1.getBytes());
        String passwordRsaBase64 = DigestUtils.signWithRsa(md5, salt);
        HttpRequestUtils.resetPassword(PasswordResetFragment.this, identifyCode, passwordRsaBase64, new JsonCallback<SimpleResponse>() {

            @Override
            public void onError(SimpleResponse response, Call call, Response rawResponse, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
                mErrorMsgTextView.setText(HttpRequestUtils.getResponseDesc(response));
                reset();
            }

            @Override
            public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                // Reads the current user on the callback thread, then saves in the background with
                // the phone as both account keys, plus the signed password, the password length
                // and the hash.
                User currentUser = AppContext.getInstance().getAccount().getUser();
                AppContext.getInstance().postToBackground(() -> saveAcctList(passwordRsaBase64, currentUser, pwd1, md5));

                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
                reset();
                mErrorMsgTextView.setText("");
                // If the fragment has no context any more, it stops after clearing the form and
                // does not navigate.
                Context context = getContext();
                if (context == null) {
                    return;
                }
                LinkModel<CommonSettingAdapter.CommonSettingItem> accountSafe = LinkRouter.buildAccountSafeModel(getContext());
                Intent intent = new Intent(getContext(), CommonListActivity.class);
                intent.putExtra("link", (Serializable) accountSafe);
                // CLEAR_TOP with SINGLE_TOP brings back an existing account-safety list instead of
                // stacking a new one; the host activity then finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(intent);
                getBaseActivity().finish();
            }

            private void saveAcctList(String passwordRsaBase64, User currentUser, String pwd1, String md5) {
                Account.changeAcctList(phone, phone, passwordRsaBase64,
                        currentUser.getAvatar(), currentUser.getPendant(),
                        pwd1.length(), md5);
            }
        });

    }

}
