/*
 * Drives the screen where the user sets a role's avatar and nickname. createView keeps the host
 * context and inflates the layout; onInitView then styles the views, caps the name input, wires
 * the clicks and fills the form from any role cached in UserCache. An avatar is picked through a
 * lazily created PhotoPicker whose activity results are forwarded here, and the first selected
 * image becomes the avatar. Saving validates both fields, returns the role to the caller as a
 * result extra and clears the cache. Tapping the background instead stores the current input as a
 * cached draft and closes without a result.
 */
package com.jallenia.douqu.viewdelegate.pageviewdelegate;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.file.FileUtil;

import butterknife.BindView;

import permission.PermissionRequester;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.cache.UserCache;
import com.zallarix.widget.HeadImageView;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.PhotoPicker;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseActivity;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.CommonBaseViewModel;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;
import com.jallenia.douqu.visituserdetail.TextLengthFilter;

import java.util.List;

public class CreateRoleView extends BaseViewDelegate<CommonBaseViewModel, ICommon.IBaseEntity>
        implements PhotoPicker.PhotoHost {
    @BindView(R.id.imageView)
    protected HeadImageView mImageView;
    @BindView(R.id.editText)
    protected EditText mEditText;
    @BindView(R.id.saveTextView)
    protected TextView mSaveTextView;


    protected Context context;
    private PhotoPicker photoPicker;
    /**
     * Path or URL of the chosen avatar, kept apart from role and copied into it only by
     * collectInput.
     */
    private String avatarUrl;

    /**
     * Starts as an empty role and is replaced by the cached role when one exists.
     */
    private RoleEntity role = new RoleEntity();

    @Override
    protected void onInitView(LifecycleOwner lifecycleOwner, LinkModel linkModel, View root) {
        mImageView.setBorderWidth(ScreenUtil.dpToPx(1.0F));
        mImageView.setBorderColor(ContextCompat.getColor(context, R.color.cl_99));
        mEditText.setFilters(new InputFilter[]{
                new TextLengthFilter(20, null)
        });
        ViewUtil.setRoundedBackground(mSaveTextView, R.color.main_gradient_start_color
                , R.color.main_gradient_end_color, ScreenUtil.dpToPx(4.0F));
        mImageView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        InputMethodUtils.showKeyboardDelayed(mEditText);

        // Tapping outside the form saves a draft rather than discarding the input.
        root.setOnClickListener(v -> {
            onConfirmClick(v);
        });

        loadRole();

    }

    private void onConfirmClick(View view) {
        collectInput();
        // collectInput must run first so the cached role holds the on-screen values; the activity
        // then finishes without setting a result.
        UserCache.saveRole(role);
        ((Activity) context).finish();
    }

    private void loadRole() {
        RoleEntity roleCache = UserCache.getRole();
        if (roleCache != null) {
            // Adopting the cached object means later edits change that same instance.
            role = roleCache;
        }
        avatarUrl = role.getAvatar();
        mEditText.setText(role.getName());
        mEditText.setSelection(mEditText.length());
        loadAvatar(role.getAvatar());
    }

    @Override
    public View createView(Context context, ViewGroup rootView) {
        // Kept because the methods below cast it to Activity, BaseActivity and AppCompatActivity,
        // so the host context must be castable to each of them.
        this.context = context;
        return View.inflate(context, R.layout.dialog_view_add_role, rootView);
    }

    @Override
    protected boolean needsViewModel() {
        return false;
    }

    @Override
    protected void onViewClicked(View view) {
        super.onViewClicked(view);
        int id = view.getId();
        if (id == R.id.imageView) {
            // The picker is created on the first avatar tap and reused afterwards, so
            // onResultReceived forwards results only after that tap.
            if (photoPicker == null) {
                photoPicker = new PhotoPicker(this);
            }
            photoPicker.pickAvatar();
        } else if (id == R.id.saveTextView) {
            submitRole();
        }
    }

    private void submitRole() {
        // Both the avatar and the nickname must be non-empty; otherwise a toast is shown and the
        // screen stays open.
        if (TextUtils.isEmpty(avatarUrl)) {
            ToastUtil.showToastMessage("请选择头像");
            return;
        }
        if (TextUtils.isEmpty(mEditText.getText())) {
            ToastUtil.showToastMessage("请输入昵称");
            return;
        }
        collectInput();
        Intent data = new Intent();
        data.putExtra("data", role);
        ((Activity) context).setResult(Activity.RESULT_OK, data);
        // A submitted role clears the cached draft, so the next visit starts from an empty
        // RoleEntity.
        UserCache.saveRole((RoleEntity) null);
        ((Activity) context).finish();
    }

    private void collectInput() {
        role.setName(mEditText.getText().toString());
        role.setAvatar(avatarUrl);
    }

    @Override
    public boolean isMultiSelect() {
        // Multiple selection is allowed, but onImagesSelected uses only the first image.
        return true;
    }

    @Override
    public PermissionRequester getPermissionHelper() {
        return ((BaseActivity) context).getPermissionHandler();
    }

    @Override
    public void setPermissionHelper(PermissionRequester helper) {
        ((BaseActivity) context).setPermissionHandler(helper);
    }

    @Override
    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) context;
    }

    @Override
    public void onImagesSelected(List<AttachImageItem> images) {
        // The first image's path becomes the pending avatar until collectInput stores it in role.
        avatarUrl = images.get(0).getImagePath();
        loadAvatar(avatarUrl);
    }

    private void loadAvatar(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        PicUrl picUrl = PicUrl.newPicUrl(imgUrl);
        // The view's current pixel width serves as both the requested image size and the display
        // size.
        int avatarLen = mImageView.getWidth();
        // An existing local file path is shown as-is; anything else is requested through the sized
        // URL for a header picture.
        String sizedUrl = FileUtil.fileExistsAt(picUrl.getUrl()) ?
                picUrl.getUrl() : picUrl.getUrlBySize(avatarLen, ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.display(mImageView, picUrl, sizedUrl, R.drawable.icon_default_avatar_110, avatarLen, avatarLen);
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);

        if (photoPicker != null) photoPicker.onActivityResult(requestCode, resultCode, data);
    }
}
