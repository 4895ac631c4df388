/*
 * Screen for picking up to a given number of tags from a list fragment and returning them to the
 * caller. startForResult packs the link, category and limit into the intent, and that same intent
 * builds the UnificationListFragment. loadParams reads the limit, item clicks add or remove
 * entries in selectedTags, and the title bar's right view returns them as RESULT_OK.
 */
package com.jallenia.douqu.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.ItemClickListener;
import com.jallenia.douqu.base.UnificationListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectTagActivity extends BaseActivityFragment
        implements ItemClickListener<BaseUnificationItemModel> {

    /**
     * Kept in click order and sent back as the "tags" extra, so the list and its entries must be
     * serializable.
     */
    private List<BaseUnificationItemModel> selectedTags = new ArrayList<>();
    private int maxCount;

    @Override
    protected BaseFragment getContentFragment() {
        return createFragment();
    }

    public static void startForResult(BaseActivity activity, LinkModel linkModel, TabViewPagerHelper.ICategory category, int currentMaxCountTag, int requestCode) {
        Intent intent = createIntent(activity, linkModel, category, currentMaxCountTag);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent createIntent(Context context, LinkModel linkModel, TabViewPagerHelper.ICategory category, int currentMaxCountTag) {
        Intent intent = new Intent(context, SelectTagActivity.class);
        // The cast makes putExtra take its Serializable overload; a LinkModel that is not
        // Serializable fails at this cast.
        intent.putExtra("link", (Serializable) linkModel);
        intent.putExtra("category", category);
        intent.putExtra("currentMaxCountTag", currentMaxCountTag);
        return intent;
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        // Defaults to 0 when the extra is absent, and then the size check in onItemClick refuses
        // every selection.
        maxCount = intent.getIntExtra("currentMaxCountTag", 0);
    }

    @Override
    protected BaseTitleBarFragment createFragment() {
        return UnificationListFragment.newInstanceWithIntent(getIntent());
    }

    @Override
    public void onClickListenerTitleBarRightFirstView(View v) {
        if (selectedTags.isEmpty()) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_select_tag));
            return;
        }

        BaseActivity activity = (BaseActivity) v.getContext();
        Intent intent = new Intent();
        intent.putExtra("tags", (Serializable) selectedTags);
        setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> par, View view, int pos, long id, BaseUnificationItemModel u) {
        if (u.isSelected()) {
            view.setBackgroundResource(R.color.pure_white);
            for (int it = 0; it < selectedTags.size(); it++) {
                if (u.equals(selectedTags.get(it))) {
                    selectedTags.remove(it);
                    break;
                }
            }

        } else {
            if (selectedTags.size() >= maxCount) {
                // The "$" in the message is replaced by the limit; for example, maxCount 3 turns
                // "$" into "3".
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_limit_max_count_voice_tag).replace("$", String.valueOf(maxCount)));
                return;
            }
            view.setBackgroundResource(R.color.divider_line_new);
            selectedTags.add(u);
        }

        u.setSelected(!u.isSelected());
    }

}
