/*
 * Gson data holder for a single string read from the JSON field "salt"; it is null when that field
 * is absent.
 */
package com.jallenia.douqu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaltModel implements Serializable {

  private static final long serialVersionUID = -1548184081392615549L;

  @SerializedName("salt")
  private String mSalt;

  public String getSalt() {
    return mSalt;
  }

  public void setSalt(String salt) {
    mSalt = salt;
  }
}
