// Stand-in for Android-PickerView (Bigkoo), which no registry serves: the options picker's result callback.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Called with the selected position of each wheel (0 for an unused wheel); v is the submit button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
