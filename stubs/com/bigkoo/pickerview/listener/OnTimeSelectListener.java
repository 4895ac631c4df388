// Stand-in for Android-PickerView (Bigkoo), which no registry serves: the time picker's result callback.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called with the picked date when the submit button is clicked; v is that button. */
    void onTimeSelect(Date date, View v);
}
