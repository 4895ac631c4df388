/*
 * Consumption record read by Gson, adding an icon and a signed count to RecordModel's fields. Its
 * rows show the type description over the description on the left, the formatted count over a
 * short date on the right, and the icon's text and colour in the left view.
 */
package com.jallenia.douqu.wallet;

import android.support.annotation.NonNull;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.NumberFormatUtils;
import com.zallarix.util.TimeUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsumeRecordModel extends RecordModel implements IRecord, Serializable {

    private static final long serialVersionUID = -152185281019843961L;
    @SerializedName("icon")
    private IconModel mIconModel;
    @SerializedName("count")
    private double mCout;

    @NonNull
    @Override
    public PicUrl getLeftIconPicUrl() {
        return PicUrl.newPicUrl("");
    }

    @NonNull
    @Override
    public String getLeftTitle() {
        return mTypeDesc;
    }

    @NonNull
    @Override
    public String getLeftSubTitle() {
        return mDesc;
    }

    @NonNull
    @Override
    public String getRightTitle() {
        // Only positive counts get an explicit "+", so 5 shows as "+" followed by the formatted 5,
        // while zero and negative values get no prefix from here.
        return  (mCout > 0 ? "+" :"") + NumberFormatUtils.format(mCout);
    }

    @NonNull
    @Override
    public String getRightSubTitle() {
        return TimeUtil.formatDateShort(mCreateTime);
    }

    @Override
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    @Override
    public String getLeftText() {
        // Without an "icon" object in the JSON, both the left text and the colour fall back to an
        // empty string.
        if (mIconModel != null) {
        return mIconModel.getText();}
        return "";
    }

    @Override
    public String getLeftViewBgColor() {
        if (mIconModel != null) {
        return mIconModel.getColor();}
        return "";
    }
}
