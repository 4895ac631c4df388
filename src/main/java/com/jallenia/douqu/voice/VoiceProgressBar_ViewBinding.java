/*
 * Looks up each bound view of a VoiceProgressBar by id and stores it in the matching protected
 * field, which is why those fields cannot be private. unbind nulls the fields again and can
 * succeed only once.
 */
package com.jallenia.douqu.voice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.douqu.R;

public class VoiceProgressBar_ViewBinding implements Unbinder {
  private VoiceProgressBar target;

  @UiThread
  public VoiceProgressBar_ViewBinding(VoiceProgressBar target) {
    // The single-argument form searches the target itself as the view root.
    this(target, target);
  }

  @UiThread
  public VoiceProgressBar_ViewBinding(VoiceProgressBar target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has the
    // wrong type, so the layout needs all six ids.
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'mTimeTextView'", TextView.class);
    target.mPlayStatusImageView = Utils.findRequiredViewAsType(source, R.id.playStatusImageView, "field 'mPlayStatusImageView'", ImageView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'mProgressView'", VoiceWaveView.class);
    target.mMaxTimeTextView = Utils.findRequiredViewAsType(source, R.id.maxTimeTextView, "field 'mMaxTimeTextView'", TextView.class);
    target.mLeftView = Utils.findRequiredView(source, R.id.leftView, "field 'mLeftView'");
    target.mLoadProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'mLoadProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceProgressBar target = this.target;
    // Clearing target first makes a second unbind throw. After unbind, VoiceProgressBar's spinner
    // and icon visibility setters see null fields and do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeTextView = null;
    target.mPlayStatusImageView = null;
    target.mProgressView = null;
    target.mMaxTimeTextView = null;
    target.mLeftView = null;
    target.mLoadProgressBar = null;
  }
}
