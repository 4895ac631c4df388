/*
 * Shows at most one managed dialog per page: plain view dialogs, bottom option lists, CommonDialog
 * button dialogs, spinners, or a dialog handed in. Every path that installs a dialog goes through
 * replace, which dismisses the previously managed one, and showing goes through showCurrent, which
 * refuses while isGone reports the page's activity as gone. A wait is the exception: showLoading
 * parks a showing dialog in under, and hide dismisses the wait and makes the parked dialog managed
 * again. The cancel flags stored here are copied into each dialog built here, and loadingTextView
 * lets setSubtitle retext an open wait.
 */
package com.zallarix.ccplayer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.dialog.CommonDialog;
import com.jallenia.douqu.R;
import com.jallenia.douqu.widgets.CommonBottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Owns the one dialog a page shows at a time. Every show call replaces (dismisses) the dialog shown
 * before, except a wait, which goes over it until hide(); nothing is shown while the host activity is
 * finishing or destroyed.
 */
public class DialogManager {

    private final Context context;
    /**
     * The managed dialog; it may be hidden or already dismissed and still be held here until
     * replace or reset.
     */
    private Dialog dialog;
    /** The dialog a wait shows over; hide() takes the wait away and manages this one again. */
    private Dialog under;
    /**
     * Text view of the wait currently managed; null whenever the managed dialog is not a wait,
     * which is how showLoading tells a wait from another dialog.
     */
    private TextView loadingTextView;
    /**
     * Defaults copied into each dialog built here by applyFlags, and into the current one by the
     * setters.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * Fallback for option lists whose show call passes no listener.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Copy of the last option labels shown, kept for showListDialog.
     */
    private List<String> listItems = new ArrayList<>();

    public DialogManager(Context context) {
        // Used both to build every dialog and, through isGone, to decide whether showing is
        // allowed.
        this.context = context;
    }

    /**
     * True when the context is null or belongs to an activity that is finishing or destroyed. The
     * callers use it to drop work (and to skip transitions) for a page that is going away.
     */
    public static boolean isActivityValid(Context context) {
        // All three of these checks return isGone unchanged, so each is true for a null context or
        // a gone page, whatever its name says.
        return isGone(context);
    }

    public static boolean isContextInvalid(Context context) {
        return isGone(context);
    }

    public static boolean isInBackground(Context context) {
        return isGone(context);
    }

    private static boolean isGone(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        // A context with no Activity in its wrapper chain, such as the application context, counts
        // as not gone, so dialogs are still shown for it.
        if (activity == null) {
            return false;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        // Walks getBaseContext links; an Activity is itself a ContextWrapper, so it is tested
        // before being unwrapped. For example a ContextThemeWrapper around an activity yields that
        // activity after one step.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    // ---------------------------------------------------------------- the managed dialog

    /**
     * Builds a plain dialog around the view and makes it the managed one, without showing it.
     */
    public Dialog createDialog(View contentView) {
        Dialog created = buildViewDialog(contentView, Gravity.CENTER);
        // Not shown here: the caller shows it later, for example with showCurrentDialog.
        replace(created);
        return created;
    }

    /**
     * Makes the given dialog the managed one and shows it.
     */
    public void attachDialog(Dialog newDialog) {
        // A null dialog changes nothing and the current one stays.
        if (newDialog == null) {
            return;
        }
        // Re-attaching the dialog already managed doesn't dismiss it, since replace skips a dialog
        // equal to the new one.
        replace(newDialog);
        showCurrent();
    }

    /**
     * Shows the managed dialog again, for example right after attachDialog or after hide.
     */
    public void showCurrentDialog() {
        showCurrent();
    }

    /**
     * Cancels the managed dialog, which calls its OnCancelListener.
     */
    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void dismiss() {
        // Dismisses but keeps the reference, so showCurrentDialog can show the same dialog again;
        // reset is what forgets it.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (under != null) {
            under.dismiss();
            under = null;
        }
    }

    public void hide() {
        // under is non-null only while the managed dialog is the wait showLoading put over it, so
        // dialog is set here. The parked dialog was never hidden, so it stays on screen without
        // another show.
        if (under != null) {
            dialog.dismiss();
            dialog = under;
            under = null;
            loadingTextView = null;
        } else if (dialog != null && dialog.isShowing()) {
            // Dialog.hide keeps the window, so showCurrentDialog can bring it back.
            dialog.hide();
        }
    }

    public void hideDialog() {
        hide();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Dismisses the managed dialog and forgets it, together with the remembered list items.
     */
    public void reset() {
        dismiss();
        dialog = null;
        loadingTextView = null;
        // With the labels cleared, a later showListDialog shows nothing.
        listItems.clear();
    }

    public void release() {
        reset();
        // Also drops the fallback list listener, which reset keeps.
        itemClickListener = null;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Stored for dialogs built later and applied to the managed one now; the explicit flags of
        // showLoading don't change the stored value.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isDialogCancelable() {
        return cancelable;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    // ---------------------------------------------------------------- views

    public void addViewAt(View view, int gravity) {
        showViewWithGravity(view, gravity);
    }

    public void showViewWithGravity(View view, int gravity) {
        if (view == null) {
            return;
        }
        // A view can have only one parent, so it is taken out of its current layout or previous
        // dialog before becoming dialog content.
        detachFromParent(view);
        attachDialog(buildViewDialog(view, gravity));
    }

    public Dialog showViewDialog(View view) {
        showViewWithGravity(view, Gravity.CENTER);
        // For a null view nothing is shown, and the previously managed dialog, possibly null, is
        // returned.
        return dialog;
    }

    // ---------------------------------------------------------------- lists

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Read when a list is shown, so it affects only menus shown after this call.
        this.itemClickListener = listener;
    }

    public void setListItems(ArrayList<String> items, AdapterView.OnItemClickListener listener) {
        showItems(items, listener);
    }

    public void setArrayItems(String[] items, AdapterView.OnItemClickListener listener) {
        showItems(items == null ? null : Arrays.asList(items), listener);
    }

    public void showOptionsDialog(ArrayList<String> items, AdapterView.OnItemClickListener listener) {
        showItems(items, listener);
    }

    public void showArrayOptionsDialog(String[] items, AdapterView.OnItemClickListener listener) {
        setArrayItems(items, listener);
    }

    /**
     * Shows the items given last again, reporting clicks to the listener.
     */
    public void showListDialog(AdapterView.OnItemClickListener listener) {
        // Passes a copy because showItems replaces listItems; with no remembered labels nothing is
        // shown.
        showItems(new ArrayList<>(listItems), listener);
    }

    public void setOptions(List<OptionsEntity> options, CommonBottomDialog.OptionClickListener listener) {
        // Null or empty options leave the current dialog in place.
        if (options == null || options.isEmpty()) {
            return;
        }
        CommonBottomDialog bottomDialog = new CommonBottomDialog(context);
        bottomDialog.setOptions(options, listener);
        attachDialog(bottomDialog);
    }

    private void showItems(List<String> items, AdapterView.OnItemClickListener listener) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Copied so later changes to the caller's list reach neither the menu nor showListDialog.
        List<String> copy = new ArrayList<>(items);
        listItems = copy;
        // Chosen now: a fallback set after this call doesn't affect this menu.
        final AdapterView.OnItemClickListener clickListener = listener != null ? listener : itemClickListener;
        List<OptionsEntity> options = new ArrayList<>(copy.size());
        for (String item : copy) {
            OptionsEntity entity = new OptionsEntity();
            entity.setTitle(item);
            options.add(entity);
        }
        CommonBottomDialog bottomDialog = new CommonBottomDialog(context);
        bottomDialog.setOptions(options, (position, entity) -> {
            if (clickListener != null) {
                // The clicked row's text view, which menu handlers read the chosen label from.
                ViewGroup rows = bottomDialog.findViewById(R.id.contentView);
                // The AdapterView argument is null and the id equals the position, so handlers
                // must use the position or the view. Example: tapping the third label calls
                // onItemClick(null, its title view, 2, 2).
                clickListener.onItemClick(null, rows.getChildAt(position).findViewById(R.id.leftTitleTextView), position, position);
            }
        });
        attachDialog(bottomDialog);
    }

    // ---------------------------------------------------------------- button dialogs

    public void setConfirmButton(String message, View.OnClickListener confirmListener) {
        // The left button is cancel with no listener and the right one confirm; the button dialogs
        // below all pass the cancel-like button on the left.
        showButtons(null, message, getString(R.string.cancel), null, getString(R.string.confirm), confirmListener, null);
    }

    public void showConfirmDialog(String message, View.OnClickListener confirmListener) {
        setConfirmButton(message, confirmListener);
    }

    public void setTitledButton(String message, String buttonText, View.OnClickListener listener) {
        showButtons(null, message, getString(R.string.cancel), null, buttonText, listener, null);
    }

    public void setTwoButtons(String message, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showButtons(null, message, getString(R.string.cancel), cancelListener, getString(R.string.confirm), confirmListener, null);
    }

    public void setTitledButtons(String message, String buttonText, View.OnClickListener cancelListener,
                                 View.OnClickListener confirmListener) {
        showButtons(null, message, getString(R.string.cancel), cancelListener, buttonText, confirmListener, null);
    }

    public void setTitledDualButtons(String title, String content, String leftText, View.OnClickListener leftListener,
                                     String rightText, View.OnClickListener rightListener) {
        showButtons(title, content, leftText, leftListener, rightText, rightListener, null);
    }

    public void setTitledDualButtonsCancelable(String title, String content, String leftText, View.OnClickListener leftListener,
                                               String rightText, View.OnClickListener rightListener,
                                               DialogInterface.OnCancelListener cancelListener) {
        showButtons(title, content, leftText, leftListener, rightText, rightListener, cancelListener);
    }

    /**
     * Same dialog as setTwoButtons, but this overload takes the confirm listener before the cancel
     * one.
     */
    public void showConfirmDialog(String message, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        showButtons(null, message, getString(R.string.cancel), cancelListener, getString(R.string.confirm), confirmListener, null);
    }

    public void showDialogWithTitleAndButtons(String title, String message, View.OnClickListener confirmListener,
                                              View.OnClickListener cancelListener) {
        showButtons(title, message, getString(R.string.cancel), cancelListener, getString(R.string.confirm), confirmListener, null);
    }

    public void showCustomDialog(String title, String message, String positiveText, View.OnClickListener positiveListener,
                                 String cancelText, View.OnClickListener cancelListener) {
        showButtons(title, message, cancelText, cancelListener, positiveText, positiveListener, null);
    }

    /**
     * A message with a single confirm button that only closes the dialog.
     */
    public void showMessageDialog(String message) {
        showButtons(null, message, null, null, getString(R.string.confirm), null, null);
    }

    public void setHint(String message) {
        showMessageDialog(message);
    }

    /**
     * Replaces the message of the dialog on screen (button dialog or loading dialog).
     */
    public void setSubtitle(String text) {
        // A plain view dialog is neither kind, so the call then changes nothing.
        if (dialog instanceof CommonDialog) {
            ((CommonDialog) dialog).setContentText(text);
        } else if (loadingTextView != null) {
            loadingTextView.setText(text);
            // An empty text hides the line, leaving the spinner alone.
            loadingTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A dialog with a title, the content as its message and a button for each non-empty text; both
     * buttons receive the message view as their view. Only its buttons close it (the offline
     * notice), so back and outside taps don't cancel it.
     */
    public void setCheckableDialog(boolean checked, String title, String content, String leftText,
                                   View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener) {
        int padding = ScreenUtil.dpToPx(16.0F);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        layout.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);
        }
        final TextView messageView = new TextView(context);
        messageView.setText(content);
        messageView.setPadding(0, padding, 0, padding);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // An empty button text yields no button; the remaining buttons share the row width equally
        // (zero width, weight 1).
        addButton(buttons, leftText, leftListener, messageView);
        addButton(buttons, rightText, rightListener, messageView);
        layout.addView(buttons);
        Dialog notice = buildViewDialog(layout, Gravity.CENTER);
        // Set after buildViewDialog, whose applyFlags copied the stored flags, so this overrides
        // them for the notice only.
        notice.setCancelable(false);
        attachDialog(notice);
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener, View messageView) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dpToPx(12.0F);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(v -> {
            // Dismissed before the listener runs, so a listener that opens another dialog through
            // this manager doesn't have it closed by this tap.
            dismiss();
            notifyClick(listener, messageView);
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
    }

    private static void notifyClick(View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    private void showButtons(String title, String message, String leftText, View.OnClickListener leftListener,
                             String rightText, View.OnClickListener rightListener,
                             DialogInterface.OnCancelListener cancelListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setData(title, message, leftText, rightText, leftListener, rightListener);
        applyFlags(commonDialog);
        // The cancel listener runs only on a back or outside tap that the stored flags allow.
        if (cancelListener != null) {
            commonDialog.setOnCancelListener(cancelListener);
        }
        attachDialog(commonDialog);
    }

    // ---------------------------------------------------------------- loading

    public void showLoading(String text) {
        // Uses the stored flags rather than explicit ones.
        showLoading(text, cancelable, canceledOnTouchOutside);
    }

    public void showProgress(String text, boolean cancelable, boolean cancelOnTouchOutside) {
        showLoading(text, cancelable, cancelOnTouchOutside);
    }

    /**
     * A spinner with an optional text. The cancel flags apply to this dialog only.
     */
    public void showLoading(String text, boolean cancelable, boolean cancelOnTouchOutside) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dpToPx(20.0F);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, ScreenUtil.dpToPx(10.0F), 0, 0);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        layout.addView(textView);

        Dialog loading = buildViewDialog(layout, Gravity.CENTER);
        loading.setCancelable(cancelable);
        loading.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Parks the managed dialog only when it is showing and is not itself a wait; a wait over a
        // wait keeps the original parked dialog. Example: a confirm dialog shows, showLoading
        // parks it; a second showLoading dismisses the first wait and keeps the confirm parked.
        Dialog below = loadingTextView == null && isShowing() ? dialog : under;
        if (below == dialog) {
            // Nulled so replace doesn't dismiss the dialog being parked.
            dialog = null;
        }
        // Cleared so replace doesn't dismiss the parked dialog either; restored right after it.
        under = null;
        replace(loading);
        under = below;
        // Set after replace, which clears it.
        loadingTextView = textView;
        showCurrent();
    }

    /**
     * Shows the loading dialog with the text; the flag says whether back and outside taps may
     * cancel it (LoginPresenter shows "logging in" with false).
     */
    public void showMessage(String text, boolean cancelable) {
        // Outside taps never cancel this one; back cancels it only when the flag is true.
        showLoading(text, cancelable, false);
    }

    public void setHintEnabled(String text, boolean cancelable) {
        showMessage(text, cancelable);
    }

    public void setTitle(String title, boolean cancelable) {
        showMessage(title, cancelable);
    }

    // ---------------------------------------------------------------- helpers

    private Dialog buildViewDialog(View view, int gravity) {
        Dialog viewDialog = new Dialog(context, R.style.common_dialog);
        // Must come before setContentView, since window features can't be requested after content
        // is set.
        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewDialog.setContentView(view);
        Window window = viewDialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no colour is transparent, so only the content view's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            // Top or bottom gravity gives a full-width sheet, others wrap. Example: Gravity.BOTTOM
            // | Gravity.CENTER_HORIZONTAL masks to BOTTOM, so full width; Gravity.CENTER masks to
            // CENTER_VERTICAL, so wrap.
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            lp.width = vertical == Gravity.BOTTOM || vertical == Gravity.TOP
                    ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Applied last; showLoading and setCheckableDialog override these flags after building.
        applyFlags(viewDialog);
        return viewDialog;
    }

    private void applyFlags(Dialog target) {
        target.setCancelable(cancelable);
        target.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private void replace(Dialog newDialog) {
        // The dialog being installed is never dismissed, whether it was the managed or the parked
        // one.
        if (dialog != null && dialog != newDialog) {
            dialog.dismiss();
        }
        if (under != null && under != newDialog) {
            under.dismiss();
        }
        under = null;
        dialog = newDialog;
        // Cleared because the new dialog is not a wait; showLoading sets it again after calling
        // this.
        loadingTextView = null;
    }

    private void showCurrent() {
        // No show while already showing, or while the page is gone.
        if (dialog == null || dialog.isShowing() || isGone(context)) {
            return;
        }
        dialog.show();
    }

    private static void detachFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static String getString(int resId) {
        return ResourceUtil.getString(resId);
    }
}
