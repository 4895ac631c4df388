/*
 * Builds this layout's children from a TagAdapter, and rebuilds them whenever an adapter is set or
 * reports a data change. The layout registers itself as the data-changed listener of the current
 * adapter and clears that registration on the previous one, so only the current adapter can
 * trigger a rebuild. Each rebuild wraps every non-null tag view with the shared container padding
 * and the tag's own margins. A click on a container reports the adapter position that was fixed
 * when the container was built.
 */
package com.zallarix.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FlowLayout filled from a TagAdapter. Each tag view sits in a small container; a tap on the
 * container is reported to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        /**
         * @return true when the click was handled
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    /**
     * Stored so that containers created by later rebuilds get the same padding as the existing
     * ones.
     */
    private int containerPadding;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null) {
            // Without this, a replaced adapter's notifyDataChanged would still rebuild this
            // layout.
            this.adapter.setOnDataChangedListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        // Also runs for a null adapter, which only clears the children.
        rebuild();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * Padding, in pixels, around every tag view inside its container.
     */
    public void setContainerPadding(int padding) {
        this.containerPadding = padding;
        for (int i = 0; i < getChildCount(); i++) {
            // The children are the containers, so the padding changes in place without a rebuild.
            getChildAt(i).setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public void onChanged() {
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        // Views are not recycled: getView is called again for every position on each rebuild.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            if (tagView == null) {
                // A null view is skipped, so later child indexes fall behind adapter positions,
                // but click callbacks still get the adapter position.
                continue;
            }
            // A view that still has a parent cannot be added again, so a reused tag view is
            // detached first.
            if (tagView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tagView.getParent()).removeView(tagView);
            }
            FrameLayout container = new FrameLayout(getContext());
            container.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
            // Read before addView, because addView gives the tag the new FrameLayout params and
            // its margins would be lost.
            ViewGroup.LayoutParams tagParams = tagView.getLayoutParams();
            // The tag's own margins move to the container, so they count once.
            FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(
                    tagParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : tagParams.width,
                    tagParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : tagParams.height);
            container.addView(tagView, innerParams);
            // The margins stay zero when the tag had no MarginLayoutParams.
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (tagParams instanceof MarginLayoutParams) {
                MarginLayoutParams tagMargins = (MarginLayoutParams) tagParams;
                params.setMargins(tagMargins.leftMargin, tagMargins.topMargin, tagMargins.rightMargin, tagMargins.bottomMargin);
            }
            // The lambda needs an effectively final copy of the loop index.
            final int position = i;
            // The listener field is read at click time, so setOnTagClickListener works without a
            // rebuild. The view passed on is the container, not the tag view, and the boolean
            // result is ignored.
            container.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(container, params);
        }
    }
}
