/*
 * Contract for a screen that shows unification content, generic in the item type T it is told
 * about when an item changes, and able to add a titled button.
 */
package com.zallarix.ccplayer.servicemodules.unification;

import android.content.Context;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;

public interface IUnificationView<T> {
    void onOptionsSelected(OptionsEntity optionsEntity);

    void addButton(String title, View.OnClickListener onClickListener);

    void onItemUpdated(T data);

    Context getContext();
}
