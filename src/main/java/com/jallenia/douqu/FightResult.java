/*
 * Holds one fight outcome mapped by Gson from the JSON keys "final", "score" and "tips", and is
 * Serializable. isFail compares the final value with FINAL_FAILED.
 */
package com.jallenia.douqu;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FightResult implements Serializable {
	/**
	 * A fixed ID keeps Java serialization compatible regardless of the computed default.
	 */
	private static final long serialVersionUID = 6322655438489741041L;
	public static final String FINAL_FAILED = "failed";
	public static final String FINAL_EASY_VICTORY = "buZhan";
	public static final String FINAL_HARD_VICTORY = "aoZhan";
	public static final String FINAL_HONOUR_VICTORY = "guangRong";
	public static final String FINAL_BEAT_BACK_VICTORY = "fanJi";

	@SerializedName("final")
	private String mFightFinalResult;
	/**
	 * The JSON "score" is exposed as getResult.
	 */
	@SerializedName("score")
	private int mResult;
	@SerializedName("tips")
	private String mTips;

	public String getFightFinalResult() {
		return mFightFinalResult;
	}

	public void setFightFinalResult(String fightFinalResult) {
		mFightFinalResult = fightFinalResult;
	}

	public int getResult() {
		return mResult;
	}

	public void setResult(int result) {
		mResult = result;
	}

	/**
	 * TextUtils.equals accepts null, so a missing "final" yields false.
	 */
	public boolean isFail() {
		return TextUtils.equals(FINAL_FAILED, mFightFinalResult);
	}

	public String getTips() {
		return mTips;
	}

	public void setTips(String tips) {
		mTips = tips;
	}
}
