/*
 * Holds the code, desc and time fields of a server reply. They are filled either by Gson through
 * the SerializedName keys or by init from raw text, and the object can be copied into an
 * LzyResponse.
 */
package com.lzy.okcallback;

import com.zallarix.util.AppLogger;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Reader;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponse implements Serializable {
	private static final long serialVersionUID = -1477609349345966116L;
	@SerializedName("code")
	private int mCode;
	@SerializedName("desc")
	private String mDesc;
	@SerializedName("time")
	private long mTime;

	public static Serializable newInstance(Reader reader,
			Class<? extends Serializable> cls) {
		// Uses a fresh default Gson, not GsonHelper's, and returns null after logging when parsing
		// fails.
		Serializable entity = null;
		try {
			entity = new Gson().fromJson(reader, cls);
		} catch (Exception e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace(SimpleResponse.class.getSimpleName(), e);
			}
		}
		return entity;
	}

	public LzyResponse toLzyResponse() {
		// Time is not copied.
		LzyResponse rsp = new LzyResponse();
		rsp.setCode(this.getCode());
		rsp.setDesc(this.getDesc());
		return rsp;
	}

	public int getCode() {
		return mCode;
	}

	public void setCode(int code) {
		this.mCode = code;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public void init(String responseStr) {
		// Missing keys give 0, "" and 0; malformed text leaves the earlier values in place.
		try {
			JSONObject json = new JSONObject(responseStr);
			this.mCode = json.optInt("code");
			this.mDesc = json.optString("desc");

			this.mTime = json.optLong("time");
		} catch (JSONException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
	}

	public boolean isNeedLogout() {
		// True for code 30001 (through isTokenInvalidate) or code 1201.
		return isTokenInvalidate() || mCode == 1201;
	}

	public boolean isTokenInvalidate() {
		return mCode == 30001;
	}

	public long getTime() {
		return mTime;
	}

}
