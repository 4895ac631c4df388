/*
 * Shows a date picker in a dialog as wide as the screen less 25 dp on each side, with a
 * transparent window background. Both constructors inflate the layout and find the picker. After
 * that, initDate can be called at any time to set the shown date and the listener for changes.
 */
package com.jallenia.douqu.visituserdetail.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import app2.AppContext;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

import java.util.Calendar;

public class BirthdayDialog extends Dialog {
    private DatePicker datePicker;

    public BirthdayDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BirthdayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        View content = View.inflate(context, R.layout.view_birthday, null);
        setContentView(content);

        datePicker = (DatePicker) content.findViewById(R.id.datePicker);


        Window window = getWindow();
        if (window!=null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.getDecorView().setPadding(ScreenUtil.dpToPx(25.0F),0,ScreenUtil.dpToPx(25.0F),0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

    }

    public void initDate(long timeMillis,DatePicker.OnDateChangedListener onDateChangedListener) {
        Calendar calendar = AppContext.getInstance().getCalendar();

        // A timeMillis of 0 shows the current date. The calendar instance comes from AppContext
        // and stays set to this time afterwards.
        calendar.setTimeInMillis(timeMillis ==0?System.currentTimeMillis(): timeMillis);

      int year = calendar.get(Calendar.YEAR);
      // Calendar months start at 0, the same base DatePicker.init expects, so January is passed as
      // 0.
      int month = calendar.get(Calendar.MONTH);
      int monthDay = calendar.get(Calendar.DAY_OF_MONTH);

      datePicker.init(year, month, monthDay, onDateChangedListener);

    }

}
