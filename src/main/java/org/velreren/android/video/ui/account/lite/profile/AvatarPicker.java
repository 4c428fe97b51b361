/*
 * Lets the user pick a profile avatar from the camera or the gallery, crops it to a square image
 * and reports the resulting file path. A click first passes a runtime permission check, then
 * launchPicker starts the camera or gallery activity through the fragment. onActivityResult, fed
 * by the host, routes each request code on to the system crop activity and finally to a background
 * step that re-encodes the file and calls the callback. The field avatarPath is the state shared
 * by these steps: each launch and each crop points it at a fresh temporary file, and
 * saveAvatarPath with the constructor carries it across activity recreation.
 */
package org.velreren.android.video.ui.account.lite.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.editinfo.EditInfoCallback;
import org.velreren.android.video.ui.account.editinfo.EditInfoUtils;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.ImageUriUtils;

public class AvatarPicker {//NOSONAR
    /**
     * Computed once per process. It picks the gallery flow in launchPicker (crop extras sent with
     * the pick before KitKat, a plain openable pick from KitKat on) and decides whether startCrop
     * asks for a fixed output size.
     */
    private final static boolean sdkAtLeastKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Directory name handed to EditInfoUtils.createImageFilePath for every temporary capture, copy
     * and crop file.
     */
    private String tempDirName = "EditPersonalTemp";
    private AccountBaseActivity permissionChecker;
    private Fragment fragment;
    private EditInfoCallback callback;
    private View view;
    private boolean ready;
    /**
     * Path of the file the next result should read: the camera target after launchPicker, then the
     * crop output after startCrop. It stays null until a picker is launched or saved state
     * restores it.
     */
    private String avatarPath;

    public AvatarPicker(AccountBaseActivity permissionChecker, Fragment fragment, EditInfoCallback callback, View view, Bundle savedInstanceState) {
        this.permissionChecker = permissionChecker;
        this.fragment = fragment;
        this.callback = callback;
        this.view = view;
        // Restores the path under the key "mAvatarPath" so a result that arrives after the
        // activity is recreated still finds its file; saveAvatarPath writes it.
        if (savedInstanceState != null)
            avatarPath = savedInstanceState.getString("mAvatarPath");

        ready = true;
    }

    /**
     * Call this from the host's state-saving hook with the bundle the constructor later receives;
     * otherwise a camera or crop result that arrives after recreation reads a null path.
     */
    public void saveAvatarPath(Bundle outState) {
        outState.putString("mAvatarPath", avatarPath);
    }

    // --------------- 头像设置 ---------------

    /**
     * 打开拍照/本地图库页面
     */
    public void onAvatarOptionClick(int drawableId) {//NOSONAR
        // The left option is the camera (permission request code 1, picker type 0) and the right
        // one the gallery (storage permission, request code 3, picker type 1); any other id does
        // nothing.
        if (drawableId == AccountResources.IdRes.psdk_half_info_images_left) {
            // 拍照
            permissionChecker.checkPermission(Manifest.permission.CAMERA, 1, new AccountBaseActivity.PermissionCallback() {
                @Override
                public void onPermissionResult(String permission, boolean permissionRequired, boolean neverRemind) {
                    PassportSdk.getUserDataStore().listener().onRequestPermissionsResult_camera(permissionChecker, permissionRequired, neverRemind);
                    // The SDK listener is always told first, and the picker starts only when
                    // permissionRequired is true; the gallery branch below follows the same rule.
                    if (permissionRequired) {
                        launchPicker(0);
                    }
                }

                @Override
                public void onPermissionDenied(boolean permissionRequired, boolean neverRemind) {
                    PassportSdk.getUserDataStore().listener().onNeverAskAgainChecked_camera(permissionChecker, permissionRequired, neverRemind);
                }
            });
        } else if (drawableId == AccountResources.IdRes.psdk_half_info_images_right) {
            // 从相册选择
            permissionChecker.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new AccountBaseActivity.PermissionCallback() {
                @Override
                public void onPermissionResult(String permission, boolean permissionRequired, boolean neverRemind) {
                    PassportSdk.getUserDataStore().listener().onRequestPermissionsResult_storage(permissionChecker, permissionRequired, neverRemind);
                    if (permissionRequired) {
                        launchPicker(1);
                    }
                }

                @Override
                public void onPermissionDenied(boolean permissionRequired, boolean neverRemind) {
                    PassportSdk.getUserDataStore().listener().onNeverAskAgainChecked_storage(permissionChecker, permissionRequired, neverRemind);
                }
            });
        }
    }

    /**
     * 准备选取头像用的参数接口和回调
     */
    private void launchPicker(int type) {
        // Every launch allocates a new temporary path and replaces whatever avatarPath held, so
        // onActivityResult reads the file of the most recent launch.
        avatarPath = EditInfoUtils.createImageFilePath(permissionChecker, tempDirName);

        Uri uri = ImageUriUtils.getUri(permissionChecker, avatarPath);
        Intent intent;
        switch (type) {
            case 0:
                // A non-empty file already at the target is removed, because onActivityResult
                // treats a non-empty file as a successful capture and must see only what the
                // camera writes this time.
                if (uri != null && EditInfoUtils.isNonEmptyFile(uri)) {
                    File file = new File(uri.getPath());
                    file.delete();
                }

                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to uri instead of returning a thumbnail; the
                // read and write grant flags let the camera app open that uri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    fragment.startActivityForResult(intent, 0);
                } catch (Exception e) {
                    LogBuffer.logFormat("EditNameIconViewHolder", "startActivityForResult:%s", e.getMessage());
                }
                // The grants run after the launch attempt, even when that attempt failed and was
                // only logged.
                ImageUriUtils.grantUriPermissions(permissionChecker, intent, uri);
                break;

            case 1:
                if (!sdkAtLeastKitKat) {
                    // Before KitKat the picker itself is asked to crop to a 1:1, 300 by 300 JPEG
                    // written to uri, so the result arrives as request code 1 with no separate
                    // crop step.
                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.setType("image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 300);
                    intent.putExtra("outputY", 300);
                    intent.putExtra("scale", false);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", false);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        fragment.startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                    }
                } else {
                    // From KitKat on only the selection is requested; the chosen image returns as
                    // request code 5 and is copied and cropped in onActivityResult.
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        fragment.startActivityForResult(intent, 5);
                    } catch (Exception e) {
                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 头像选取结果处理
     * 请求码：0 拍照，1 相册（带裁剪），2 裁剪结果，5 相册（KitKat及以上）
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {//NOSONAR
        // Rebuilt from avatarPath, which launchPicker or startCrop set or the constructor
        // restored, so it points at the file the finishing activity was told to write.
        Uri uri = ImageUriUtils.getUri(permissionChecker, avatarPath);
        // A non-empty capture file counts as success even when resultCode is not RESULT_OK. For
        // example, a camera that writes the photo but returns RESULT_CANCELED still leads to
        // orientation fixing and cropping.
        if (requestCode == 0
                && EditInfoUtils.isNonEmptyFile(uri)) {
            EditInfoUtils.fixImageOrientation(avatarPath);
            startCrop(uri);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    EditInfoUtils.fixImageOrientation(avatarPath);
                    startCrop(uri);
                    break;

                case 1:
                    if (uri != null) {
                        // Decoding and re-saving run on the shared serial executor, one job at a
                        // time. notifyAvatarUpdated therefore runs on that executor thread, and it
                        // is called even when decoding returns null.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {//NOSONAR
                            @Override
                            public void run() {
                                try {
                                    if (permissionChecker != null) {
                                        Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(permissionChecker, avatarPath);
                                        if (bitmap != null) {
                                            // The processed bitmap overwrites the file at
                                            // avatarPath and is recycled afterwards, so nothing
                                            // may touch it after saveBitmap.
                                            BitmapUtils.processBitmap(bitmap);
                                            BitmapUtils.saveBitmap(avatarPath, bitmap);
                                            bitmap.recycle();
                                        }

                                        notifyAvatarUpdated();
                                    }
                                } catch (Throwable throwable) {
                                    LogBuffer.log("EditNameIconViewHolder", throwable.toString());
                                }
                            }
                        });
                    }
                    break;

                // Crop result: the same re-encode as case 1, applied to the crop output that
                // startCrop placed at avatarPath. Here only Exception is caught, while case 1
                // catches every Throwable.
                case 2:
                    if (uri != null) {
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {//NOSONAR
                            @Override
                            public void run() {
                                try {
                                    if (permissionChecker != null) {
                                        Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(permissionChecker, avatarPath);
                                        if (bitmap != null) {
                                            BitmapUtils.processBitmap(bitmap);
                                            BitmapUtils.saveBitmap(avatarPath, bitmap);
                                            bitmap.recycle();
                                        }

                                        notifyAvatarUpdated();
                                    }
                                } catch (Exception e) {
                                    LogBuffer.log("EditNameIconViewHolder", e.toString());
                                }
                            }
                        });
                    }
                    break;

                case 5:
                    Uri url = null;
                    if (data != null) {
                        // The document-provider lookup runs first, and the generic content lookup
                        // runs only when it returns an empty path. If both fail, or the file does
                        // not exist, nothing happens and no callback fires.
                        String path = EditInfoUtils.getPathFromDocumentUri(permissionChecker.getContentResolver(), data.getData());
                        if (StringUtils.isEmpty(path))
                            path = EditInfoUtils.getPathFromUri(permissionChecker.getContentResolver(), data.getData());

                        if (!StringUtils.isEmpty(path)) {
                            FileInputStream inputStream = null;
                            File file = new File(path);
                            if (file.exists()) {
                                try {
                                    inputStream = new FileInputStream(file);
                                    // The picked image is copied into a new temporary file so the
                                    // crop works on a local uri. avatarPath is left as it is here
                                    // because startCrop assigns its own output path.
                                    String target = EditInfoUtils.createImageFilePath(permissionChecker, tempDirName);
                                    EditInfoUtils.copyStreamToFile(target, inputStream);
                                    url = ImageUriUtils.getUri(permissionChecker, target);
                                    startCrop(url);
                                } catch (FileNotFoundException e) {
                                    LogBuffer.logFormat("EditNameIconViewHolder", "cropImageUri:%s", e.getMessage());
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            LogBuffer.logFormat("EditNameIconViewHolder", "inputStream.close:%s", e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        } else {
            // Reached for a cancelled or failed result of any request code, except a camera result
            // that left a non-empty file.
            callback.onPickCancelled();
        }
    }

    /**
     * 通知回调头像已更新
     */
    private void notifyAvatarUpdated() {
        // Reports a local file path; it runs on whichever thread calls it, which for cases 1 and 2
        // is the serial executor.
        callback.updateAvatarUrl(avatarPath);
    }

    /**
     * 通过android的裁剪工具裁剪图片
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Before KitKat no output size is set, so the crop activity chooses one; from KitKat on
        // the output is fixed at 200 by 200.
        if (sdkAtLeastKitKat) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        // The crop output goes to a fresh path stored in avatarPath before launching, so the
        // request code 2 result reads that file. If no uri can be made for it, a toast asks for
        // storage and the crop is skipped, but avatarPath keeps the new path.
        avatarPath = EditInfoUtils.createImageFilePath(permissionChecker, tempDirName);
        Uri cropUri = ImageUriUtils.getUri(permissionChecker, avatarPath);
        if (cropUri == null) {
            PassportSdk.getAccountStore().toast(permissionChecker, AccountResources.StringRes.psdk_half_info_enter_sdcard);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, 2);
        } catch (Exception e) {
            LogBuffer.log("EditNameIconViewHolder", e.toString());
        }
        // As in the camera flow, the grants for cropUri are issued after the launch attempt.
        ImageUriUtils.grantUriPermissions(permissionChecker, intent, cropUri);
    }
}
