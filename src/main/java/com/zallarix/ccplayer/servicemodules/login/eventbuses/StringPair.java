/*
 * Holds two strings that are set only at construction, with static factories. empty builds a new
 * pair on each call, so compare pairs by their contents rather than by reference.
 */
package com.zallarix.ccplayer.servicemodules.login.eventbuses;

public class StringPair {

	private String first;
	private String second;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public static StringPair empty() {
		return of("", "");
	}

	public static StringPair of(String first, String second) {
		return new StringPair(first, second);
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}
}
