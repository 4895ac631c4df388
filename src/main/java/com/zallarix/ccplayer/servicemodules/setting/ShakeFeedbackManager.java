/*
 * Opens a feedback dialog when the accelerometer reports a strong shake, and from it either
 * captures the current screen for a preview or turns the shake feature off. registerSensor must
 * run with a live activity before any events arrive, and unregisterSensor detaches the listener
 * and clears the activity so later events and dialog requests do nothing. The dialogShowing flag
 * is set when the dialog is shown and cleared by its dismiss listener. The screenshotPending flag
 * keeps overlapping captures from starting between the tap and the preview screen.
 */
package com.zallarix.ccplayer.servicemodules.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AdapterView;

import app2.AppContext;
import app2.TaskExecutor;

import app.config.AppSettings;
import app.file.StoragePaths;
import app.image.ImageUtil;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.ScreenShotActivity;

public class ShakeFeedbackManager implements SensorEventListener {

  /**
   * Non-null only while registered; unregisterSensor uses it to decide whether there is a listener
   * to remove.
   */
  private Sensor sensor;
  private MiddleDialogWithTitle feedbackDialog;
  /**
   * Stops the stream of sensor events from re-showing the dialog while it is already on screen.
   */
  private boolean dialogShowing = false;
  /**
   * Set when a capture is queued and cleared by every exit path of takeScreenshot and
   * showScreenshotPreview, so a second tap during a capture is ignored.
   */
  private boolean screenshotPending;
  private BaseActivity activity;
  /**
   * Item order matters: onFeedbackItemClick maps position 0 to screenshot, 1 to disabling the
   * feature and anything else to cancel.
   */
  private String[] feedbackOptions =
      new String[] {"截屏反馈", "关闭摇一摇功能", "取消"};

  public ShakeFeedbackManager(BaseActivity activity) {
    this.activity = activity;
  }

  public void registerSensor(BaseActivity activity) {
    // When the app reports idle, no listener is registered, so shakes are never detected.
    if (AppContext.getInstance().isIdle()) {
      return;
    }
    this.activity = activity;
    SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager != null) {
      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      if (sensor != null) {
        // SENSOR_DELAY_UI gives a moderate event rate, which is enough for shake detection and
        // cheaper than game or fastest rates.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
      }
    }
  }

  public void unregisterSensor(Context context) {
    if (context == null) {
      return;
    }
    if (sensor != null) {
      SensorManager sensorManager =
          (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      if (sensorManager != null) {
        sensorManager.unregisterListener(this);
      }
      sensor = null;
    }
    // Clearing the activity makes onSensorChanged and showFeedbackDialog return early even if an
    // event is still in flight.
    activity = null;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (dialogShowing || activity == null || AppContext.getInstance().isIdle()) {
      return;
    }
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      float[] value = event.values;
      // A shake counts when any two axes both exceed 16 m/s² in magnitude: (17, -18, 2) triggers
      // the dialog, while (20, 5, 3) does not because only x passes.
      if (Math.abs(value[0]) > 16 && Math.abs(value[1]) > 16
          || Math.abs(value[0]) > 16 && Math.abs(value[2]) > 16
              || Math.abs(value[1]) > 16 && Math.abs(value[2]) > 16) {
        showFeedbackDialog();
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}

  public void showFeedbackDialog() {
    if (activity == null || activity.isContextInvalid()) {
      return;
    }
    // The dialog is built once and reused, so its content and listeners are set only on first use.
    if (feedbackDialog == null) {
      feedbackDialog = new MiddleDialogWithTitle(activity);
      activity.attachDialog(feedbackDialog);
      feedbackDialog.setContent(
          "意见反馈", "您可以提交在软件中遇到的问题，或影响使用体验的地方，我们将及时进行解决", feedbackOptions);
      feedbackDialog.setOnItemClickListener(this::onFeedbackItemClick);
      feedbackDialog.setOnDismissListener(this::onFeedbackDismiss);
    }
    feedbackDialog.show();
    dialogShowing = true;
  }

  private void onFeedbackItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (position == 0) {
      scheduleScreenshot();
    } else if (position == 1) {
      // Persists the opt-out, resets the app state and stops listening, so no further shakes are
      // reported.
      AppSettings.setShakeDialogFlag(0);
      AppContext.getInstance().setState(0);
      unregisterSensor(activity);
    } else {
      // 取消
      feedbackDialog.dismiss();
    }
  }

  private void onFeedbackDismiss(DialogInterface dialog) {
    dialogShowing = false;
  }

  private void scheduleScreenshot() {
    if (screenshotPending) {
      return;
    }
    screenshotPending = true;
    // The capture must run on the main thread because it reads the window's view hierarchy.
    AppContext.getInstance().runOnMainThread(this::takeScreenshot);
  }

  /**
   * 实现截图功能
   */
  private void takeScreenshot() {
    if (activity == null || activity.getWindow() == null) {
      screenshotPending = false;
      return;
    }
    View view = activity.getWindow().getDecorView();
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    // 通过DecorView获取bitmap
    Bitmap bitmap = view.getDrawingCache();
    // The millisecond timestamp names the file, and the same value is passed on so the preview
    // rebuilds the identical path.
    long imgTime = System.currentTimeMillis();
    ImageUtil.saveBitmapToFile(bitmap, StoragePaths.getTempDir(), imgTime + ".jpg");
    TaskExecutor.post(() -> showScreenshotPreview(imgTime));
  }

  private void showScreenshotPreview(long imgTime) {
    if (activity == null) {
      screenshotPending = false;
      return;
    }
    ScreenShotActivity.start(activity, StoragePaths.getTempDir() + imgTime + ".jpg");
    screenshotPending = false;
  }
}
