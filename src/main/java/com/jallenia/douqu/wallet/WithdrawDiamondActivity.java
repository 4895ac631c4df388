/*
 * Lets the user withdraw diamonds: they type an amount or fill in their whole balance, choose one
 * of two payout options, then confirm. The balance is read from the account's User, and
 * submitWithdraw checks the amount against that balance and a minimum of 10 before it calls
 * PayHelper.withdraw. selectedPayIcon holds the chosen option and decides which path the confirm
 * step takes. showLoading, part of WalletContract.View2, controls whether the confirm button can
 * be clicked.
 */
package com.jallenia.douqu.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app2.AppContext;
import pay.PayHelper;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;

public class WithdrawDiamondActivity extends BaseTitleBarActivity implements WalletContract.View2{

    @BindView(R.id.amountEditText)
    protected EditText mAmountEditText;

    @BindView(R.id.msgWithdrawAllTextView)
    protected TextView mMsgWithdrawAllTextView;

    @BindView(R.id.withdrawAllTextView)
    protected TextView mWithdrawAllTextView;

    @BindView(R.id.weChatView)
    protected View mWeChatView;

    @BindView(R.id.aliPayView)
    protected View mAliPayView;

    @BindView(R.id.weChatSelectedImageView)
    protected ImageView mWeChatSelectedImageView;

    @BindView(R.id.aliPaySelectedImageView)
    protected ImageView mAliPaySelectedImageView;

    @BindView(R.id.withdrawConfirmTextView)
    protected TextView mWithdrawConfirmTextView;

    /**
     * Amounts below this are rejected; exactly 10 is accepted.
     */
    private final static double MIN_WITHDRAW_AMOUNT = 10.0;

    /**
     * Null until an option is tapped; after that it points to the chosen option's ImageView, and
     * submitWithdraw compares it by reference.
     */
    private ImageView selectedPayIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw_diamond);
    }

    @Override
    protected void bindData() {
        super.bindData();
        User user = AppContext.getInstance().getAccount().getUser();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        titleBar.setTitle(ResourceUtil.getString(R.string.withdraw_diamond));
        titleBar.setRightImage(R.drawable.icon_widthdraw);
        // The "*" in the string resource is replaced with the current diamond balance.
        String msgMaxWithdraw = ResourceUtil.getString(R.string.text_max_count_withdraw).replace("*",String.valueOf(user.getDiamond()));
        mMsgWithdrawAllTextView.setText(msgMaxWithdraw);

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mWithdrawAllTextView.setOnClickListener(this);
        mWithdrawConfirmTextView.setOnClickListener(this);
        mWeChatView.setOnClickListener(this);
        mAliPayView.setOnClickListener(this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        // The balance is read fresh from the shared account on every click.
        User user = AppContext.getInstance().getAccount().getUser();
        switch (v.getId()){
            case R.id.withdrawAllTextView:
                // Fills in the whole balance and moves the cursor to the end of the text.
                mAmountEditText.setText(String.valueOf(user.getDiamond()));
                mAmountEditText.setSelection(mAmountEditText.length());
                break;
            case R.id.weChatView:
                // Marks the tapped option before resetting the old one's icon, then records the
                // new choice.
                mWeChatSelectedImageView.setImageResource(R.drawable.icon_pay_selected);
                if(selectedPayIcon!=null){
                    selectedPayIcon.setImageResource(R.drawable.icon_pay_unselected);
                }
                selectedPayIcon = mWeChatSelectedImageView;
                break;
            case R.id.aliPayView:
                mAliPaySelectedImageView.setImageResource(R.drawable.icon_pay_selected);
                if(selectedPayIcon!=null){
                    selectedPayIcon.setImageResource(R.drawable.icon_pay_unselected);
                }
                selectedPayIcon = mAliPaySelectedImageView;
                break;
            case R.id.withdrawConfirmTextView:
                submitWithdraw(user);
                break;
        }
    }

    /**
     * Empty or unparsable text counts as 0 and then fails the minimum check. Double.valueOf also
     * accepts forms like "1e2" (100).
     */
    private void submitWithdraw(User user){
        double withdraw_count = 0;
        if(mAmountEditText.getText().length()>0){
            try {
                withdraw_count = Double.valueOf(mAmountEditText.getText().toString());
            } catch (NumberFormatException e) {
                withdraw_count = 0;
            }
        }
        // Checks run in order: balance, then minimum, then option. With a balance of 5, an input
        // of 8 gets the balance message; with a balance of 50, input "5" gets the minimum message
        // and "20" without an option gets the option message.
        if(withdraw_count>user.getDiamond()){
            ToastUtil.showToastMessage("\u6700\u591a\u53ea\u80fd\u63d0\u73b0"+user.getDiamond()+"\u94bb\u77f3");
            return;
        }
        if(withdraw_count<MIN_WITHDRAW_AMOUNT){
            ToastUtil.showToastMessage("\u63d0\u73b0\u91d1\u989d\u4e0d\u5f97\u5c0f\u4e8e"+MIN_WITHDRAW_AMOUNT+"\u94bb\u77f3");
            return;
        }
        if(selectedPayIcon==null){
            ToastUtil.showToastMessage("\u8bf7\u9009\u62e9\u63d0\u73b0\u65b9\u5f0f");
            return;
        }
        // Turns off the confirm button before sending. The raw typed text, not the parsed number,
        // goes to PayHelper.
        showLoading(false);
        if(selectedPayIcon==mAliPaySelectedImageView){
            PayHelper.withdraw(this,mAmountEditText.getText().toString());
        }else {
            // The other option is not processed; the button is turned back on straight away and a
            // message is shown.
            showLoading(true);
            ToastUtil.showToastMessage("\u5fae\u4fe1\u63d0\u73b0\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
        }
    }

    @Override
    public void showLoading(boolean canclick) {
        if(canclick){
            mWithdrawConfirmTextView.setBackgroundResource(R.drawable.selector_bg_confirm_withdraw);
        }else {
            mWithdrawConfirmTextView.setBackgroundResource(R.drawable.bg_confirm_withdraw_);
        }
        mWithdrawConfirmTextView.setClickable(canclick);
    }

    @Override
    protected void onRightImage1Click() {
        super.onRightImage1Click();
        RecordActivity.start(this,"withdraw_record");
    }

    @Override
    public BaseActivity getHostActivity() {
        // Gives the contract this activity as its host.
        return this;
    }
}
