/*
 * Builds empty-state views for callers that supply their own inflation through EmptyViewProvider.
 * Each inflate method asks the provider for a new view and returns null when it gets none. It
 * fills the iv_empty, tv_desc and tv_detail children, either directly or through
 * EmptyView.fillEmptyView, and returns the view. Default texts come from EmptyTips, and the server
 * and network variants choose their detail text from NetworkUtils.hasNetworkInfo. showIn forwards
 * to an EmptyView instance instead.
 */
package com.zallarix.ccplayer.servicemodules.emptyview;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

public class EmptyViewHelper {

    /**
     * Called once per inflate method; the returned view must contain the ids the helpers look up,
     * or findViewById returns null for them.
     */
    public interface EmptyViewProvider {
        View reInflateEmptyView();
    }

    public static View inflateWithText(EmptyViewProvider provider, String text, boolean needShowTv) {
        // Icon 0 keeps whatever image the inflated layout already has, and no click listener is
        // set.
        return inflateWithIcon(provider, 0, text, needShowTv, null);
    }

    public static View inflateWithIcon(EmptyViewProvider provider, int iconResId, String text, boolean needShowTv,
                                       View.OnClickListener onClickListener) {
        View emptyView = provider.reInflateEmptyView();
        if (emptyView == null) {
            return null;
        }
        ImageView imageView = emptyView.findViewById(R.id.iv_empty);
        if (iconResId > 0) {
            imageView.setImageResource(iconResId);
        }
        TextView descView = emptyView.findViewById(R.id.tv_desc);
        descView.setVisibility(View.VISIBLE);
        // Only the description text is set; needShowTv toggles tv_detail's visibility without
        // writing any text to it.
        descView.setText(TextUtils.isEmpty(text) ? EmptyTips.composeText("", "", true) : text);
        TextView detailView = emptyView.findViewById(R.id.tv_detail);
        detailView.setVisibility(needShowTv ? View.VISIBLE : View.GONE);
        emptyView.setOnClickListener(onClickListener);
        return emptyView;
    }

    public static View inflateWithDetail(EmptyViewProvider provider, int iconResId, String text, String detail, SpannableStringBuilder descSpannable) {
        return inflateWithOptions(provider, iconResId, true, text, detail, descSpannable, "");
    }

    public static View inflateWithOptions(EmptyViewProvider provider, int iconResId, boolean shouldCompose, String text, String detail,
                                          SpannableStringBuilder descSpannable, String detailSpannableText) {
        View emptyView = provider.reInflateEmptyView();
        if (emptyView == null) {
            return null;
        }

        // Example: text "A" with detail "B" becomes "AB", with the detail taking the emoticon
        // slot. Empty text becomes the default tip plus emoticon1, and any detail is then ignored.
        // With shouldCompose false, text is used as given.
        if (shouldCompose) {
            if (TextUtils.isEmpty(text)) {
                text = EmptyTips.composeText("", "", true);
            } else if (!TextUtils.isEmpty(detail)) {
                text = EmptyTips.composeText(text, detail, true);
            }
        }

        // detailSpannableText, not detail, becomes the tv_detail text, and no click listener is
        // set.
        EmptyView.fillEmptyView(emptyView, iconResId, R.drawable.icon_empty_no, text, descSpannable, detailSpannableText, null);

        return emptyView;
    }

    public static View inflateNetworkError(EmptyViewProvider provider, int iconResId, View.OnClickListener onClickListener) {
        View emptyView = provider.reInflateEmptyView();
        if (emptyView == null) {
            return null;
        }
        String text = EmptyTips.composeText(ResourceUtil.getString(R.string.no_connect_network_empty_tips), EmptyTips.emoticon2, true);
        String detail = ResourceUtil.getString(R.string.network_error_empty_detail);
        TextView detailView = emptyView.findViewById(R.id.tv_detail);
        // fillEmptyView only ever hides tv_detail, so it is made visible here before the detail
        // text is filled in.
        detailView.setVisibility(View.VISIBLE);
        EmptyView.fillEmptyView(emptyView, iconResId, R.drawable.icon_no_network, text, null, detail, onClickListener);
        return emptyView;
    }

    public static View inflateServerError(EmptyViewProvider provider, View.OnClickListener onClickListener) {
        View emptyView = provider.reInflateEmptyView();
        if (emptyView == null) {
            return null;
        }
        ImageView imageView = emptyView.findViewById(R.id.iv_empty);
        imageView.setImageResource(R.drawable.icon_no_network);
        TextView descView = emptyView.findViewById(R.id.tv_desc);
        descView.setVisibility(View.GONE);
        TextView detailView = emptyView.findViewById(R.id.tv_detail);
        detailView.setVisibility(View.VISIBLE);
        // With network info, the server_error text is shown, otherwise the network error detail;
        // the description stays hidden in both cases.
        if (NetworkUtils.hasNetworkInfo()) {
            detailView.setText(ResourceUtil.getString(R.string.server_error));
        } else {
            detailView.setText(ResourceUtil.getString(R.string.network_error_empty_detail));
        }
        emptyView.setOnClickListener(onClickListener);
        return emptyView;
    }

    public static void showIn(EmptyView emptyView, int showState, int hideState, final View.OnClickListener onClickListener) {
        // hideState becomes the visibility that showStatusWithText applies to the whole EmptyView,
        // and showState 1 selects the loading GIF.
        emptyView.showStatus(showState, hideState, onClickListener);
    }
}
