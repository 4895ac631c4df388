/*
 * Response type that maps the JSON "msg" field onto a UserDetailModel through Gson's
 * SerializedName, next to the fields inherited from SimpleResponse.
 */
package com.zallarix.ccplayer.servicemodules.simpleitemmvp;

import com.google.gson.annotations.SerializedName;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.douqu.visituserdetail.model.UserDetailModel;

public class UserDetailModelWrapper extends SimpleResponse {

    private static final long serialVersionUID = -7773889012257955275L;

    @SerializedName("msg")
    private UserDetailModel mUserDetailModel;
}
