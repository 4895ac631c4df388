/*
 * Fills the privacy list from config items, setting the two switch rows from StubDefaults values;
 * for the add-friend row it also gives the following divider a title whose hint text carries a
 * styled span over a keyword.
 */
package app.settings.provider;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import android.support.annotation.NonNull;

import app.config.StubDefaults;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 隐私设置提供者
 */

public class PrivacySettingsProvider extends BaseSettingsProvider {

    /**
     * Target stored in each LinkSpan built below.
     */
    private static final String HELP_URL = "http://www.app-home.example/";

    @Override
    public void prepare(Context context) {
        List<CommonSettingAdapter.CommonSettingItem> targetList = getItems();
        targetList.clear();

        List<CommonSettingAdapter.CommonSettingItem> sourceList = ConfigManager.getInstance().getPrivacyItems();
        int count = sourceList.size();
        for (int i = 0; i < count; i++) {
            CommonSettingAdapter.CommonSettingItem item = sourceList.get(i);
            // sourceList and count are passed along so the binder can look one row ahead of the
            // current item.
            bindPrivacyItem(context, sourceList, count, i, item);
            targetList.add(item);
        }
    }

    private void bindPrivacyItem(Context context, List<CommonSettingAdapter.CommonSettingItem> sourceList, int count, int i, CommonSettingAdapter.CommonSettingItem item) {
        String type = item.getType();
        switch (type) {
            case "addFriendNeedConfirm":
                // Any value above zero selects the row (1), while zero or a negative value clears
                // it (0); the album row uses the same rule with getStubCount.
                item.setIsSelected(StubDefaults.getStubInt() > 0 ? 1 : 0);
                if (i + 1 < count) {
                    CommonSettingAdapter.CommonSettingItem tmp = sourceList.get(i + 1);
                    // The span is attached only when the next row is a divider; otherwise only the
                    // selection is set.
                    if (TextUtils.equals(tmp.getType(), "divider")) {
                        String tips = ResourceUtil.getString(R.string.gl_hint_setting_add_friend);
                        SpannableString sps = new SpannableString(tips);
                        // The span starts at the keyword's first occurrence and covers two
                        // characters from there; SPAN_INCLUSIVE_EXCLUSIVE extends it to text
                        // inserted at its start but not at its end.
                        int keyStart = tips.indexOf("斗趣语音");
                        sps.setSpan(new LinkSpan(context, HELP_URL), keyStart, keyStart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tmp.setTitleSpannableString(sps);
                    }
                }
                break;
            case "allowAlbumPrompt":
                item.setIsSelected(StubDefaults.getStubCount() > 0 ? 1 : 0);
                break;
        }
    }

    private static class LinkSpan extends ClickableSpan {
        /**
         * A weak reference, so a span kept in the list item does not keep the Context from being
         * collected.
         */
        private WeakReference<Context> contextRef;
        private String url;

        LinkSpan(Context context, String url) {
            this.contextRef = new WeakReference<>(context);
            this.url = url;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ResourceUtil.getColor(R.color.url_color));
        }

        @Override
        public void onClick(@NonNull View widget) {
        }
    }
}
