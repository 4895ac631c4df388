/*
 * Base wallet record read by Gson from id, typeDesc, platform, desc and createTime, and shown as a
 * two-line row. The left side shows the formatted creation time over the platform, and the right
 * side the description over the type description. It has no icon, left text or colour.
 * ConsumeRecordModel reuses the protected fields with a different layout.
 */
package com.jallenia.douqu.wallet;

import android.support.annotation.NonNull;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseItemModel;
import com.zallarix.util.TimeUtil;
import com.google.gson.annotations.SerializedName;

public class RecordModel extends BaseItemModel implements IRecord {
    private static final long serialVersionUID = -2484550824467197367L;

    /**
     * Type keys for record screens; RecordActivity chooses its title from the recharge and
     * withdraw keys.
     */
    public static final String RECORD_CONSUME = "consume_record";// 消费记录
    public static final String RECORD_RECHARGE = "recharge_record";// 充值明细
    public static final String RECORD_WITHDRAW = "withdraw_record";// 提现记录
    public static final String RECORD_REVENUE_BILL = "revenue_bill";// 收益账单

    @SerializedName("id")
    protected int mId;
    @SerializedName("typeDesc")
    protected String mTypeDesc;
    @SerializedName("platform")
    protected String mPlatform;
    @SerializedName("desc")
    protected String mDesc;
    @SerializedName("createTime")
    protected long mCreateTime;// 时间戳

    @Override
    public int getId() {
        return mId;
    }

    @NonNull
    @Override
    public PicUrl getLeftIconPicUrl() {
        return PicUrl.newPicUrl("");
    }

    @NonNull
    @Override
    public String getLeftTitle() {
        // Formatted with TimeUtil.formatDateSmart, whereas ConsumeRecordModel formats the same
        // field with formatDateShort.
        return TimeUtil.formatDateSmart(mCreateTime);
    }

    @NonNull
    @Override
    public String getLeftSubTitle() {
        return mPlatform;
    }

    @NonNull
    @Override
    public String getRightTitle() {
        return mDesc;
    }

    @NonNull
    @Override
    public String getRightSubTitle() {
        return mTypeDesc;
    }

    @Override
    public String getLeftText() {
        return "";
    }

    @Override
    public String getLeftViewBgColor() {
        return "";
    }
}
