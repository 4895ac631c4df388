/*
 * Gson data holder whose "data" object becomes CodeInfo, giving a code length and an interval as
 * ints from the response.
 */
package com.jallenia.douqu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendPhoneMsgModel implements Serializable {

  private static final long serialVersionUID = -3832159195244458426L;

  @SerializedName("data")
  private CodeInfo mData;

  public CodeInfo getData() {
    return mData;
  }

  public void setData(CodeInfo data) {
    mData = data;
  }

  /**
   * Both ints stay 0 when their JSON fields are absent, so callers cannot tell a missing value
   * from an actual 0.
   */
  public static class CodeInfo implements Serializable {

    @SerializedName("codeLen")
    private int codeLen;

    @SerializedName("interval")
    private int interval;

    public int getCodeLen() {
      return codeLen;
    }

    public void setCodeLen(int codeLen) {
      this.codeLen = codeLen;
    }

    public int getInterval() {
      return interval;
    }

    public void setInterval(int interval) {
      this.interval = interval;
    }
  }
}
