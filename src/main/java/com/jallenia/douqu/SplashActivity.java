/*
 * Extends the shared splash screen with four login buttons: WeChat, QQ, Weibo and phone. WeChat
 * and QQ are shown only when their apps are installed and ConfigManager enables them. Clicks go to
 * a LoginPresenter or start phone login. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. Any non-null StringPair event finishes the screen.
 */
package com.jallenia.douqu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.config.ThirdPartyConfig;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.StringPair;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：开屏页面
 */
public class SplashActivity extends com.zallarix.ccplayer.servicemodules.SplashActivity implements ConversationHost {

  /**
   * 微信登录按钮
   */
  private View weiXinLoginView;

  /**
   * QQ登录按钮
   */
  private View qqLoginView;

  /**
   * 微博登录按钮
   */
  private View weiBoLoginView;

  /**
   * 手机登录按钮
   */
  private View phoneLoginView;

  /**
   * Built at field initialization with this activity as its ConversationHost; unregistered in
   * onDestroy.
   */
  private LoginPresenter loginHelper = new LoginPresenter(this);

  /**
   * NEW_TASK together with CLEAR_TASK removes the existing task's activities, so the splash
   * becomes the only one; NEW_TASK also allows starting from a non-activity context.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, SplashActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Below KitKat the fullscreen flag is added before super.onCreate, so it is in place before
    // the base class builds the window content.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  /**
   * setListeners and bindData dereference these four fields, so they rely on this method having
   * run first.
   */
  @Override
  protected void findViews() {
    super.findViews();
    weiXinLoginView = findViewById(R.id.weiXinLoginView);
    qqLoginView = findViewById(R.id.qqLoginView);
    weiBoLoginView = findViewById(R.id.weiBoLoginView);
    phoneLoginView = findViewById(R.id.phoneLoginView);
  }

  @Override
  protected void setListeners() {
    super.setListeners();
    weiXinLoginView.setOnClickListener(this);
    qqLoginView.setOnClickListener(this);
    weiBoLoginView.setOnClickListener(this);
    phoneLoginView.setOnClickListener(this);
  }

  @Override
  protected void bindData() {
    super.bindData();
    // The WeChat API object is registered with the configured app id before it is asked whether
    // WeChat is installed.
    String appId = ThirdPartyConfig.getWeixinAppId();
    IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appId, true);
    wxApi.registerApp(appId);
    // A button is shown only when both its app is installed and server config enables it;
    // otherwise it is GONE and takes no space.
    boolean weiXinEnabled = wxApi.isWXAppInstalled() && ConfigManager.getInstance().isWeiXinLoginEnabled();
    boolean showQQLogin = ShareDialog2.isQqInstalled(this) && ConfigManager.getInstance().isQQLoginEnabled();
    weiXinLoginView.setVisibility(weiXinEnabled ? View.VISIBLE : View.GONE);
    qqLoginView.setVisibility(showQQLogin ? View.VISIBLE : View.GONE);
    loginHelper.onDone();

    // Splits the shorter screen side, less four 34 dp gaps, into four equal squares. Example: 1080
    // px with 34 dp = 102 px gives (1080 - 408) / 4 = 168 px per button.
    int itemWidth = (ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(34.0F) * 4) / 4;

    ViewGroup.LayoutParams lp = qqLoginView.getLayoutParams();
    lp.width = itemWidth;
    lp.height = itemWidth;

    lp = weiXinLoginView.getLayoutParams();
    lp.width = itemWidth;
    lp.height = itemWidth;

    lp = weiBoLoginView.getLayoutParams();
    lp.width = itemWidth;
    lp.height = itemWidth;

    lp = phoneLoginView.getLayoutParams();
    lp.width = itemWidth;
    lp.height = itemWidth;

    ViewUtil.setSolidRoundedBackground(qqLoginView, R.color.pure_white, 360);
    ViewUtil.setSolidRoundedBackground(weiXinLoginView, R.color.pure_white, 360);
    ViewUtil.setSolidRoundedBackground(weiBoLoginView, R.color.pure_white, 360);
    ViewUtil.setSolidRoundedBackground(phoneLoginView, R.color.pure_white, 360);
  }

  @Override
  protected void onClickHook(View v) {
    super.onClickHook(v);
    // Maps each button to a LoginPresenter call: QQ to onStop, WeChat to onStart, Weibo to
    // onRefreshing. Phone instead starts LoginByAppActivity with 0; unknown ids do nothing.
    switch (v.getId()) {
      case R.id.qqLoginView:
        loginHelper.onStop();
        break;
      case R.id.weiXinLoginView:
        loginHelper.onStart();
        break;
      case R.id.weiBoLoginView:
        loginHelper.onRefreshing();
        break;
      case R.id.phoneLoginView:
        LoginByAppActivity.start(this, 0);
        break;
      default:
        break;
    }
  }

  /**
   * Unregistering here pairs with the register in onCreate; loginHelper is released after that.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    loginHelper.unregister();
  }

  /**
   * Runs on the main thread; any non-null StringPair closes the splash, and its content is not
   * read.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginEvent(StringPair pair) {
    if (pair == null) {
      return;
    }
    finish();
  }

  /**
   * Every result is passed to loginHelper after the base class handles it.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    loginHelper.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * If the keyboard is still up on return, it is hidden after a 60 ms delay posted on a view, so
   * the hiding runs on the UI thread.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (InputMethodUtils.isKeyboardShown()) {
      phoneLoginView.postDelayed(this::runInitSteps, 60);
    }
  }

  private void runInitSteps() {
    InputMethodUtils.hideKeyboardForActivity(this);
  }

  @Override
  public BaseActivity getBaseActivity() {
    return this;
  }

  @Override
  public void showMessage(String msg, int t) {

  }

  @Override
  public void setCount(int cout) {

  }
}
