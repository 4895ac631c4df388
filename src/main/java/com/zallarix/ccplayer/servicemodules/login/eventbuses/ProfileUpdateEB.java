/*
 * Event telling listeners that profile data changed, naming what changed and carrying the Account.
 * Every create overload sets name and account. One overload also sets code and extra, and another
 * sets text; fields an overload skips stay null or 0.
 */
package com.zallarix.ccplayer.servicemodules.login.eventbuses;

import com.zallarix.ccplayer.servicemodules.login.models.Account;

public class ProfileUpdateEB {

	private Account account;
	private String name;

	/** 更新验证信息 */
	public final static String KEY_AUTHORIZE = "authorize";
	/** 更新昵称 */
	public final static String KEY_NICKNAME = "nickname";
	/** 更新手机号 */
	public final static String KEY_PHONE = "phone";
	/** 更新邮箱号 */
	public final static String KEY_MAIL = "mail";
	/** 更新手机号码 */
	public final static String KEY_M_PHONE = "mPhone";
	/** 更新性别 */
	public final static String KEY_SEX = "sex";
	/** 更新头像 */
	public final static String KEY_PHOTO = "photo";
	/** 更新封面 */
	public final static String KEY_BACKGROUND = "background";
	/** 更新宣言 */
	public final static String KEY_MANIFESTO = "manifesto";
	/** 更新头饰 */
	public final static String KEY_PENDANT = "pendant";
	/** 更新省 */
	public final static String KEY_PROVINCE = "province";
	/** 更新市 */
	public final static String KEY_CITY = "city";
	/** 更新所有资料 */
	public final static String KEY_ALL = "all";

	/**
	 * Only set by the create overload that takes a text argument.
	 */
	private String text;
	/**
	 * Set together with extra, and only by the overload that takes a code; other events report 0
	 * and null.
	 */
	private int code;
	private String extra;

	/**
	 * Private, so events come only from create. name is stored as given, with no check against the
	 * KEY_ strings.
	 */
	private ProfileUpdateEB(String name) {
		setName(name);
	}

	public static ProfileUpdateEB create(String name, Account account) {
		ProfileUpdateEB eventBus = new ProfileUpdateEB(name);
		eventBus.setAccount(account);
		// The constructor already stored name, so this writes the same value again.
		eventBus.setName(name);

		return eventBus;
	}

	public static ProfileUpdateEB create(String name, Account account, int code,
			String extra) {
		ProfileUpdateEB eventBus = new ProfileUpdateEB(name);
		eventBus.setAccount(account);
		eventBus.setName(name);
		eventBus.code = code;
		eventBus.extra = extra;

		return eventBus;
	}

	public static ProfileUpdateEB create(String name, Account account,
			String text) {
		ProfileUpdateEB eventBus = new ProfileUpdateEB(name);
		eventBus.setName(name);
		eventBus.setAccount(account);
		eventBus.setText(text);

		return eventBus;
	}

	public String getExtra() {
		return extra;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	private void setText(String text) {
		this.text = text;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}
}
