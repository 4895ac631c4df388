/*
 * Butter Knife binding for SquareRecordActivity. The constructor first lets
 * MakeVoiceActivity_ViewBinding bind the inherited views, then finds each of this class's ten
 * views by id in the source view and assigns it to the matching activity field. Required-view
 * lookups fail at bind time when an id is missing or has the wrong type, and the error message
 * names the field. unbind clears these fields before the parent clears its own.
 */
package com.jallenia.douqu.square;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.jallenia.douqu.R;
import com.jallenia.douqu.voice.MakeVoiceActivity_ViewBinding;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;

public class SquareRecordActivity_ViewBinding extends MakeVoiceActivity_ViewBinding {
  private SquareRecordActivity target;

  @UiThread
  public SquareRecordActivity_ViewBinding(SquareRecordActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SquareRecordActivity_ViewBinding(SquareRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mSelectWordTextView = Utils.findRequiredViewAsType(source, R.id.selectWordsTextView, "field 'mSelectWordTextView'", TextView.class);
    target.mRandomTextView = Utils.findRequiredViewAsType(source, R.id.randomSelectWordsTextView, "field 'mRandomTextView'", TextView.class);
    target.mBackgroundTextView = Utils.findRequiredViewAsType(source, R.id.backgroundVoiceTextView, "field 'mBackgroundTextView'", TextView.class);
    target.mBackgroundVoiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.backgroundVoiceRecyclerView, "field 'mBackgroundVoiceRecyclerView'", HorizontalRecyclerView.class);
    target.mLineView4 = Utils.findRequiredView(source, R.id.lineView4, "field 'mLineView4'");
    target.mImagesLayout = Utils.findRequiredView(source, R.id.imageLayout, "field 'mImagesLayout'");
    target.mImageViewPager = Utils.findRequiredViewAsType(source, R.id.imageViewPager, "field 'mImageViewPager'", AutoScrollViewPager.class);
    target.mLeftScrollTextView = Utils.findRequiredViewAsType(source, R.id.leftScrollTextView, "field 'mLeftScrollTextView'", TextView.class);
    target.mImageCountTextView = Utils.findRequiredViewAsType(source, R.id.imageCountTextView, "field 'mImageCountTextView'", TextView.class);
    target.mImageDescTextView = Utils.findRequiredViewAsType(source, R.id.imageDescView, "field 'mImageDescTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SquareRecordActivity target = this.target;
    // target is set to null here, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectWordTextView = null;
    target.mRandomTextView = null;
    target.mBackgroundTextView = null;
    target.mBackgroundVoiceRecyclerView = null;
    target.mLineView4 = null;
    target.mImagesLayout = null;
    target.mImageViewPager = null;
    target.mLeftScrollTextView = null;
    target.mImageCountTextView = null;
    target.mImageDescTextView = null;

    // Parent fields are cleared only after this class's fields, which mirrors the order the
    // constructor used to bind them.
    super.unbind();
  }
}
