/*
 * Serializable callback contract for acting on list items and their selection. Every hook has an
 * empty default, so an implementer overrides only what it needs. getSelectedData returns null
 * unless overridden, so callers must handle a null list.
 */
package com.zallarix.ccplayer.servicemodules.simpleitemmvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;

import java.io.Serializable;
import java.util.List;

public interface ICommonProcess extends Serializable {

    default void setCurrentMaxCount(int maxCount) {
    }

    default void confirm(View v, List<ISelect> selectedData) {
    }

    default void onProcess(Context context, @Nullable AdapterView<?> parent, @Nullable View view,
                           int position, @NonNull LinkModel model, @Nullable ISelect selectedData) {
    }

    default List<ISelect> getSelectedData() {
        return null;
    }
}
