/*
 * Shows a one-button alert whose title and content arrive as intent extras; confirming clears the
 * app-wide ready flag and logs out of chat. start packs the extras and launches with reuse flags,
 * and onCreate sets the ready flag, then calls loadParams before bindData so the dialog is built
 * from the loaded title and content. Back presses do nothing here, so the button is the way out.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseActivity;
import com.jallenia.douqu.thirdim.ChatHelper;

public class AlertActivity extends BaseActivity {
    public static void start(Context context, String alertTitle, String content) {
        final Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("title", alertTitle);
        intent.putExtra("content", content);
        // NEW_TASK lets start be called from a non-activity context, and SINGLE_TOP with CLEAR_TOP
        // reuse an instance already on top instead of stacking a second alert.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // A transition can only be overridden on an activity; passing 0 for both resources removes
        // the open animation.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).overridePendingTransition(0, 0);
        }
    }

    private String alertTitle, alertContent;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is added to the window, so it comes before
        // super.onCreate, which may set the content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppContext.getInstance().setReady(true);
        loadParams(getIntent());
        bindData();
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The confirm button is labelled "确定" and routed to onConfirmClick.
        setCheckableDialog(false, alertTitle, alertContent, "", null, "确定", view -> onConfirmClick(view));
    }

    private void onConfirmClick(View view) {
        // Undoes the ready flag that onCreate set, before the chat logout starts.
        AppContext.getInstance().setReady(false);
        ChatHelper.logout(this);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
    }

    @Override
    protected void setWindowBackground() {
    }

    @Override
    protected void onBeforePause() {
    }

    @Override
    protected void loadParams(Intent from) {
        alertTitle = from.getStringExtra("title");
        alertContent = from.getStringExtra("content");
    }
}
