/*
 * Starts either a gallery pick or a camera capture from an activity or a fragment, after checking
 * that external storage is mounted. For a capture it builds a timestamped JPEG path, keeps it in a
 * static field and in preferences, and hands that file to the camera app as the output.
 * getPhotoPath later returns the path so the result handler can find the image. The two
 * pickOrCaptureImage overloads differ only in where the result is delivered.
 */
package com.zallarix.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import app.config.PrefsStore;
import app.file.StoragePaths;
import app2.AppContext;

import com.zallarix.widget.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagePickerUtil {

    /**
     * Result codes seen in onActivityResult: 0x65 (101) after a capture, 0x64 (100) after a
     * gallery pick.
     */
    public static final int REQUEST_CAPTURE = 0x65;
    private static String photoPath;
    private static final int REQUEST_PICK = 0x64;

    /**
     * requestCode picks the action, not the result code: 0 picks an existing image, 1 captures a
     * new one, and any other value does nothing. When storage is not mounted, a toast asks the
     * user to check the SD card.
     */
    public static void pickOrCaptureImage(AppCompatActivity activity, int requestCode) {
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!sdcardExist) {
            ToastUtil.showToastMessage("无法识别SD卡，请检查SD卡是否挂载");
            return;
        }
        if (requestCode == 0) {
            // Obtain bitmap
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_PICK);
        } else if (1 == requestCode) {
            String photoName = "osc_";
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.getDefault());
            String timestamp = timeStampFormat.format(new Date());
            photoName += timestamp + ".jpg";
            String path = StoragePaths.getPhotoDir();

            // The photo directory string is joined directly with osc_, a yyyyMMddHHmmss stamp and
            // .jpg.
            photoPath = path + photoName;
            PrefsStore store = new PrefsStore(AppContext.getInstance().getApplication(),
                    "UploadPhotoUtil");
            // Saved under photo_path in the UploadPhotoUtil preferences because the static field
            // is empty in a new process; getPhotoPath falls back to this value.
            store.putString("photo_path", photoPath);
            File file = new File(photoPath);
            // An older file with the same second-resolution name is removed so the camera writes a
            // fresh one.
            if (file.exists()) {
                file.delete();
            }

            Uri imageUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            PackageManager packageManager = activity.getPackageManager();
            // With no activity able to handle image capture, a toast says the camera does not
            // exist instead of starting the intent.
            int size = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
            if (size > 0) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", true);
                activity.startActivityForResult(intent, REQUEST_CAPTURE);
            } else {
                ToastUtil.showToastMessage("相机不存在");
            }
        }
    }

    public static void pickOrCaptureImage(@NonNull Fragment fragment, int requestCode) {
        // Returns silently when the fragment has no activity or its activity is finishing, before
        // any storage check or toast.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!sdcardExist) {
            ToastUtil.showToastMessage("无法识别SD卡，请检查SD卡是否挂载");
            return;
        }
        if (requestCode == 0) {
            // Obtain bitmap
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            fragment.startActivityForResult(intent, REQUEST_PICK);
        } else if (1 == requestCode) {
            String photoName = "osc_";
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.getDefault());
            String timestamp = timeStampFormat.format(new Date());
            photoName += timestamp + ".jpg";
            String path = StoragePaths.getPhotoDir();

            photoPath = path + photoName;
            PrefsStore store = new PrefsStore(AppContext.getInstance().getApplication(),
                    "UploadPhotoUtil");
            store.putString("photo_path", photoPath);
            File file = new File(photoPath);
            if (file.exists()) {
                file.delete();
            }

            Uri imageUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            PackageManager packageManager = fragment.getActivity().getPackageManager();
            int size = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
            if (size > 0) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", true);
                // Starting from the fragment delivers the result to the fragment's own
                // onActivityResult.
                fragment.startActivityForResult(intent, REQUEST_CAPTURE);
            } else {
                ToastUtil.showToastMessage("相机不存在");
            }
        }
    }


    /**
     * Returns the in-memory path when set; otherwise it reloads the value saved by the last
     * capture set-up and caches it.
     */
    public static String getPhotoPath() {
        if (photoPath != null) return photoPath;
        PrefsStore store = new PrefsStore(AppContext.getInstance().getApplication(), "UploadPhotoUtil");
        photoPath = store.getString("photo_path");
        return photoPath;
    }
}
