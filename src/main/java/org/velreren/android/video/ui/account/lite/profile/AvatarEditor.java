/*
 * Lets the user replace their avatar. A source choice from the view first asks for a permission,
 * then opens the camera or an image picker. The returned image goes through the system crop
 * activity, and is then shrunk, saved again and uploaded from a background executor. The
 * avatarPath field carries the working file between these steps, so it is written to and read back
 * from the instance-state Bundle in case the activity is recreated while an outside app is open.
 * Request codes tie each launched intent to its branch in onActivityResult, which receives the
 * fragment's results. The upload result comes back as a message on the main-thread handler, which
 * updates the stored user and notifies the callback.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.editinfo.EditInfoCallback;
import org.velreren.android.video.ui.account.editinfo.EditInfoRequest;
import org.velreren.android.video.ui.account.editinfo.EditInfoUtils;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.ImageUriUtils;
import org.velreren.video.module.icommunication.CommunicationManager;

public class AvatarEditor {
    private boolean enabled = true;
    /**
     * API level 19 and up use the document picker (request 5) and give crop a 200x200 output.
     * Earlier levels ask the picker itself to crop to 300x300 (request 1).
     */
    private static final boolean kitKatOrLater = Build.VERSION.SDK_INT >= 19;
    // Receives the upload result: 1 = success (obj is the new icon url), 2 = failure
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Nothing is shown or updated while no host is attached.
            if (host != null) {
                switch (msg.what) {
                    case 1:
                        uploaded = true;
                        callback.hideLoading();
                        PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_upload_avator_success);
                        String url = (String) msg.obj;
                        // The stored user is updated first, so it already carries the new url when
                        // the callback runs.
                        updateLocalIcon(url);
                        callback.updateAvatarUrl(url);
                        break;
                    case 2:
                        callback.hideLoading();
                        // A failure string starting with "P00181" carries its display text after
                        // the first "#", e.g. "P00181#text" shows "text" in a dialog. If there is
                        // no "#", indexOf gives -1 and substring(0) shows the whole string. Any
                        // other failure object, including a non-String one, shows the generic
                        // failure toast.
                        if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                            String msgStr = (String) msg.obj;
                            int index = msgStr.indexOf("#");
                            AccountDialogs.showSilentOkDialog(host, msgStr.substring(index + 1),
                                    null);
                        } else {
                            PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_upload_avator_failure);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Activity used for permission checks, content resolution, file paths and toasts.
     */
    private AccountBaseActivity host;
    /**
     * Every outside activity is started through the fragment, so results arrive at the fragment
     * rather than at host.
     */
    private Fragment fragment;
    /**
     * Path of the current working image. It is rewritten by launchImageSource and cropImage, and
     * read by onActivityResult and uploadAvatar.
     */
    private String avatarPath;
    /**
     * Base name given to createImageFilePath for every working file.
     */
    private String tempFileName = "EditPersonalTemp";
    private EditInfoCallback callback;
    private boolean uploaded;

    public AvatarEditor(
            AccountBaseActivity host,
            Fragment fragment,
            EditInfoCallback callback,
            View container,
            Bundle savedInstanceState) {
        this.host = host;
        this.fragment = fragment;
        this.callback = callback;
        // The camera or crop app may return after the activity was recreated. Without the restored
        // path, onActivityResult would build its uri from null. The key matches the one used in
        // saveAvatarPath.
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("mAvatarPath");
        }

        enabled = true;
    }


    /**
     * Uses the same key the constructor reads back, so the working path survives recreation.
     */
    public void saveAvatarPath(Bundle outState) {
        outState.putString("mAvatarPath", avatarPath);
    }

    /**
     * Only the two image-source view ids start anything; any other id is ignored. The camera needs
     * CAMERA permission (request 1) and the gallery needs WRITE_EXTERNAL_STORAGE (request 3). Each
     * result and each denial is reported to the client listener, and the source opens only when
     * permission is granted.
     */
    public void onSourceSelected(int viewId) {
        if (viewId == AccountResources.IdRes.psdk_half_info_images_left) {
            host.checkPermission(Manifest.permission.CAMERA, 1, new AccountBaseActivity.PermissionCallback() {
                @Override
                public void onPermissionResult(String permission, boolean permissionWasGranted, boolean neverAskAgainWasChecked) {
                    PassportSdk.getClient().listener().onRequestPermissionsResult_camera(host, permissionWasGranted, neverAskAgainWasChecked);
                    if (permissionWasGranted) {
                        launchImageSource(0);
                    }
                }

                @Override
                public void onPermissionDenied(boolean neverAskAgainWasChecked, boolean shouldShowRequestRationaleFlag) {
                    PassportSdk.getClient().listener().onNeverAskAgainChecked_camera(host, neverAskAgainWasChecked, shouldShowRequestRationaleFlag);
                }
            });
        } else if (viewId == AccountResources.IdRes.psdk_half_info_images_right) {
            host.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new AccountBaseActivity.PermissionCallback() {
                @Override
                public void onPermissionResult(String permission, boolean permissionWasGranted, boolean neverAskAgainWasChecked) {
                    PassportSdk.getClient().listener().onRequestPermissionsResult_storage(host, permissionWasGranted, neverAskAgainWasChecked);
                    if (permissionWasGranted) {
                        launchImageSource(1);
                    }
                }

                @Override
                public void onPermissionDenied(boolean neverAskAgainWasChecked, boolean shouldShowRequestRationaleFlag) {
                    PassportSdk.getClient().listener().onNeverAskAgainChecked_storage(host, neverAskAgainWasChecked, shouldShowRequestRationaleFlag);
                }
            });
        }
    }

    // picSource: 0 = camera, 1 = gallery
    private void launchImageSource(int picSource) {

        // A fresh target path is created before either source, so the camera and the pre-19 picker
        // write into it.
        avatarPath = EditInfoUtils.createImageFilePath(host, tempFileName);
        Uri imageUri = ImageUriUtils.getUri(host, avatarPath);

        switch (picSource) {
            case 0:
                Intent intent = null;
                // A leftover non-empty file at the target is deleted. That way, a non-empty file
                // seen later in onActivityResult can only have been written by this capture.
                if (null != imageUri && EditInfoUtils.isNonEmptyFile(imageUri)) {
                    new File(imageUri.getPath()).delete();
                }
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    fragment.startActivityForResult(intent, 0);
                } catch (Exception e) {
                    LogBuffer.logFormat("EditNameIconViewHolder", "startActivityForResult:%s", e.getMessage());
                }
                ImageUriUtils.grantUriPermissions(host, intent, imageUri);
                break;
            case 1:
                // Before API 19 the picker itself crops to a square 300x300 JPEG at imageUri and
                // returns under request 1. From API 19 on, a plain openable image is picked under
                // request 5 and cropped afterwards.
                if (!kitKatOrLater) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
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

    // requestCode: 0 = camera, 1 = legacy gallery crop, 2 = crop, 5 = document picker
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Rebuilt from avatarPath, which is why that path must survive recreation. The request 5
        // branch does not use it.
        Uri uri = ImageUriUtils.getUri(host, avatarPath);
        // A non-empty capture file is cropped even when resultCode is not RESULT_OK, since
        // some camera apps report a failure after saving.
        if (requestCode == 0 && EditInfoUtils.isNonEmptyFile(uri)) {
            EditInfoUtils.fixImageOrientation(avatarPath);
            cropImage(uri);
        } else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 0:
                        EditInfoUtils.fixImageOrientation(avatarPath);
                        cropImage(uri);
                        break;
                    case 1:
                        // The picker has already written the cropped image to avatarPath. Loading
                        // is shown on the main thread, then the decode, process, save and upload
                        // steps run one task at a time on the serial executor. Because the
                        // request's handler is on the main looper, hideLoading runs back on the
                        // main thread.
                        if (uri != null) {

                            callback.showLoading();
                            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (host != null) {
                                            // A null bitmap skips processing, but the file at
                                            // avatarPath is still uploaded.
                                            Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(host, avatarPath);
                                            if (null != bitmap) {
                                                BitmapUtils.processBitmap(bitmap);
                                                BitmapUtils.saveBitmap(avatarPath, bitmap);
                                                bitmap.recycle();
                                            }

                                            uploadAvatar();
                                        }
                                    } catch (Throwable e) {
                                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                                    }
                                }
                            });
                        }
                        break;
                    // Result of cropImage, which pointed avatarPath at its output file. It is
                    // processed and uploaded the same way as request 1.
                    case 2:
                        if (uri != null) {
                            callback.showLoading();
                            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (host != null) {
                                            Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(host, avatarPath);
                                            if (null != bitmap) {
                                                BitmapUtils.processBitmap(bitmap);
                                                BitmapUtils.saveBitmap(avatarPath, bitmap);
                                                bitmap.recycle();
                                            }

                                            uploadAvatar();
                                        }
                                    } catch (Exception e) {
                                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                                    }
                                }
                            });
                        }
                        break;
                    case 5:
                        // The picked document is first resolved as a document uri, then as an
                        // ordinary content uri. If neither gives an existing file, the branch ends
                        // without any callback.
                        if (data != null) {
                            String realFilePath = "";
                            realFilePath = EditInfoUtils.getPathFromDocumentUri(host.getContentResolver(), data.getData());
                            if(StringUtils.isEmpty(realFilePath)){
                                realFilePath = EditInfoUtils.getPathFromUri(host.getContentResolver(),data.getData());
                            }
                            if (StringUtils.isEmpty(realFilePath)) {
                                break;
                            }

                            File file = new File(realFilePath);
                            if (!file.exists()) {
                                break;
                            }

                            // Copy the picked file into the temp file before cropping it
                            FileInputStream inputStream = null;
                            try {
                                inputStream = new FileInputStream(file);
                                // The copy goes to a working file, and cropImage then sets
                                // avatarPath to its own output path. So request 2 uploads the crop
                                // result, not this copy.
                                String saveCropRealPath = EditInfoUtils.createImageFilePath(host, tempFileName);
                                EditInfoUtils.copyStreamToFile(saveCropRealPath, inputStream);
                                cropImage(ImageUriUtils.getUri(host, saveCropRealPath));

                            } catch (FileNotFoundException e) {
                                LogBuffer.logFormat("EditNameIconViewHolder", "cropImageUri:%s", e.getMessage());
                            } finally {
                                if (null != inputStream) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        LogBuffer.logFormat("EditNameIconViewHolder", "inputStream.close:%s", e.getMessage());
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A non-OK result for any request reports cancellation, unless request 0 already
                // left a non-empty capture file.
                callback.onPickCancelled();
            }
        }
    }


    /**
     * Runs on the serial executor thread. The request gets the main-thread handler, so its outcome
     * is handled there. A null or empty path uploads nothing. Otherwise the file is sent together
     * with the current user's cookie_qencry, fetched through the passport module with
     * PassportExBean.obtain(101).
     */
    private void uploadAvatar() {
        if (avatarPath == null || StringUtils.isEmpty(avatarPath)) {
            return;
        }

        EditInfoRequest request = new EditInfoRequest();
        request.setHandler(handler);
        if (!StringUtils.isEmpty(avatarPath)) {
            UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(101));
            request.updateInfo(avatarPath, userInfo.getLoginResponse().cookie_qencry);
        }
    }


    /**
     * Starts the system crop activity on uri with a square aspect; from API 19 on it also asks for
     * a 200x200 output. The output goes to a new working file stored in avatarPath, which request
     * 2 later uploads. If no uri can be made for that file, the psdk_half_info_enter_sdcard toast
     * is shown and nothing is launched.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (kitKatOrLater) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        avatarPath = EditInfoUtils.createImageFilePath(host, tempFileName);
        Uri cropImageUri = ImageUriUtils.getUri(host, avatarPath);

        if (cropImageUri == null) {
            PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_half_info_enter_sdcard);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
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

            ImageUriUtils.grantUriPermissions(host, intent, cropImageUri);
        }
    }

    /**
     * Writes the url into the current user's login response and stores the user back, so later
     * reads see the new avatar. The user is stored again even when it has no login response.
     */
    public void updateLocalIcon(String url) {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = url;
        }
        PassportSdk.setUserInfo(userInfo);
    }
}
