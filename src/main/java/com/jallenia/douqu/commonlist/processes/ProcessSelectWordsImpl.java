/*
 * Single-select row action that keeps its state in the LinkModel's selected-data model: a weak
 * reference to the last tapped content view, and a list holding at most one selected item. Tapping
 * a different row paints the previous view white and highlights the new one. Tapping the same row
 * again turns its selection off or back on. onSelected keeps the list and the items' selected
 * flags in step.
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
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.IBase;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProcessSelectWordsImpl implements ICommonProcess {

    private static final long serialVersionUID = 5332356701412708049L;

    @Override
    public void onProcess(Context context, @Nullable AdapterView<?> parent, @Nullable View view, int position, @NonNull LinkModel linkModel, @Nullable ISelect selectModel) {
        // The weak reference lets the old view be garbage collected. Once it is, oldView stays
        // null and no previous background is reset.
        WeakReference<View> oldViewRef = linkModel.getSelectedDataModel().getOldViewRef();
        View oldView = null;

        if (oldViewRef != null) {
            oldView = oldViewRef.get();
        }

        // A null view returns before anything is stored, so the tracked view and selection stay
        // unchanged.
        if (view == null)
            return;
        View contentView = view.findViewById(R.id.contentView);

        float size = ScreenUtil.dpToPx(8.0F);
        // only the bottom corners are rounded
        float[] borderRadius = new float[]{0, 0, 0, 0, size, size, size, size};

        // Views are compared by identity, so the same content view means the same row was tapped
        // again.
        if (oldView != contentView) {
            if (oldView != null) {
                ViewUtil.setRoundedBackgroundColors(oldView, R.color.pure_white, R.color.pure_white, borderRadius, true);
            }
            ViewUtil.setRoundedBackgroundColors(contentView, R.color.divider_line_new, R.color.divider_line_new, borderRadius, true);
            // selectModel is cast to IBase.IModel without a check. A null selectModel only clears
            // the current selection.
            onSelected((IBase.IModel) selectModel, linkModel.getSelectedDataModel().getSelectedItems());
        } else {
            // On the same row, a selected item is deselected and the list emptied. If it is not
            // selected, it is highlighted and selected again.
            if (selectModel != null && selectModel.isSelected()) {
                ViewUtil.setRoundedBackgroundColors(contentView, R.color.pure_white, R.color.pure_white, borderRadius, true);
                onSelected(null, linkModel.getSelectedDataModel().getSelectedItems());
            } else {
                ViewUtil.setRoundedBackgroundColors(contentView, R.color.divider_line_new, R.color.divider_line_new, borderRadius, true);
                onSelected((IBase.IModel) selectModel, linkModel.getSelectedDataModel().getSelectedItems());
            }
        }

        // Reached on every path past the null-view check, so the next tap compares against this
        // content view.
        linkModel.getSelectedDataModel().setOldViewRef(new WeakReference<>(contentView));
    }

    /**
     * Only the first entry's flag is reset before the list is cleared, so the list is expected to
     * hold at most one item. selectModel is then marked selected and added, unless it is null.
     */
    private void onSelected(IBase.IModel selectModel, List<IBase.IModel> selectedItems) {
        if (!selectedItems.isEmpty()) {
            selectedItems.get(0).setSelected(false);
        }
        selectedItems.clear();
        if (selectModel != null) {
            selectModel.setSelected(true);
            selectedItems.add(selectModel);
        }
    }
}
