/*
 * Holds a role's stats: blood, defence and magic, which Gson maps to the keys blood, shield and
 * consumePower. It also keeps a current blood value and a score that mirrors the app account. The
 * score is read from the account when a Role is built, and setScore writes it back. toJsonObject
 * writes only blood and defence, and update copies only those same two fields from another role.
 */
package com.jallenia.douqu.session;

import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app2.AppContext;
import org.json.JSONException;
import org.json.JSONObject;

public class Role implements Serializable {
	private static final long serialVersionUID = 5294318650124277016L;
	@SerializedName("blood")
	private int mBlood = 0;
	@SerializedName("shield")
	private int mDefence = 5;
	@SerializedName("consumePower")
	private int mMagic = 5;
	private int mCurrentBlood;
	/**
	 * The account is read every time a Role is constructed, so AppContext must already hold an
	 * account by then.
	 */
	private int mScore = AppContext.getInstance().getAccount().getScore();

	private static final String KEY_BLOOD = "blood";
	private static final String KEY_DEFENCE = "shield";
	private static final String KEY_MAGIC = "consumePower";

	public int getCurrentBlood() {
		return mCurrentBlood;
	}

	public void setCurrentBlood(int mCurrentBlood) {
		this.mCurrentBlood = mCurrentBlood;
	}

	public int getBlood() {
		return mBlood;
	}

	public int getDefence() {
		return mDefence;
	}

	/**
	 * For example, blood 30 with defence 0 gives "30", and blood 30 with defence 5 gives "30(5)".
	 */
	public String getText() {
		if (mDefence == 0) {
			return String.valueOf(mBlood);
		}
		return mBlood + "(" + mDefence + ")";
	}

	public int getScore() {
		return mScore;
	}

	public void setScore(int score) {
		// Negative scores are clamped, so -3 becomes 0, and the clamped value is what gets written
		// to the account.
		this.mScore = score < 0 ? 0 : score;
		AppContext.getInstance().getAccount().setScore(mScore);
	}

	public void setBlood(int blood) {
		this.mBlood = blood;
	}

	public void setDefence(int defence) {
		this.mDefence = defence;
	}

	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(KEY_BLOOD, getBlood());
			jsonObject.put(KEY_DEFENCE, getDefence());
		} catch (JSONException e) {
			// If put throws, the exception is only logged when debug logging is on, and the
			// possibly partial object is still returned.
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("role", (Object) e);
			}
		}
		return jsonObject;
	}

	public int getMagic() {
		return mMagic;
	}

	public void setMagic(int mMagic) {
		this.mMagic = mMagic;
	}

	public void update(Role role) {
		// A null role leaves every field unchanged. Magic, current blood and score are never
		// copied.
		if (role == null)
			return;
		mBlood = role.getBlood();
		mDefence = role.getDefence();
	}
}
