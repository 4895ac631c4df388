/*
 * Holds the items selected in a list plus a weak link to the view last chosen. The list is
 * serialized. The view reference is transient and weak, so it is null after deserialization, and
 * get() can return null once the view is collected.
 */
package com.jallenia.douqu.square;

import android.view.View;

import com.jallenia.douqu.base.IBase;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectedDataModel implements Serializable {
    private static final long serialVersionUID = 6439831708161926185L;
    protected List<IBase.IModel> mSelectedItems = new ArrayList<>();
    private transient WeakReference<View> mOldViewRef;

    public List<IBase.IModel> getSelectedItems() {
        return mSelectedItems;
    }

    public void setSelectedItems(List<IBase.IModel> selectedItems) {
        mSelectedItems = selectedItems;
    }

    public WeakReference<View> getOldViewRef() {
        return mOldViewRef;
    }

    public void setOldViewRef(WeakReference<View> oldViewRef) {
        mOldViewRef = null;
        mOldViewRef = oldViewRef;
    }
}
