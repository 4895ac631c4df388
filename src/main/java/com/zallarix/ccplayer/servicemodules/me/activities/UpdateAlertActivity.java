/*
 * Offers to install a downloaded APK whose path comes in as an intent extra, with cancel and
 * confirm buttons whose text switches from a fixed color to the theme's light color when pressed.
 * versionType, read by loadParams with 1 as the default, steers the flow: 2 hides cancel, and
 * confirming starts the install and closes the dialog only for type 1. Back presses do nothing.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import install.ApkInstaller;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.jallenia.douqu.R;

import java.io.File;

public class UpdateAlertActivity extends BaseActivity {

    public static void start(Context context, int versionType, String filePath) {
        final Intent intent = new Intent(context, UpdateAlertActivity.class);
        intent.putExtra("versionType", versionType);
        intent.putExtra("filePath", filePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).overridePendingTransition(0, 0);
        }
    }

    private TextView cancelButton, confirmButton;

    private int versionType;

    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);
    }

    @Override
    public void playEnterAnimation() {

    }

    @Override
    public void playExitAnimation() {
    }

    @Override
    public void onBackPressed() {
    }

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_alert);
    }

    @Override
    protected void findViews() {
        super.findViews();
        cancelButton = (TextView) findViewById(R.id.button1);
        confirmButton = (TextView) findViewById(R.id.button2);
        applyButtonStyle(cancelButton);
        applyButtonStyle(confirmButton);
    }

    private void applyButtonStyle(TextView textView) {
        // Normal text uses a fixed color resource, while the pressed color comes from the current
        // theme config, so the pressed look follows the theme.
        int normalColor = ContextCompat.getColor(getContext(), R.color.cl_33);
        int pressedColor = ConfigManager.getInstance().getThemeLightColor();
        ViewTintStyles.setTextColorStates(textView, normalColor, pressedColor);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Any value other than 2 keeps cancel visible.
        if (versionType == 2) {
            //强制升级
            cancelButton.setVisibility(View.GONE);
        }
        // 25dp side padding with width MATCH_PARENT makes the dialog fill the screen width
        // minus a 25dp margin on each side.
        getWindow().getDecorView().setPadding(ScreenUtil.dpToPx(25), 0, ScreenUtil.dpToPx(25), 0);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        switch (v.getId()) {
            case R.id.button1:
                finish();
                break;
            case R.id.button2:
                // Builds the File straight from the extra each time confirm is pressed.
                ApkInstaller.install(this, new File(filePath));
                // Only type 1 closes after starting the install; for 2 or any other value the
                // dialog stays up and confirm can be pressed again.
                if (versionType == 1) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setWindowBackground() {
    }

    @Override
    protected void loadParams(Intent from) {
        // A missing extra reads as 1, which shows cancel and closes after install starts.
        versionType = from.getIntExtra("versionType", 1);
        filePath = from.getStringExtra("filePath");
    }
}
