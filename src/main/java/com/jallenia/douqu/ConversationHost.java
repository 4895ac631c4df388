/*
 * Lets a collaborator reach its hosting activity, show a typed message and report a message count.
 */
package com.jallenia.douqu;

import com.zallarix.ccplayer.base.BaseActivity;

public interface ConversationHost {
  BaseActivity getBaseActivity();

  void showMessage(String message, int type);

  void setCount(int messageCount);
}
