/*
 * Multi-select row action with a cap. Each tap toggles the row's ISelect, recolors its view, and
 * adds it to or removes it from the list returned by getSelectedData. The cap starts at 0, so
 * setCurrentMaxCount must be called before use; until then every new selection is refused with the
 * limit toast.
 */
package com.jallenia.douqu.commonlist.processes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ICommonProcess;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISelect;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;

import java.util.ArrayList;
import java.util.List;

public class ProcessSelectItemViewImpl implements ICommonProcess {

    private static final long serialVersionUID = -1427533454713572422L;
    /**
     * getSelectedData hands callers this same live instance, so their changes affect the selection
     * state here.
     */
    private List<ISelect> mSelectedTags = new ArrayList<>();
    private int mCurrentMaxCount;

    @Override
    public void setCurrentMaxCount(int maxCount) {
        mCurrentMaxCount = maxCount;
    }

    @Override
    public List<ISelect> getSelectedData() {
        return mSelectedTags;
    }

    @Override
    public void onProcess(final Context context, @Nullable AdapterView<?> parent, @Nullable View view, int position, @NonNull LinkModel linkModel, @Nullable ISelect selectModel) {

        if (selectModel == null)
            return;

        if (selectModel.isSelected()) {
            if (view != null)
                view.setBackgroundResource(R.color.pure_white);

            // Removes only the first entry equal to selectModel, with equality defined by the
            // ISelect implementation.
            for (int i = 0; i < mSelectedTags.size(); i++) {
                if (selectModel.equals(mSelectedTags.get(i))) {
                    mSelectedTags.remove(i);
                    break;
                }
            }

        } else {
            // Example: with a max of 3 and 3 tags chosen, a fourth tap shows the limit text with
            // "$" replaced by "3" and changes nothing else.
            if (mSelectedTags.size() >= mCurrentMaxCount) {

                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_limit_max_count_voice_tag).replace("$", String.valueOf(mCurrentMaxCount)));
                return;
            }
            if (view != null)
                view.setBackgroundResource(R.color.divider_line_new);

            mSelectedTags.add(selectModel);
        }

        // The flag flips only after the list and background are updated. The early returns above
        // leave it as it was.
        selectModel.setSelected(!selectModel.isSelected());
    }

}
