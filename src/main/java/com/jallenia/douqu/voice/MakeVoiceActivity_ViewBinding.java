/*
 * Binds the layout views of MakeVoiceActivity into its fields and clears them again on unbind. The
 * constructors look up each view once, from the window's decor view or from a given root. unbind()
 * releases them, and may be called only once per binding.
 */
package com.jallenia.douqu.voice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.jallenia.douqu.R;

public class MakeVoiceActivity_ViewBinding implements Unbinder {
  private MakeVoiceActivity target;

  @UiThread
  public MakeVoiceActivity_ViewBinding(MakeVoiceActivity target) {
    // Uses the whole window as the search root, so every id below must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeVoiceActivity_ViewBinding(MakeVoiceActivity target, View source) {
    this.target = target;

    // A required lookup fails at bind time with the quoted field description if the id is missing
    // or the view has the wrong type, so a layout change breaks here instead of later in the
    // activity.
    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'mCoverImageView'", ScaleImageView.class);
    target.mDefaultImageView = Utils.findRequiredViewAsType(source, R.id.defaultImageView, "field 'mDefaultImageView'", RoundedImageView.class);
    target.mTitleEditText = Utils.findRequiredViewAsType(source, R.id.titleEditText, "field 'mTitleEditText'", EditText.class);
    target.mDescEditText = Utils.findRequiredViewAsType(source, R.id.descEditText, "field 'mDescEditText'", EditText.class);
    target.mCountDescTextView = Utils.findRequiredViewAsType(source, R.id.countDescTextView, "field 'mCountDescTextView'", TextView.class);
    target.mStartRecordImageView = Utils.findRequiredViewAsType(source, R.id.startRecordImageView, "field 'mStartRecordImageView'", ImageView.class);
    target.mPlayImageView = Utils.findRequiredViewAsType(source, R.id.playImageView, "field 'mPlayImageView'", ImageView.class);
    target.mCompleteImageView = Utils.findRequiredViewAsType(source, R.id.completeImageView, "field 'mCompleteImageView'", ImageView.class);
    target.mOperatorHintTextView = Utils.findRequiredViewAsType(source, R.id.operatorHintTextView, "field 'mOperatorHintTextView'", TextView.class);
    target.mLineView1 = Utils.findRequiredViewAsType(source, R.id.lineView1, "field 'mLineView1'", ImageView.class);
    target.mLineView2 = Utils.findRequiredViewAsType(source, R.id.lineView2, "field 'mLineView2'", ImageView.class);
    // A plain lookup, unlike the required ones: the field is left null when the layout lacks this
    // id, so the activity must null-check mTitleView, mDescView, mDescEditView and mRecordView.
    target.mTitleView = source.findViewById(R.id.titleView);
    target.mDescView = source.findViewById(R.id.descView);
    target.mDescEditView = source.findViewById(R.id.descEditView);
    target.mVoiceProgressBar = Utils.findRequiredViewAsType(source, R.id.voiceProgressBar, "field 'mVoiceProgressBar'", VoiceProgressBar.class);
    target.mRecordView = source.findViewById(R.id.recordView);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeVoiceActivity target = this.target;
    // A second unbind fails loudly instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped first, so this object no longer holds the activity
    // even while the fields are being cleared.
    this.target = null;

    target.mCoverImageView = null;
    target.mDefaultImageView = null;
    target.mTitleEditText = null;
    target.mDescEditText = null;
    target.mCountDescTextView = null;
    target.mStartRecordImageView = null;
    target.mPlayImageView = null;
    target.mCompleteImageView = null;
    target.mOperatorHintTextView = null;
    target.mLineView1 = null;
    target.mLineView2 = null;
    target.mTitleView = null;
    target.mDescView = null;
    target.mDescEditView = null;
    target.mVoiceProgressBar = null;
    target.mRecordView = null;
  }
}
