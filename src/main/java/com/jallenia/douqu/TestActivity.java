/*
 * Minimal activity that shows the activity_test layout; start opens it without extra intent flags,
 * so it joins the caller's task.
 */
package com.jallenia.douqu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseActivity;

public class TestActivity extends BaseActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, TestActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test);
  }
}
