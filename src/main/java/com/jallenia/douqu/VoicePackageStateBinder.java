/*
 * Sets a StateTextView's text, state and icon from a voice package's download status. Checks run
 * in a fixed priority: finished, then downloading, then show-download, then the download type.
 */
package com.jallenia.douqu;

import android.support.v4.content.ContextCompat;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.widgets.StateTextView;

public class VoicePackageStateBinder {

  public static void bind(StateTextView stateTextView, VoicePackageModel model) {
    if (model.isFinished()) {
      stateTextView.setText("已下载", false, null);
    } else if (model.isDownloading()) {
      stateTextView.setState(1);
    } else if (model.isShowDownload()) {
      stateTextView.setText("下载", true);
    } else {
      // Money type shows the price text. Score type shows the score with an 11 by 11 dp score
      // icon. Type 3 shows "下载" with an 8 by 10 dp lock icon. Any other type leaves the view as it
      // was.
      if (model.getDownloadTypeId() == VoicePackageModel.TYPE_MONEY) {
        stateTextView.setText(model.getPriceText(), true, null);
      } else if (model.getDownloadTypeId() == VoicePackageModel.TYPE_SCORE) {
        stateTextView.setText(String.valueOf(model.getScore()), true, ContextCompat.getDrawable(stateTextView.getContext(), R.drawable.icon_score), ScreenUtil.dpToPx(11.0F), ScreenUtil.dpToPx(11.0F));
      } else if (model.getDownloadTypeId() == 3) {
        stateTextView.setText("下载", true, ContextCompat.getDrawable(stateTextView.getContext(), R.drawable.icon_lock), ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(10.0F));
      }
    }
  }
}
