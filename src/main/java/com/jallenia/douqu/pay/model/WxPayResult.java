/*
 * Wraps the error code and string from a WeChat payment callback and maps the code to a success
 * flag and a user-facing message.
 */
package com.jallenia.douqu.pay.model;

import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;

import java.io.Serializable;

/**
 * 封装微信支付返回结果
 */
public class WxPayResult implements Serializable {

    private static final long serialVersionUID = -1432650440731786072L;
    private int mErrCode;
    private String mErrStr;

    public WxPayResult(int errCode, String errStr) {
        mErrCode = errCode;
        mErrStr = errStr;
    }

    /**
     * Only code 0 counts as success; every other code, including cancellation, is false.
     */
    public boolean isSuccess() {
        return mErrCode == 0;
    }

    /**
     * Code 0 gives the success text and -1 the failure text; -2 shows a cancel toast and returns
     * the empty string, as does any other code.
     */
    public String getDesc() {
        String message = "";
        if (mErrCode == 0) {
            message = ResourceUtil.getString(R.string.pay_success);
        } else if (mErrCode == -1) {
            message = ResourceUtil.getString(R.string.pay_fail);
        } else if (mErrCode == -2) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.canceled_operation));
        }
        return message;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public String getErrStr() {
        return mErrStr;
    }
}
