/*
 * Minimal user identity: id, nickname and avatar, all as strings.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

public abstract interface UserProfile {

	public abstract String getId();

	public abstract String getNickname();

	public abstract String getAvatar();
}
