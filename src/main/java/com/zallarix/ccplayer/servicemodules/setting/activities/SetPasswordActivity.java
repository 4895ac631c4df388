/*
 * Collects a new password twice and submits it from the title bar's right-hand text. loadParams
 * reads the type, fromType and account extras: type picks the title and which success layout
 * appears, and fromType decides whether the logged-in account is loaded. Submitting checks length
 * and equality, then calls HttpRequestUtils.changePassword for either the current account or the
 * passed account string. Success swaps the form for the success layout and flips passwordSet so
 * the right text then just closes the screen. Text watchers toggle the clear icons and the title
 * bar line.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import api.endpoints.HttpRequestUtils;

import app.config.AppSettings;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.EmptyEB;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.douqu.R;

import imagekey.ImageKeyUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置游信密码
 */

public class SetPasswordActivity extends BaseTitleBarActivity
{
    private EditText newPasswordEditText;
    private EditText newPasswordAgainEditText;
    private Button fixPasswordButton;
    private View setSuccessLayout;
    private View normalLayout;
    private TextView successTextView;
    private TextView tipTextView;
    /**
     * Any value other than 0 takes the retrieve path: its title, the find-success layout and a
     * hidden unusefulTextView.
     */
    private int actionType; // 0 设置你信密码,1: 找回你信密码
    private ImageView deleteButton;
    private ImageView deleteAgainButton;
    private TextView unusefulTextView;
    private Account currentAccount;
    private String account;
    /**
     * loadParams overwrites this with -1 when the extra is absent; only 0 posts EmptyEB on success
     * and skips loading the current account.
     */
    private int fromType = 0;
    /**
     * Once true, the right text closes the screen instead of resubmitting.
     */
    private boolean passwordSet = false;

    /**
     * Carries no extras, so loadParams falls back to type 0, fromType -1 and a null account, which
     * leads to the logged-in-account request.
     */
    public static void start(Context context)
    {
        context.startActivity(new Intent(context, SetPasswordActivity.class));
    }

    public static void start(Context context, int type ,int fromType,String accout)
    {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("fromType",fromType);
        intent.putExtra("acct",accout);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
    }

    @Override
    protected void loadParams(Intent intent)
    {
        super.loadParams(intent);
        actionType = getIntent().getIntExtra("type",0);
        fromType = getIntent().getIntExtra("fromType",-1);
        account = getIntent().getStringExtra("acct");
    }

    @Override
    protected void findViews()
    {
        super.findViews();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        newPasswordEditText = (EditText) findViewById(R.id.new_password_et);
        newPasswordAgainEditText = (EditText) findViewById(R.id.new_password_again_et);
        successTextView = (TextView) findViewById(R.id.success_tv);
        tipTextView = (TextView) findViewById(R.id.tip_tv);
        fixPasswordButton = (Button) findViewById(R.id.fix_password_btn);
        // Picks which success layout onPasswordSetSuccess later reveals.
        if(actionType == 0 ){
            setSuccessLayout = findViewById(R.id.set_id_success_ly);
        }else{
            setSuccessLayout = findViewById(R.id.find_success_ly);
        }
        normalLayout = findViewById(R.id.normal_ly);
        deleteButton = (ImageView) findViewById(R.id.delete_iv);
        deleteAgainButton = (ImageView) findViewById(R.id.delete2_iv);
        unusefulTextView = (TextView) findViewById(R.id.unuseful_tv);
        ImageView successImage = (ImageView) findViewById(R.id.success_image);
        // Tints the success icon with the configured theme colour.
        successImage.setColorFilter(ConfigManager.getInstance().getThemeColor());
    }

    @Override
    protected void bindData()
    {
        if(actionType == 0) {
            setTitleText(ResourceUtil.getString(R.string.set_youxin_password));
        }else{
            unusefulTextView.setVisibility(View.GONE);
            setTitleText(ResourceUtil.getString(R.string.retrieve_password));
        }
        titleBar.setRightBtnTxt(ResourceUtil.getString(R.string.complete));
        titleBar.setLineVisible(false);
        successTextView.setText("成功设置游信密码");
        fixPasswordButton.setText("去绑定帐号");
        tipTextView.setText("为找回密码，建议你去绑定手机或邮箱");
        // currentAccount is fetched only when fromType is not 0; it decides the request branch in
        // onRightTextClick and whether onPasswordSetSuccess updates local account data.
        if(fromType != 0 ){
           currentAccount = AppContext.getInstance().getAccount();
        }
        newPasswordEditText.requestFocus();
    }

    @Override
    protected void onRightTextClick()
    {
        super.onRightTextClick();
        if(passwordSet){
            finish();
            return;
        }
        // Input is trimmed before checking, e.g. "  abc123  " becomes "abc123", which passes the
        // 6-character minimum.
        String newPassword = newPasswordEditText.getText().toString().trim() ;
        String newPasswordAgain = newPasswordAgainEditText.getText().toString().trim();
        // The length check runs first on either field, then the match check; only input that
        // passes both is sent.
        if(newPassword.length() <6 || newPasswordAgain.length()< 6){
            ToastUtil.showToast(this,"长度为6~16位字符");
        }else if(!newPasswordAgain.equals(newPassword)){
            ToastUtil.showToast(this,"两次密码不一致，请重新输入");
        }else{
            // confirm() runs before the request; both callbacks end in dismiss(), through
            // onPasswordSetSuccess or showRequestError.
            confirm();
            // The logged-in branch sends no account and type 0.
            if(currentAccount != null) {
                HttpRequestUtils.changePassword(this, newPasswordEditText.getText().toString().trim(),
                        null,0,new JsonCallback<SimpleResponse>()
                        {
                            @Override
                            public void onSuccess(SimpleResponse t, Call call, Response response) {
                                onPasswordSetSuccess();
                            }

                            @Override
                            public void onError(SimpleResponse response, Call call, Response httpResponse, Exception e) {
                                showRequestError(response);
                            }
                        });
            }else{
                // Without a current account the type is 1, or 2 when a non-blank account string
                // was passed.
                int type = 1;
                if(!ImageKeyUtil.isBlank(account)){
                    type = 2;
                }
                HttpRequestUtils.changePassword(this, newPasswordEditText.getText().toString().trim(),
                        account,type,new JsonCallback<SimpleResponse>()
                        {
                            @Override
                            public void onSuccess(SimpleResponse t, Call call, Response response)
                            {
                                onPasswordSetSuccess();
                            }

                            @Override
                            public void onError(SimpleResponse response, Call call, Response httpResponse, Exception e) {
                                showRequestError(response);
                            }
                        });
            }
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // One listener serves both clear icons and dispatches on the view id.
        View.OnClickListener onClickListener = this::onClearClick;
        deleteAgainButton.setOnClickListener(onClickListener);
        deleteButton.setOnClickListener(onClickListener);
        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // Shows the clear icon while the field has text; INVISIBLE keeps its layout space when
            // empty.
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2)
            {
                if(s.toString().length() >0 ){
                    deleteButton.setVisibility(View.VISIBLE);
                }else{
                    deleteButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                updateCompleteButton();
            }
        });
        newPasswordAgainEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if(!s.toString().isEmpty()){
                    deleteAgainButton.setVisibility(View.VISIBLE);
                }else{
                    deleteAgainButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                updateCompleteButton();
            }
        });
    }

    private void onClearClick(View view)
    {
        switch (view.getId()){
            case R.id.delete2_iv:
                newPasswordAgainEditText.setText("");
                break;
            case R.id.delete_iv:
                newPasswordEditText.setText("");
                break;
        }
    }

    /**
     * Shows the title bar line only while both fields hold text; this is visual and does not block
     * submitting.
     */
    private void updateCompleteButton()
    {
        if(!TextUtils.isEmpty(newPasswordEditText.getText())
                && !TextUtils.isEmpty(newPasswordAgainEditText.getText())){
            titleBar.setLineVisible(true);
        }else{
            titleBar.setLineVisible(false);
        }
    }

    /**
     * Swaps the form for the success layout, hides the right text and routes the bind button's
     * clicks to this activity's onClickHook.
     */
    public void onPasswordSetSuccess()
    {
        dismiss();
        passwordSet = true;
        setRightTextShow(View.GONE);
        setSuccessLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);
        fixPasswordButton.setOnClickListener(this);
        // With fromType 0, an EmptyEB event is posted.
        if(fromType == 0){
            EventBus.getDefault().post(new EmptyEB());
        }
        // For a logged-in account: records that a password exists, hides the bind prompt when a
        // phone or email is already set, and writes the new password into the stored account list
        // under the account id.
        if(null != currentAccount){
            AppSettings.setHasPassword(true);
            if((!TextUtils.isEmpty(currentAccount.getPhone()))
                    || (!TextUtils.isEmpty(currentAccount.getEmail()))){ //已有手机或邮箱
                fixPasswordButton.setVisibility(View.GONE);
                tipTextView.setVisibility(View.GONE);
            }
            // Reads the field again with the same trim, so it matches the value that was sent.
            String password = newPasswordEditText.getText().toString().trim();
            Account.changeAcctList(null,currentAccount.getId(),password,null,null);
        }
    }

    @Override
    protected void onClickHook(View v)
    {
        super.onClickHook(v);
        // Opens the account-binding screen with type extra 1.
        if (v.getId() == R.id.fix_password_btn)
        {
            Intent intent = new Intent(this,SettingBindAcctActivity.class);
            intent.putExtra("type",1);
            startActivity(intent);
        }
    }

    public void showRequestError(SimpleResponse response) {
        dismiss();
        // Shows the server's description when a response body exists, otherwise the base class's
        // netErrorTips.
        ToastUtil.showToast(this, response != null ? response.getDesc() : netErrorTips);
    }

    @Override
    protected void onDestroy() {
        // dismiss() is called before the base teardown.
        dismiss();
        super.onDestroy();
    }
}
