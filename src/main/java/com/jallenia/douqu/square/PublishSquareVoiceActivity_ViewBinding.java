/*
 * Butterknife view binding for PublishSquareVoiceActivity. The constructors look up each view by
 * id in the given root and write it straight into the activity's fields, and unbind clears them
 * again. Every field set in the constructor is nulled in unbind, so a view added to one list must
 * also be added to the other. The activity's fields must stay writable from this package.
 */
package com.jallenia.douqu.square;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.flowlayout.TagFlowLayout;
import com.jallenia.douqu.R;
import com.jallenia.douqu.voice.VoiceProgressBar;

/**
 * 发布广场语音，动态装订，使用 butterknife
 */

public class PublishSquareVoiceActivity_ViewBinding implements Unbinder {

    /**
     * Cleared by unbind; null afterwards marks the binding as released.
     */
    private PublishSquareVoiceActivity target;

    /**
     * Binds against the window's decor view, so the activity's layout must already be set when
     * this runs.
     */
    @UiThread
    public PublishSquareVoiceActivity_ViewBinding(PublishSquareVoiceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * If an id is missing from the source, or its view has the wrong class, the Utils lookup
     * throws; the quoted field string names the field in that error.
     */
    @UiThread
    public PublishSquareVoiceActivity_ViewBinding(PublishSquareVoiceActivity target, View source) {
        this.target = target;

        target.mDefaultImageView = Utils.findRequiredViewAsType(source, R.id.defaultImageView, "field 'mDefaultImageView'", ImageView.class);
        // Looked up with findRequiredView and stored as a plain View with no type check; the same
        // holds for the other findRequiredView lines.
        target.mImagesLayout = Utils.findRequiredView(source, R.id.imageLayout, "field 'mImagesLayout'");
        target.mImageViewPager = Utils.findRequiredViewAsType(source, R.id.imageViewPager, "field 'mImageViewPager'", AutoScrollViewPager.class);
        target.mLeftScrollTextView = Utils.findRequiredViewAsType(source, R.id.leftScrollTextView, "field 'mLeftScrollTextView'", TextView.class);
        target.mImageCountTextView = Utils.findRequiredViewAsType(source, R.id.imageCountTextView, "field 'mImageCountTextView'", TextView.class);

        target.mSelectTagTextView = Utils.findRequiredViewAsType(source, R.id.selectTagTextView, "field 'mSelectTagTextView'", TextView.class);
        target.mCountTagTextView = Utils.findRequiredViewAsType(source, R.id.countTagTextView, "field 'mCountTagTextView'", TextView.class);
        target.mAddTextView = Utils.findRequiredViewAsType(source, R.id.addTextView, "field 'mAddTextView'", TextView.class);
        target.mPublishTextView = Utils.findRequiredViewAsType(source, R.id.publishTextView, "field 'mPublishTextView'", TextView.class);
        target.mTagEditText = Utils.findRequiredViewAsType(source, R.id.tagEditText, "field 'mTagEditText'", EditText.class);

        // 语音部分
        target.mVoiceProgressBar = Utils.findRequiredViewAsType(source, R.id.voiceProgressBar, "field 'mVoiceProgressBar'", VoiceProgressBar.class);
        target.mTagFlowLayout = Utils.findRequiredViewAsType(source, R.id.tagFlowLayout, "field 'mTagFlowLayout'", TagFlowLayout.class);

        // 语音描述
        target.mDescEditView = Utils.findRequiredView(source, R.id.descEditView, "field 'mDescEditView'");
        target.mDescEditText = Utils.findRequiredViewAsType(source, R.id.descEditText, "field 'mDescEditText'", EditText.class);
        target.mCountDescTextView = Utils.findRequiredViewAsType(source, R.id.countDescTextView, "field 'mCountDescTextView'", TextView.class);

        // 分割线
        target.mLineView1 = Utils.findRequiredView(source, R.id.lineView1, "field 'mLineView1'");

        target.mWhatTextView = Utils.findRequiredView(source, R.id.whatTextView, "field 'mWhatTextView'");
        target.mAddTagTitleLayout = Utils.findRequiredView(source, R.id.addTagTitleLayout, "field 'mAddTagTitleLayout'");
        target.mAddTagLayout = Utils.findRequiredView(source, R.id.addTagLayout, "field 'mAddTagLayout'");

        target.mLineView2 = Utils.findRequiredView(source, R.id.lineView2, "field 'mLineView2'");

        target.mLineView3 = Utils.findRequiredView(source, R.id.lineView3, "field 'mLineView3'");

        // 图片
        target.mImagesFrameLayout = Utils.findRequiredView(source, R.id.imagesFrameLayout, "field 'mImagesFrameLayout'");
        // Here the id name differs from the field name (imageDescView into mImageDescTextView), as
        // it does with addQaTextView into mAddQuestionTextView below. Renaming one side does not
        // rename the other.
        target.mImageDescTextView = Utils.findRequiredViewAsType(source, R.id.imageDescView, "field 'mImageDescTextView'", TextView.class);
        target.mAddedTagView = Utils.findRequiredView(source, R.id.addedTagView, "field 'mAddedTagView'");

        target.mAddQuestionTextView = Utils.findRequiredViewAsType(source, R.id.addQaTextView, "field 'mAddQuestionTextView'", TextView.class);
    }

    /**
     * Copies target into a local and clears the field before nulling the views, so a second call
     * throws IllegalStateException instead of running again. Subclasses that override this must
     * call it, as CallSuper requires.
     */
    @Override
    @CallSuper
    public void unbind() {
        PublishSquareVoiceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls every field, in the same groups as the constructor, so the activity stops holding
        // the views after unbind.
        target.mDefaultImageView = null;
        target.mImagesLayout = null;
        target.mImageViewPager = null;
        target.mLeftScrollTextView = null;
        target.mImageCountTextView = null;

        target.mSelectTagTextView = null;
        target.mCountTagTextView = null;
        target.mAddTextView = null;
        target.mPublishTextView = null;
        target.mTagEditText = null;

        target.mVoiceProgressBar = null;
        target.mTagFlowLayout = null;

        target.mDescEditView = null;
        target.mDescEditText = null;
        target.mCountDescTextView = null;

        target.mLineView1 = null;

        target.mWhatTextView = null;
        target.mAddTagTitleLayout = null;
        target.mAddTagLayout = null;

        target.mLineView2 = null;
        target.mLineView3 = null;
        target.mImagesFrameLayout = null;
        target.mImageDescTextView = null;
        target.mAddedTagView = null;
        target.mAddQuestionTextView = null;
    }
}
