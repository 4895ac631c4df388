/*
 * Contract for building and driving a dialog. A dialog is created around a content view or
 * attached, then filled with a title, subtitle, hint, buttons, string items or options, and given
 * its cancel behaviour. After that it is shown, hidden, confirmed or dismissed. Only the method
 * set is fixed here; each implementation decides the layout and how the listeners are wired.
 */
package com.jallenia.douqu.arch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.jallenia.douqu.widgets.CommonBottomDialog;

import java.util.ArrayList;
import java.util.List;

public interface DialogHelper {
    Dialog createDialog(View contentView);

    void attachDialog(Dialog dialog);

    /**
     * Takes a DialogInterface, the type Android passes to dialog callbacks, so it can be called
     * from inside such a listener.
     */
    void dismissDialog(DialogInterface dialog);

    void addViewAt(View childItem, int index);

    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    void setConfirmButton(String confirm, View.OnClickListener listener);

    void setTwoButtons(String dividerHint, View.OnClickListener listener,
                       View.OnClickListener confirmListener);

    void setTitledButton(String title, String confirm, View.OnClickListener listener);

    void setTitledButtons(String title, String confirm, View.OnClickListener listener,
                          View.OnClickListener confirmListener);

    void setTitledDualButtons(String title,
                              String confirmHint,
                              String confirm,
                              View.OnClickListener listener,
                              String cancelHint, View.OnClickListener cancelListener);

    /**
     * Takes the same inputs as setTitledDualButtons plus a standard
     * DialogInterface.OnCancelListener, which Android calls when the dialog is cancelled rather
     * than dismissed.
     */
    void setTitledDualButtonsCancelable(String title,
                                        String confirmHint,
                                        String confirm,
                                        View.OnClickListener listener,
                                        String cancelHint, View.OnClickListener cancelListener, DialogInterface.OnCancelListener cancelListener1);

    void setTitle(String title, boolean isGone);

    /**
     * The array and ArrayList variants take the same AdapterView.OnItemClickListener, whose
     * callback reports the clicked position.
     */
    void setArrayItems(String[] items, AdapterView.OnItemClickListener listener);

    void setListItems(ArrayList<String> items, AdapterView.OnItemClickListener listener);

    void setOptions(List<OptionsEntity> optionsEntities, CommonBottomDialog.OptionClickListener listener);

    void setCancelable(boolean cancelable);

    void setCheckableDialog(boolean noLongerChecked, String clickListenerTitle, String confirm, String titleHint,
                            View.OnClickListener clickListener, String cancelHint, View.OnClickListener cancelListener);

    void setHint(String hintPersonNoStatistics);

    void setHintEnabled(String hintPerson, boolean b);

    void setCanceledOnTouchOutside(boolean b);

    void dismiss();

    void setSubtitle(String subTitle);

    void reset();

    void showCurrentDialog();

    boolean isShowing();

    void hide();

    void confirm();

    boolean isDialogCancelable();

    void showDialog(View view);
}
