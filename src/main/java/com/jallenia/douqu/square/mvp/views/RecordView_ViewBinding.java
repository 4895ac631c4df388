/*
 * Connects a RecordView's view fields to the views in its layout and later clears them. The
 * constructor looks up ten views by id under the given source view and stores each, cast to its
 * expected type, in the target's fields; a missing id or a view of another type makes the lookup
 * throw. unbind nulls those same fields and the target reference, so it can succeed only once.
 */
package com.jallenia.douqu.square.mvp.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.douqu.R;
import com.jallenia.douqu.voice.VoiceProgressBar;

public class RecordView_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind, and serves as the marker for whether bindings are
   * still active.
   */
  private RecordView target;

  @UiThread
  public RecordView_ViewBinding(RecordView target, View source) {
    this.target = target;

    // Each lookup passes a field description that appears in the error message when the view
    // cannot be found or cast.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
    target.mVoiceProgressBar = Utils.findRequiredViewAsType(source, R.id.voiceProgressBar, "field 'mVoiceProgressBar'", VoiceProgressBar.class);
    target.mSpeedLayout = Utils.findRequiredViewAsType(source, R.id.speedLayout, "field 'mSpeedLayout'", RelativeLayout.class);
    target.mSpeedTextView = Utils.findRequiredViewAsType(source, R.id.speedTextView, "field 'mSpeedTextView'", TextView.class);
    target.mSpeedSeekBar = Utils.findRequiredViewAsType(source, R.id.speedSeekBar, "field 'mSpeedSeekBar'", AppCompatSeekBar.class);
    target.mRecordView = Utils.findRequiredViewAsType(source, R.id.recordView, "field 'mRecordView'", LinearLayout.class);
    target.mPlayImageView = Utils.findRequiredViewAsType(source, R.id.playImageView, "field 'mPlayImageView'", ImageView.class);
    target.mStartRecordImageView = Utils.findRequiredViewAsType(source, R.id.startRecordImageView, "field 'mStartRecordImageView'", ImageView.class);
    target.mCompleteImageView = Utils.findRequiredViewAsType(source, R.id.completeImageView, "field 'mCompleteImageView'", ImageView.class);
    target.mOperatorHintTextView = Utils.findRequiredViewAsType(source, R.id.operatorHintTextView, "field 'mOperatorHintTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordView target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to the layout's views while the RecordView
    // object itself lives on.
    target.mRoot = null;
    target.mVoiceProgressBar = null;
    target.mSpeedLayout = null;
    target.mSpeedTextView = null;
    target.mSpeedSeekBar = null;
    target.mRecordView = null;
    target.mPlayImageView = null;
    target.mStartRecordImageView = null;
    target.mCompleteImageView = null;
    target.mOperatorHintTextView = null;
  }
}
