/*
 * Lets a host screen pick images from the camera or a local album. pickImage either opens the
 * album directly or shows a camera/album option list, and each path first requests its permission
 * through the host's PermissionRequester. The host must forward its activity results to
 * onActivityResult, which wraps them as AttachImageItem lists for the host and adds them to
 * selectedImages. That list persists across picks and, outside crop mode, lowers how many images
 * the album allows.
 */
package com.jallenia.douqu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.localalbum.LocalAlbumConfig;
import com.zallarix.lib.localalbum.PhotoCutActivity;
import com.zallarix.util.ImagePickerUtil;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.arch.DialogHelper;
import permission.PermissionListener;
import permission.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片
 */

public class PhotoPicker {
    private PhotoHost host;

    /**
     * Every image delivered so far; it is created on the first result and is never cleared in this
     * class.
     */
    private List<AttachImageItem> selectedImages;

    private boolean cropMode;//是否需要裁剪, 本地相册选择的时候用到

    /**
     * Callbacks the host supplies. The activity from getAppCompatActivity must also implement
     * DialogHelper for the option list in pickImage.
     */
    public interface PhotoHost {
        void onImagesSelected(List<AttachImageItem> imageItems);

        void setPermissionHelper(PermissionRequester request);

        AppCompatActivity getAppCompatActivity();

        boolean isMultiSelect();

        PermissionRequester getPermissionHelper();
    }

    /**
     * Defaults to crop mode.
     */
    public PhotoPicker(PhotoHost host) {
        this(true, host);
    }


    public PhotoPicker(boolean cropMode, PhotoHost host) {
        this.cropMode = cropMode;
        this.host = host;
    }

    /**
     * Once camera permission is granted, hands off to ImagePickerUtil with count 1; a denial does
     * nothing.
     */
    private PermissionListener cameraAction = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            ImagePickerUtil.pickOrCaptureImage(host.getAppCompatActivity(), 1);
        }

        @Override
        public void onPermissionDenied() {

        }
    };
    /**
     * Crop mode opens a single-select album that routes through PhotoCutActivity, with at most one
     * image. Otherwise the limit is 9 minus the images already picked, floored at 0, and earlier
     * picks are pre-attached: 4 picked gives 5, and 12 gives 0.
     */
    private PermissionListener galleryAction = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            LocalAlbumConfig.Builder builder = new LocalAlbumConfig.Builder();
            if (cropMode) {
                builder.setMultiSelected(false)
                        .setCutPhotoClass(PhotoCutActivity.class)
                        .setOkCancel(host.isMultiSelect())
                        .setMaxCount(1);
            } else {
                int maxCount = 9;
                if (null != selectedImages) {
                    maxCount -= selectedImages.size();
                    if (maxCount < 0) {
                        maxCount = 0;
                    }
                    builder.addAttachImages(selectedImages);
                }
                builder.setMaxCount(maxCount);
            }
            builder.build().show(host.getAppCompatActivity(), LocalAlbumConfig.REQUEST_CODE_TO_SYSTEM_ALBUM,  R.anim.slide_bottom_in);
        }

        @Override
        public void onPermissionDenied() {

        }
    };

    public void pickAvatar() {
        pickImage(true);
    }

    /**
     * false opens the album directly. true builds one option per entry of the camera_photo array,
     * with the entry's index as its type string, and shows them through the activity cast to
     * DialogHelper.
     */
    public void pickImage(boolean optionMenu) {
        if (!optionMenu) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.rationale_msg_of_gallery, galleryAction);
            return;
        }

        String[] photos = host.getAppCompatActivity().getResources().getStringArray(R.array.camera_photo);

        List<OptionsEntity> optionList = new ArrayList<>(2);
        for (int i = 0; i < photos.length; i++) {
            OptionsEntity item = new OptionsEntity();
            item.setTitle(photos[i]);
            item.setType(String.valueOf(i));
            optionList.add(item);
        }
        ((DialogHelper) host.getAppCompatActivity()).setOptions(optionList, (which, data) -> onOptionSelected(which, data));
    }

    /**
     * Only types "0" (camera) and "1" (album) act; any further array entries do nothing.
     */
    private void onOptionSelected(int which, OptionsEntity data) {
        switch (data.getType()) {
            case "0":
                //相机
                requestPermission(Manifest.permission.CAMERA, R.string.rationale_msg_of_camera, cameraAction);
                break;
            case "1":
                //相册
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.rationale_msg_of_gallery, galleryAction);
                break;
        }
    }

    /**
     * Reuses the host's requester, or creates one and stores it on the host. It then sets a single
     * permission, its rationale text and its listener, using the listener as the request tag,
     * before requesting.
     */
    private void requestPermission(String permission, int msgRes,
                                   PermissionListener listener) {
        PermissionRequester permissionHelper = host.getPermissionHelper();
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(host.getAppCompatActivity());
            host.setPermissionHelper(permissionHelper);
        }
        permissionHelper.setPermissions(new String[]{permission})
                .setPermissionsFromResIds(new int[]{msgRes})
                .setListener(listener)
                .setRequestTag((Object) listener);
        permissionHelper.request();
    }

    /**
     * Album and crop results are read as one portraitPath when the host is multi-select, and as
     * the selectedImages list otherwise. A result that is not OK, or one with a null intent, is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == LocalAlbumConfig.REQUEST_CODE_TO_SYSTEM_ALBUM || requestCode == LocalAlbumConfig.REQUEST_CODE_TO_CUT_PIC)
                && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (null == selectedImages) {
                selectedImages = new ArrayList<>();
            }
            if (host.isMultiSelect()) {
                String imagePath = data.getStringExtra("portraitPath");
                AttachImageItem rs = new AttachImageItem();
                rs.setImagePath(imagePath);
                List<AttachImageItem> imageItems = new ArrayList<>(1);
                imageItems.add(rs);
                selectedImages.add(rs);
                host.onImagesSelected(imageItems);
            } else {
                ArrayList<AttachImageItem> imageItems = data.getParcelableArrayListExtra("selectedImages");
                host.onImagesSelected(imageItems);
                selectedImages.addAll(imageItems);
            }
        } else if (ImagePickerUtil.REQUEST_CAPTURE == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String filePath = ImagePickerUtil.getPhotoPath();
            File file = new File(filePath);
            if (!file.exists()) {
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_camera_failure));
                return;
            }
            if (host.isMultiSelect()) {
                Intent intent = new Intent(host.getAppCompatActivity(), PhotoCutActivity.class);
                intent.putExtra("portraitPath", filePath);
                host.getAppCompatActivity().startActivityForResult(intent, LocalAlbumConfig.REQUEST_CODE_TO_CUT_PIC);
            } else {

                AttachImageItem rs = new AttachImageItem();
                rs.setImagePath(filePath);
                List<AttachImageItem> imageItems = new ArrayList<>(1);
                imageItems.add(rs);
                if (null == selectedImages) {
                    selectedImages = new ArrayList<>();
                }
                selectedImages.add(rs);
                host.onImagesSelected(imageItems);
            }
        }
    }
}
