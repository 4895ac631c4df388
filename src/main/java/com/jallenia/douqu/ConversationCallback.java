/*
 * Declares callbacks for a process that starts, reports a result, hands over pairing credentials,
 * refreshes, stops and finishes.
 */
package com.jallenia.douqu;

public interface ConversationCallback {
  void onStart();
  void onResult(int errorCode, String msg, String type, boolean huanxin);
  void onPair(String account, String password);
  void onStop();

  void onPairChanged(String softToken, String isDeviceExist);
  void onRefreshing();

  void onDone();
}
