/*
 * Assigns each bound field of VoiceTrendsDetailFragment from the given source view by its layout
 * id, using ButterKnife's required lookups, which throw when a view is missing or has the wrong
 * type. unbind clears the same fields and its own target reference. A second call to unbind
 * throws, because the target is already gone.
 */
package com.jallenia.douqu.square;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;

import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.widget.ViewPagerFixed;
import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.jallenia.douqu.R;

/**
 * 声音详情
 */

public class VoiceTrendsDetailFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. The null value is what unbind checks to reject a
     * repeated call.
     */
    private VoiceTrendsDetailFragment mTarget;

    @UiThread
    public VoiceTrendsDetailFragment_ViewBinding(VoiceTrendsDetailFragment target,
                                                 View source) {
        this.mTarget = target;
        // findRequiredViewAsType also checks the view's class, so an id in the layout that points
        // to a different widget type fails here.
        target.mViewPagerFixed = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPagerFixed'", ViewPagerFixed.class);
        target.mEmptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", EmptyView.class);
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mFooterView = butterknife.internal.Utils.findRequiredView(source, R.id.footerView, "field 'mFooterView'");
        target.mBottomCommentView = butterknife.internal.Utils.findRequiredView(source, R.id.bottomCommentView, "field 'mBottomCommentView'");
        target.mCommentView = butterknife.internal.Utils.findRequiredView(source, R.id.commentView, "field 'mCommentView'");
        target.mQuestionImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.questionImageView, "field 'mQuestionImageView'", RoundedImageView.class);

        target.mViewStub = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hintViewStub, "field 'mViewStub'", ViewStub.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        VoiceTrendsDetailFragment target = this.mTarget;
        // Clearing mTarget before the fields ensures that any later unbind call throws instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.mTarget = null;
        target.mViewPagerFixed = null;
        target.mEmptyView = null;
        target.mRecyclerView = null;
        target.mFooterView = null;
        target.mBottomCommentView = null;
        target.mCommentView = null;
        target.mQuestionImageView = null;

        target.mViewStub = null;
    }
}
