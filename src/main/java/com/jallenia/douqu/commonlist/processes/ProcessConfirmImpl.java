/*
 * Confirm action for a tag picker. With no tags chosen it shows a toast and leaves the screen
 * open. Otherwise it returns the list as the "selectedData" extra with RESULT_OK and finishes the
 * hosting activity.
 */
package com.jallenia.douqu.commonlist.processes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ICommonProcess;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISelect;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;

import java.io.Serializable;
import java.util.List;

public class ProcessConfirmImpl implements ICommonProcess {

    private static final long serialVersionUID = 4869576173931088337L;

    @Override
    public void confirm(View v, List<ISelect> selectedTags) {
        if (selectedTags.isEmpty()) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_select_tag));
            return;
        }
        // The view must sit inside a BaseActivity, because the cast is unchecked.
        BaseActivity context = (BaseActivity) v.getContext();
        Intent intent = new Intent();
        // The list itself is cast to Serializable, so the caller's list must be a serializable
        // implementation such as ArrayList, or the cast throws.
        intent.putExtra("selectedData", (Serializable) selectedTags);
        ((Activity) v.getContext()).setResult(Activity.RESULT_OK, intent);
        context.finish();
    }
}
