/*
 * Lets the user annotate a screenshot file and then either save it or discard it. bindData decodes
 * the image at half size into a MosaicView, which draws lines or mosaic and can undo, and it sets
 * the same path as the output so that saving overwrites the file. The MosaicView reports effect
 * states, which schedule delayed tasks on topShotView that slide both toolbars out or back in
 * through one shared AnimatorSet. The pen button either leaves mosaic mode with the last stroke
 * colour or opens a colour popup built from a view inflated in setListeners. Cancel deletes the
 * file and closes; OK saves and closes.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.file.FileUtil;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.setting.MosaicView;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;

public class ScreenShotActivity extends BaseActivity implements View.OnClickListener {
    private View topShotView;
    private View bottomShotView;
    /**
     * Replaced on every show or hide; the running set is cancelled first, and each new animation
     * starts from the view's current translationY so an interrupted slide does not jump.
     */
    private AnimatorSet toolbarAnimator = new AnimatorSet();
    /**
     * Created lazily and set back to null by cancelToolbarTasks, so at most one toolbar task is
     * pending at a time.
     */
    private Runnable showToolbarsRunnable;
    private Runnable hideToolbarsRunnable;
    private ImageView colorImage;
    private ImageView drawBackImage;
    private Button cancelButton;//取消
    private Button okButton;//确定
    private View mosaicButton;//马赛克
    private View penButton;//画笔
    private View drawBackButton;//撤销
    /**
     * Serves as both the decoded source and MosaicView's output path; the cancel button deletes
     * this file.
     */
    private String imagePath;
    private MosaicView mosaicView;
    private View colorPickerView;
    private PopupWindow colorPopup;

    //是否为马赛克模式
    private boolean mosaicMode = false;
    /**
     * Last colour picked for the pen; it is restored when leaving mosaic mode and starts red to
     * match the indicator set in bindData.
     */
    private int strokeColor = Color.RED;

    /**
     * The path travels as the "path" extra, which bindData reads back.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, ScreenShotActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 18 the window is made fullscreen and the flag is cleared otherwise; from
        // KitKat the status bar is translucent, so content draws under it, which is why findViews
        // enlarges the top toolbar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_screen_shot);
    }

    @Override
    protected void findViews() {
        super.findViews();
        topShotView = findViewById(R.id.top_shot);
        okButton = (Button) findViewById(R.id.btn_shot_ok);
        cancelButton = (Button) findViewById(R.id.btn_shot_cancel);
        bottomShotView = findViewById(R.id.bottom_shot);
        mosaicButton = findViewById(R.id.btn_shot_mosaic);
        penButton = findViewById(R.id.btn_shot_pen);
        drawBackButton = findViewById(R.id.btn_shot_draw_back);
        colorImage = (ImageView) findViewById(R.id.iv_shot_color);
        drawBackImage = (ImageView) findViewById(R.id.iv_shot_draw_back);
        mosaicView = (MosaicView) findViewById(R.id.mosaic_shot);
        setHorizontalPadding(cancelButton);
        setHorizontalPadding(okButton);
        // From KitKat the top toolbar is stretched by the status bar height so its controls sit
        // below the translucent bar, e.g. a 144px title bar and a 72px status bar give 216px.
        final ViewGroup.LayoutParams topShotParams = topShotView.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final float height = getResources().getDimension(R.dimen.title_bar_height) + ScreenUtil.getStatusBarHeight(this);
            topShotParams.height = (int) height;
        }
    }

    /**
     * Applies 16dp on left and right and zero on top and bottom, replacing any vertical padding
     * from the layout.
     */
    private void setHorizontalPadding(TextView textView) {
        int hPadding = ScreenUtil.dpToPx(16.0F);
        textView.setPadding(hPadding, 0, hPadding, 0);
    }

    @Override
    protected void initStatusBarColor() {

    }

    @Override
    protected void bindData() {
        super.bindData();
        Intent intent = getIntent();
        // Without an intent there is no path to decode, so the screen closes before touching the
        // image.
        if (intent == null) {
            finish();
            return;
        }
        imagePath = intent.getStringExtra("path");
        // inSampleSize 2 halves both dimensions, e.g. a 1080x1920 file decodes to 540x960, a
        // quarter of the pixels.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 2;
        Bitmap bmp = BitmapFactory.decodeFile(imagePath, opt);
        mosaicView.setBitmap(bmp);
        // Output goes to the source path, so a successful save replaces the original screenshot
        // file.
        mosaicView.setOutPath(imagePath);
        colorImage.setBackgroundColor(Color.RED);
    }

    @Override
    public void playEnterAnimation() {

    }

    @Override
    public void playExitAnimation() {

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        penButton.setOnClickListener(this);
        drawBackButton.setOnClickListener(this);
        mosaicButton.setOnClickListener(this);
        // Effect 0 schedules hiding the toolbars and effect 1 schedules showing them; any other
        // value is ignored.
        mosaicView.setClickStateListener(new MosaicView.ClickStateListener() {
            boolean active = false;

            @Override
            public void onStateChanged(int effect) {
                switch (effect) {
                    case 0:
                        scheduleHideToolbars();
                        break;
                    case 1:
                        scheduleShowToolbars();
                        break;
                }
            }

            @Override
            public void onPointerCountChanged(int count) {
                if (!active && count > 0) {
                    active = true;
                } else if (active && count == 0) {
                    active = false;
                }
            }
        });
        // colorlIds and colors are parallel arrays: index i pairs a swatch view with its tint, so
        // their orders must match, and onClick's id-to-colour cases must agree with them for the
        // tint to equal the colour chosen.
        final int colorlIds[] = {R.id.red_color, R.id.blue_color, R.id.green_color,
                R.id.yellow_color,R.id.orange_color, R.id.white_color};
        final int colors[] = {Color.RED,Color.BLUE,Color.GREEN,Color.YELLOW,ContextCompat.getColor(this, R.color.orange),Color.WHITE};
        // Inflated once with no parent and reused as the popup content each time showColorPopup
        // runs.
        colorPickerView = LayoutInflater.from(this).inflate(R.layout.shot_color_view,null,false);
        for (int i =0 ; i < colorlIds.length ; ++i){
            ImageView imageView = (ImageView) colorPickerView.findViewById(colorlIds[i]);
            ViewTintStyles.setImageTintFromResource(this,imageView,R.drawable.view_circle,
                    Integer.valueOf(colors[i]),null);
            imageView.setOnClickListener(this);
        }
    }

    /**
     * Clears any pending show or hide first; because that clearing nulls the field, a fresh
     * runnable is always built here and posted with a 250ms delay.
     */
    public void scheduleHideToolbars() {
        cancelToolbarTasks();
        if (hideToolbarsRunnable == null) {
            hideToolbarsRunnable = () -> hideToolbars();
        }
        // Posting on topShotView runs the task on the UI thread and lets removeCallbacks on the
        // same view cancel it.
        topShotView.postDelayed(hideToolbarsRunnable, 250);
    }

    /**
     * Slides the top toolbar up by its own height and the bottom toolbar down by its own height
     * over 200ms, e.g. a 216px top bar goes from 0 to -216.
     */
    private void hideToolbars() {
        toolbarAnimator.cancel();
        toolbarAnimator = new AnimatorSet();
        toolbarAnimator
                .playTogether(ObjectAnimator.ofFloat(topShotView, "translationY", topShotView.getTranslationY(), -topShotView.getHeight()),
                        ObjectAnimator.ofFloat(bottomShotView, "translationY", bottomShotView.getTranslationY(), bottomShotView.getHeight()));
        toolbarAnimator.setDuration(200).start();
    }

    /**
     * The show delay is 1000ms against 250ms for hiding, and any later schedule cancels this one,
     * so the toolbars come back only after a second with no new hide request.
     */
    private void scheduleShowToolbars() {
        cancelToolbarTasks();
        if (showToolbarsRunnable == null) {
            showToolbarsRunnable = () -> showToolbars();
        }
        topShotView.postDelayed(showToolbarsRunnable, 1000);
    }

    /**
     * Returns both toolbars to translation 0 from wherever they currently are.
     */
    private void showToolbars() {
        toolbarAnimator.cancel();
        toolbarAnimator = new AnimatorSet();
        toolbarAnimator.playTogether(ObjectAnimator.ofFloat(topShotView, "translationY", topShotView.getTranslationY(), 0),
                ObjectAnimator.ofFloat(bottomShotView, "translationY", bottomShotView.getTranslationY(), 0));
        toolbarAnimator.setDuration(200).start();
    }

    /**
     * Removes both pending runnables and drops them; the null check on topShotView covers calls
     * made before the views are found.
     */
    private void cancelToolbarTasks() {
        if (topShotView != null) {
            if (showToolbarsRunnable != null) {
                topShotView.removeCallbacks(showToolbarsRunnable);
                showToolbarsRunnable = null;
            }
            if (hideToolbarsRunnable != null) {
                topShotView.removeCallbacks(hideToolbarsRunnable);
                hideToolbarsRunnable = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shot_cancel: {//取消
                // Discarding deletes the screenshot file itself, not just the edits.
                FileUtil.deleteFileByPath(imagePath);
                finish();
                break;
            }
            case R.id.btn_shot_ok: {//完成
                // The save is handed to AppContext's main-thread runner; saveAndFinish then closes
                // the screen.
                AppContext.getInstance().runOnMainThread(() -> saveAndFinish());
                break;
            }
            case R.id.btn_shot_mosaic: {//马赛克
                // Hides the toolbars at once without the scheduled delay, and the transparent
                // indicator shows that no pen colour is active.
                hideToolbars();
                mosaicView.setEffect(MosaicView.Effect.DRAWABLE);
                mosaicMode = true;
                colorImage.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
            case R.id.btn_shot_pen: {//画笔
                // Coming from mosaic mode, the pen returns with the saved strokeColor and no
                // popup; when already in pen mode, a tap opens the colour popup instead. Since
                // mosaicMode starts false, the first tap opens the popup.
                if (mosaicMode) {
                    mosaicMode = false;
                    mosaicView.setStrokeColor(strokeColor);
                    colorImage.setBackgroundColor(strokeColor);
                } else {
                    showColorPopup();
                }
                mosaicView.setEffect(MosaicView.Effect.LINE);
                break;
            }
            case R.id.btn_shot_draw_back: {//撤销
                mosaicView.drawBack();
                break;
            }
            // Each swatch routes to setStrokeColor; orange is resolved from a colour resource
            // rather than a Color constant.
            case R.id.red_color: {
                setStrokeColor(Color.RED);
                break;
            }
            case R.id.blue_color: {
                setStrokeColor(Color.BLUE);
                break;
            }
            case R.id.green_color: {
                setStrokeColor(Color.GREEN);
                break;
            }
            case R.id.yellow_color: {
                setStrokeColor(Color.YELLOW);
                break;
            }
            case R.id.white_color: {
                setStrokeColor(Color.WHITE);
                break;
            }
            case R.id.orange_color: {
                setStrokeColor(ContextCompat.getColor(this, R.color.orange));
                break;
            }
        }
    }

    /**
     * The activity closes whether or not the save succeeds; a failure only adds a toast first.
     */
    private void saveAndFinish() {
        boolean ok = mosaicView.save();
        if(ok){
            runOnUiThread(this::finish);
        }else{
            ToastUtil.showToastMessage("图片保存失败。");
            finish();
        }
    }

    /**
     * Updates the field, the drawing view and the indicator, then closes the popup; in this file
     * it is reached from the swatch clicks inside that popup.
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
        mosaicView.setStrokeColor(color);
        colorImage.setBackgroundColor(color);
        colorPopup.dismiss();
    }

    /**
     * The popup is built lazily once; focusable and outside-touchable let a tap elsewhere close
     * it, and the BitmapDrawable with no bitmap gives it a background that draws nothing.
     */
    private void showColorPopup() {
        if (colorPopup == null) {
            colorPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            colorPopup.setContentView(colorPickerView);
            colorPopup.setFocusable(true);
            colorPopup.setOutsideTouchable(true);
            // 设置PopupWindow的背景
            colorPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        // Before the first show the picker has not been measured and reports 0, so 40dp by 160dp
        // fallbacks are used for positioning.
        int popupHeight = colorPickerView.getHeight();
        if(popupHeight <=0){
            popupHeight = ScreenUtil.dpToPx(40.0F);
        }
        int popupWidth = colorPickerView.getWidth();
        if(popupWidth <=0){
            popupWidth = ScreenUtil.dpToPx(160.0F);
        }
        // Dismissing first means a repeated tap shows the popup again at the freshly computed
        // offsets.
        colorPopup.dismiss();
        // The x offset centres the popup over the pen button and the y offset lifts it above the
        // button, e.g. a 120px button and a 480x120px popup give x = (120-480)/2 = -180 and y =
        // -120-120 = -240.
        colorPopup.showAsDropDown(penButton,( penButton.getWidth() - popupWidth )/2,-popupHeight-penButton.getHeight());
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed when the activity is destroyed so its window does not outlive the
        // activity.
        if(colorPopup != null){
            colorPopup.dismiss();
        }
    }
}
