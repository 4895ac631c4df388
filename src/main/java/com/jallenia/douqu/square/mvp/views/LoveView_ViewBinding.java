/*
 * Binds LoveView's swipe view and three button images from the inflated layout, and clears them
 * again. The constructor looks up each view by id and type with Butter Knife's
 * Utils.findRequiredViewAsType, which throws if a view is missing or of the wrong type. After
 * construction all four fields are set.
 */
package com.jallenia.douqu.square.mvp.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.jallenia.douqu.R;

public class LoveView_ViewBinding implements Unbinder {
    private LoveView target;

    @UiThread
    public LoveView_ViewBinding(LoveView target, View source) {
        this.target = target;
        target.mSwipeView = Utils.findRequiredViewAsType(source, R.id.swipeView, "field 'mSwipeView'", SwipeFlingAdapterView.class);
        target.mRejectView = Utils.findRequiredViewAsType(source, R.id.rejectView, "field 'mRejectView'", ImageView.class);
        target.mCpView = Utils.findRequiredViewAsType(source, R.id.cpView, "field 'mCpView'", ImageView.class);
        target.mRewardView = Utils.findRequiredViewAsType(source, R.id.rewardView, "field 'mRewardView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoveView target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSwipeView = null;
        target.mRejectView = null;
        target.mCpView = null;
        target.mRewardView = null;
    }
}
