/*
 * Helpers that show, hide and track the soft keyboard, hit-test touches against EditText views,
 * and clear references the input method manager holds to views of finished screens. A shared
 * volatile flag records the last keyboard state requested through these calls, not the state read
 * from the system. Delayed show and hide go through a one-shot Timer that holds the view weakly.
 * fixLeaks runs three steps in order. First it clears a vendor-specific field, then it nulls
 * served-view fields tied to the given context, and on API 23 and below it adds per-activity focus
 * listeners that release the manager's view once the focused view detaches.
 */
package com.zallarix.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app2.AppContext;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 软键盘工具类
 */
public class InputMethodUtils {

	/**
	 * Cached reflective handle used only by the vendor-specific clear; it stays null until its
	 * lookup succeeds, and it is separate from the local of the same name used for the focus
	 * listeners.
	 */
	private static Field servedViewField;
	/**
	 * Once false, the vendor-specific clear returns early on every later call.
	 */
	private static boolean lookupEnabled = true;

	/**
	 * Last requested state, set by the show and hide calls here; volatile because the delayed
	 * tasks write it from the timer thread.
	 */
	static volatile boolean keyboardShown = false;

	static InputMethodManager inputMethodManager = null;

	public static InputMethodManager getInputMethodManager() {
		// Fetched lazily from the application context and cached; resetInputManager or
		// clearInputManager drop the cache so the next call fetches it again.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) AppContext.getInstance()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}

	public static void toggleKeyboard(View view) {
		// Toggles first and then asks to show for the given view, and marks the flag shown without
		// checking the outcome of either call.
		getInputMethodManager().toggleSoftInput(
				0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		getInputMethodManager().showSoftInput(view, 0);
		keyboardShown = true;
	}

	public static void showKeyboard(View view) {
		getInputMethodManager().showSoftInput(view, 0);
		keyboardShown = true;
	}

	public static boolean isSoftInputVisibleState(AppCompatActivity activity) {
		// False for a null activity; otherwise true only when the whole soft input mode equals the
		// visible-state constant, so a mode that also carries adjust bits compares unequal.
		return activity != null && activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
	}

	public static void openKeyboard(View view) {
		getInputMethodManager().showSoftInput(view, 0);
		keyboardShown = true;
	}

	public static boolean isTouchingEditText(View view, MotionEvent event) {
		// True only when the deepest view found under the touch is itself an EditText; a touch on
		// a container's padding returns the container, and so false.
		if (isPointInView(view, event)) {
			View v = findTouchedView(view, event);
			if (v instanceof EditText) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Descends through the first child, in index order, whose visible rectangle contains the
	 * point, and returns the last view reached; later overlapping children are not checked.
	 */
	private static View findTouchedView(View view, MotionEvent event) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = viewGroup.getChildAt(i);
				if (isPointInView(childView, event)) {
					return findTouchedView(childView, event);
				}
			}
			return view;
		}
		return view;
	}

	/**
	 * Depth-first search that stops at the first EditText found; a leaf counts only if it is an
	 * EditText.
	 */
	public static boolean containsEditText(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = viewGroup.getChildAt(i);
				if (containsEditText(childView)) {
					return true;
				}
			}
			return false;
		} else {
			return view instanceof EditText;
		}
	}

	public static boolean isKeyboardActive() {
		return getInputMethodManager().isActive();
	}

	public static boolean isSoftInputUnspecified(AppCompatActivity activity) {
		return activity != null && activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
	}

	public static void hideKeyboard(View view) {
		// A null view is ignored and leaves the flag unchanged.
		if (view == null) {
			return;
		}
		getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(),
				0);
		keyboardShown = false;
	}

	public static void hideKeyboardForActivity(AppCompatActivity activity) {
		if (activity == null) {
			return;
		}
		// Uses the decor view's token, so the hide does not depend on which child holds focus.
		getInputMethodManager().hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		keyboardShown = false;
	}

	public static boolean isKeyboardShown() {
		return keyboardShown;
	}

	public static void setKeyboardShown(boolean shown) {
		keyboardShown = shown;
	}

	/**
	 * 事件是否发生在视图中
	 */
	private static boolean isPointInView(View view, MotionEvent event) {
		if (view == null || event == null) {
			return false;
		}
		boolean result = false;

		float rawX = event.getRawX();
		float rawY = event.getRawY();

		// Compares raw event coordinates with the view's global visible rectangle, edges
		// inclusive: with left 0 and right 100, rawX 100 counts as inside.
		Rect viewRectangle = new Rect();
		view.getGlobalVisibleRect(viewRectangle);

		int left = viewRectangle.left;
		int right = viewRectangle.right;
		int top = viewRectangle.top;
		int bottom = viewRectangle.bottom;

		if (rawX >= left && rawX <= right && rawY >= top && rawY <= bottom) {
			result = true;
		}
		return result;
	}

	public static void resetInputManager() {
		inputMethodManager = null;
	}

	/**
	 * One-shot action on a weakly held view, so a pending delay does not keep the view alive; if
	 * the view has been collected, nothing happens.
	 */
	private static class DelayedKeyboardTask extends TimerTask {

		private WeakReference<View> viewRef;
		private boolean show;

		public DelayedKeyboardTask(View view, boolean show) {
			viewRef = new WeakReference<>(view);
			this.show = show;
		}

		@Override
		public void run() {
			EditText editText = (EditText) viewRef.get();
			if (editText == null) {
				return;
			}
			applyKeyboardAction(show, editText);
		}

		private void applyKeyboardAction(boolean show, EditText editText) {
			// Asks the view's own context for the manager instead of using the cached instance.
			InputMethodManager imm = (InputMethodManager) editText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null) {
				return;
			}
			if (show) {
				imm.showSoftInput(editText, 0);
			} else {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			// Records the requested state without checking the result of the call.
			keyboardShown = show;
		}
	}

	public static void showKeyboardDelayed(EditText editText) {
		// Waits 600 ms before showing.
		scheduleShow(600, editText);
	}

	public static void hideKeyboardDelayed(EditText editText) {
		scheduleHide(600, editText);
	}

	public static void scheduleShow(long delay, EditText editText) {
		if (editText == null) {
			return;
		}
		scheduleOnce(new DelayedKeyboardTask(editText, true), delay);
	}

	private static void scheduleOnce(final TimerTask task, long delay) {
		// A fresh Timer per call; the wrapper cancels it in finally, so its thread stops after the
		// single run even if the task throws.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					timer.cancel();
				}
			}
		}, delay);
	}

	public static void scheduleHide(long delay, EditText editText) {
		if (editText == null) {
			return;
		}
		scheduleOnce(new DelayedKeyboardTask(editText, false), delay);
	}

	public static void hideKeyboardForView(View inputView) {
		if (inputView == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) inputView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
	}

	public static void focusAndShow(EditText editText) {
		// Focus is requested first, so the view holds focus by the time the delayed show fires.
		makeFocusable(editText);
		showKeyboardDelayed(editText);
	}

	public static void clearFocusAndHide(EditText editText) {
		// Unlike hideKeyboard, this path leaves the shown flag untouched.
		makeUnfocusable(editText);
		hideKeyboardForView(editText);
	}

	public static void makeFocusable(View container) {
		if (container == null) {
			return;
		}
		container.setFocusable(true);
		container.setFocusableInTouchMode(true);
		container.requestFocus();
	}

	public static void makeUnfocusable(View container) {
		if (container == null) {
			return;
		}
		container.setFocusable(false);
		container.setFocusableInTouchMode(false);
		container.clearFocus();
	}

	public static void clearInputManager() {
		inputMethodManager = null;
	}

	public static void fixLeaks(Context currentContext, Application app) {
		fixHuaweiLeak(currentContext);
		clearServedViewFields(currentContext);
		registerFocusLeakCallbacks(app);
	}

	private static void registerFocusLeakCallbacks(Application app) {

		// Returns on anything newer than API 23, so callbacks are registered only on that level
		// and below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			return;
		}

		final InputMethodManager inputMethodManager = (InputMethodManager)
				app.getSystemService(Context.INPUT_METHOD_SERVICE);

		final Field servedViewField;
		final Field servedViewCopyField;
		final Method finishInputLockedMethod;
		final Method focusInMethod;
		// If any lookup fails, no callbacks are registered at all.
		try {
			servedViewField = InputMethodManager.class
					.getDeclaredField("mServedView");
			servedViewField.setAccessible(true);

			servedViewCopyField = InputMethodManager.class
					.getDeclaredField("mServedView");
			servedViewCopyField.setAccessible(true);

			finishInputLockedMethod = InputMethodManager.class
					.getDeclaredMethod("finishInputLocked");
			finishInputLockedMethod.setAccessible(true);

			focusInMethod = InputMethodManager.class
					.getDeclaredMethod("focusIn", View.class);
			focusInMethod.setAccessible(true);
		} catch (NoSuchMethodException e) {
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logVerbose("IMMLeaks", e);
			}
			return;
		} catch (NoSuchFieldException e) {
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logVerbose("IMMLeaks", e);
			}
			return;
		}

		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Each created activity gets its own fixer, attached as a global focus listener on
				// its root view; the other lifecycle callbacks do nothing.
				ImmLeakFixer leakFixer = new ImmLeakFixer(inputMethodManager,
						servedViewCopyField, servedViewField, finishInputLockedMethod);
				activity.getWindow().getDecorView().getRootView().getViewTreeObserver()
						.addOnGlobalFocusChangeListener(leakFixer);

			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * Follows the focused view. When it detaches, the fixer schedules one idle pass that checks
	 * whether the manager still points at a view in a gone window. That pass then either finishes
	 * the input or moves focus to a live decor view.
	 */
	private static class ImmLeakFixer implements MessageQueue.IdleHandler,
			View.OnAttachStateChangeListener, ViewTreeObserver
			.OnGlobalFocusChangeListener {

		private final InputMethodManager inputMethodManager;
		private final Field servedViewCopyField;
		private final Field servedViewField;
		private final Method finishInputLockedMethod;

		ImmLeakFixer(InputMethodManager inputMethodManager, Field servedViewCopyField,
					 Field servedViewField,
					 Method finishInputLockedMethod) {
			this.inputMethodManager = inputMethodManager;
			this.servedViewCopyField = servedViewCopyField;
			this.servedViewField = servedViewField;
			this.finishInputLockedMethod = finishInputLockedMethod;
		}

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {

			// A null new focus is ignored, so the listener stays on the previous view.
			if (newFocus == null) {
				return;
			}

			if (oldFocus != null) {
				oldFocus.removeOnAttachStateChangeListener(this);
			}

			// Cancels any pending idle pass, because focus has moved to a live view.
			Looper.myQueue().removeIdleHandler(this);
			newFocus.addOnAttachStateChangeListener(this);
		}

		@Override
		public void onViewAttachedToWindow(View v) {

		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			v.removeOnAttachStateChangeListener(this);
			// Removing before adding keeps at most one pending idle pass per fixer.
			Looper.myQueue().removeIdleHandler(this);
			Looper.myQueue().addIdleHandler(this);
		}

		@Override
		public boolean queueIdle() {
			clearLeakedView();
			// Returning false drops the handler after this single run.
			return false;
		}

		private void clearLeakedView() {
			try {
				View view = null;

				view = (View) servedViewField.get(inputMethodManager);

				if (view == null) {
					return;
				}

				// A window visibility other than GONE counts as still attached; the fixer then
				// listens on that view again for its next detach.
				boolean targetAttached = view.getWindowVisibility() != View
						.GONE;

				if (targetAttached) {
					view.removeOnAttachStateChangeListener(this);
					view.addOnAttachStateChangeListener(this);
				} else {
					Context viewContext = view.getContext();
					Activity viewActivity = findActivity(viewContext);
					// With no activity or window behind the view, the input connection is finished
					// directly.
					if (viewActivity == null || viewActivity.getWindow() == null) {
						finishInputLockedMethod.invoke(inputMethodManager);
					} else {
						View decorView = viewActivity.getWindow().peekDecorView();
						boolean windowAttached = decorView.getWindowVisibility() != View.GONE;
						if (!windowAttached) {
							finishInputLockedMethod.invoke(inputMethodManager);
						} else {
							// The decor window is still showing, so pulling focus there lets the
							// manager switch to a view of a live window.
							decorView.requestFocusFromTouch();
						}
					}
				}
			} catch (Throwable thr) {
				// Reflection and invocation failures are only logged.
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logVerbose("IMMLeaks", thr);
				}
			}
		}

		/**
		 * Unwraps ContextWrapper layers until an Activity appears; an Application, a context that
		 * is not a wrapper, or a wrapper whose base is itself yields null.
		 */
		private Activity findActivity(Context context) {
			while (true) {
				if (!(context instanceof Application)) {
					if (context instanceof Activity) {
						return (Activity) context;
					}

					if (context instanceof ContextWrapper) {
						Context baseContext = ((ContextWrapper) context).getBaseContext();
						if (baseContext == context) {
							return null;
						}

						context = baseContext;
						continue;
					}
				}

				return null;
			}
		}
	}

	private static void fixHuaweiLeak(Context context) {
		String manufaturer = Build.MANUFACTURER;
		// Runs only when the manufacturer string, upper-cased, equals one fixed name.
		if (manufaturer == null || !"HUAWEI".equals(manufaturer.toUpperCase())) {
			return;
		}
		if (!lookupEnabled) {
			return;
		}
		InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm2 == null) {
			return;
		}
		String[] fieldNames = new String[]{"mLastSrvView"};
		for (String fieldName : fieldNames) {
			try {
				// The lookup runs once, and the field is cached in the static and reused on later
				// calls.
				if (servedViewField == null) {
					servedViewField = imm2.getClass().getDeclaredField(fieldName);
				}

				if (servedViewField == null) {
					lookupEnabled = false;
				}

				if (servedViewField != null) {
					servedViewField.setAccessible(true);
					servedViewField.set(imm2, null);
				}
			} catch (Throwable err) {
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logDebug("inputmethod", err);
				}
			}
		}
	}

	private static void clearServedViewFields(Context context) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// Fields are handled in this order: a View whose context equals the given one is nulled,
		// and a null or non-View value is skipped.
		String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
		for (String fieldName : fieldNames) {
			try {
				Field declaredField = imm.getClass().getDeclaredField(fieldName);
				if (!declaredField.isAccessible()) {
					declaredField.setAccessible(true);
				}
				Object obj_get = declaredField.get(imm);

				if (obj_get instanceof View) {
					View view = (View) obj_get;
					if (view.getContext() == context) {
						declaredField.set(imm, null);
					} else {
						if (AppLogger.isDebugEnabled()) {
							AppLogger.logDebug("IMMLeaks",
									"fixInputMethodManagerLeak break, context is not suitable, get_context=" + view.getContext() + " dest_context=" + context);
						}
						// A View owned by another context ends the whole pass, so the fields after
						// it in the list are not examined.
						return;
					}
				}
			} catch (Throwable err) {
				// A missing field or an access failure is logged, and the loop moves on.
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logVerbose("IMMLeaks", err);
				}
			}
		}
	}
}
