/*
 * An input bar that collects either typed text or album images and hands them to a SendListener.
 * The constructor inflates the layout into the view itself, then wires the child views. Every
 * click first goes through LoginPresenter.launch. The send button checks for non-empty text,
 * passes it on and clears the field. The image button asks for storage write permission, and a
 * grant opens the album with up to nine picks. The host must pass activity results to
 * handleAlbumResult, which delivers the images. The edit text drops its focusability when it loses
 * focus and gets it back on the next touch.
 */
package com.jallenia.douqu.session;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.localalbum.LocalAlbumConfig;
import com.zallarix.util.AppLogger;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.widget.AutoHeightLayout;
import com.zallarix.widget.PasteLsnEditText;
import com.zallarix.widget.emotionkbd.utils.LimitInputTextWatcher;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.LoginPresenter;
import com.jallenia.douqu.R;
import permission.PermissionListener;
import permission.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

public class FeedbackSendView extends AutoHeightLayout implements View.OnClickListener {

    private TextView sendTextView;
    private PasteLsnEditText editText;
    private ImageView albumImageView;
    private SendListener sendListener;
    private PermissionRequester permissionRequest;
    /**
     * Constructor context, kept so LoginPresenter.launch is called with the same context in both
     * touch and click handling.
     */
    Context context;
    /**
     * Passed to requestStoragePermission by the image button; only a grant does anything, by
     * opening the album, while a denial is ignored.
     */
    protected PermissionListener permissionCallback = new PermissionListener() {

        @Override
        public void onPermissionGranted() {
            openAlbum();
        }

        @Override
        public void onPermissionDenied() {

        }
    };

    public FeedbackSendView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayout(context);
        initViews();
    }

    /**
     * Inflates with this view as parent, so the layout's children become children of this view and
     * findViewById in initViews can reach them; a null inflater leaves the view empty.
     */
    protected void setLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.view_feedback_send, this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(FeedbackSendView.class.getSimpleName(), "lh---- h " + h + " old " + oldh);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        albumImageView = (ImageView) findViewById(R.id.imageView);
        sendTextView = (TextView) findViewById(R.id.sendTextView);
        editText = (PasteLsnEditText) findViewById(R.id.editText);
        // The length limiter is registered before the watcher below, so both see each edit.
        LimitInputTextWatcher watcher = new LimitInputTextWatcher(getContext(), editText, 20, 5000);
        editText.addTextChangedListener(watcher);

        albumImageView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        // Touch and focus handlers work as a pair: focus loss turns focusability off, and the next
        // touch turns it back on before the down event is judged.
        editText.setOnTouchListener((v, event) -> onEditTouch(v, event));
        editText.setOnFocusChangeListener((v, hasFocus) -> onEditFocusChange(v, hasFocus));
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onTextEdited();
            }
        });
    }

    /**
     * Restores focusability if the field is not focused, so a tap can focus it again. On
     * ACTION_DOWN it returns LoginPresenter.launch's result, and a true result consumes the touch
     * so the edit text does not handle it. Other actions are never consumed.
     */
    private boolean onEditTouch(View v, MotionEvent event) {
        if (!editText.isFocused()) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            return LoginPresenter.launch(context);
        }
        return false;
    }

    private void onEditFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setEditableState(true);
        } else {
            setEditableState(false);
        }
    }

    /**
     * Enabling also requests focus. Disabling only clears the two focusable flags, which
     * onEditTouch sets again on the next touch.
     */
    private void setEditableState(boolean editable) {
        if (editable) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }

    }

    private void onTextEdited() {

    }

    @Override
    public void onClick(View v) {
        // A true result from LoginPresenter.launch stops both buttons before any id check.
        if (LoginPresenter.launch(context)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.imageView) {
            requestStoragePermission(permissionCallback);
        } else if (id == R.id.sendTextView) {
            // Empty or null text only shows a toast and keeps the field as is.
            if (TextUtils.isEmpty(editText.getText())) {
                ToastUtil.showToastMessage("请输入内容");

                return;
            }

            if (sendListener != null) {
                sendListener.onTextSend(editText.getText().toString());
            }
            // The field is cleared after a send even when no listener is set.
            editText.setText("");
        }
    }


    @Override
    public void onSoftKeyboardPop(int h) {
        super.onSoftKeyboardPop(h);
        if (AppLogger.isDebugEnabled()) {
            Log.i("emotionKey", "lh-- 键盘弹出");
        }
        // Records 1 in the inherited keyboardState after the base class has handled the pop.
        keyboardState = 1;
    }

    @Override
    public void onSoftKeyboardClose(int h) {
        super.onSoftKeyboardClose(h);
        if (AppLogger.isDebugEnabled()) {
            Log.i("emotionKey", "lh-- 键盘关闭");
        }
    }

    @Override
    public void onSoftKeyboardHeightChanged(int controllerHeight) {
        super.onSoftKeyboardHeightChanged(controllerHeight);
        if (AppLogger.isDebugEnabled()) {
            Log.i("emotionKey", "lh-- 键盘高度变化 " + controllerHeight);
        }
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Creates the requester lazily on first use and reuses it afterwards. getContext() must be a
     * BaseActivity, or the cast throws ClassCastException. The callback is both the listener and
     * the request tag, so each call rebinds the shared requester to the given callback before
     * request() runs.
     */
    protected void requestStoragePermission(PermissionListener callback) {
        if (permissionRequest == null) {
            permissionRequest = new PermissionRequester((BaseActivity) getContext());
        }
        permissionRequest
                .setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .setPermissionsFromResIds(new int[]{R.string.rationale_msg_of_storage})
                .setListener(callback)
                .setRequestTag(callback);
        permissionRequest.request();
    }

    /**
     * Only REQUEST_CODE_TO_SYSTEM_ALBUM with RESULT_OK is handled; it must match the code
     * openAlbum passes to show. The picked images come from the "selectedImages" extra and are
     * null if that extra is absent.
     */
    public void handleAlbumResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LocalAlbumConfig.REQUEST_CODE_TO_SYSTEM_ALBUM && resultCode == Activity.RESULT_OK) {
            ArrayList<AttachImageItem> images = data.getParcelableArrayListExtra("selectedImages");
            if (sendListener != null) {
                sendListener.onImagesSend(images);
            }
        }
    }

    /**
     * Opens the local album for at most nine images, using the same request code that
     * handleAlbumResult accepts, so the picks come back through it.
     */
    protected void openAlbum() {
        LocalAlbumConfig localAlbumConfig = new LocalAlbumConfig.Builder()
                .setMaxCount(9)
                .build();
        localAlbumConfig.show((BaseActivity) getContext(), LocalAlbumConfig.REQUEST_CODE_TO_SYSTEM_ALBUM, R.anim.slide_bottom_in);
    }

    /**
     * Receiver of what the bar sends: onTextSend gets the non-empty field text, and onImagesSend
     * gets the album picks, which may be null.
     */
    public interface SendListener {

        /**
         * 文本输入
         */
        void onTextSend(String content);

        void onImagesSend(List<AttachImageItem> items);


    }

    /**
     * Reads the current field text without clearing it.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(SpannableStringBuilder builder) {
        editText.setText(builder);
    }

    public void showKeyboard() {
        InputMethodUtils.hideKeyboardForView(editText);
    }
}
