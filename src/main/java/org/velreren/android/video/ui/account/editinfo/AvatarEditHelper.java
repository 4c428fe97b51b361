/*
 * Drives the avatar and nickname part of a profile edit screen. A popup menu lets the user take a
 * photo or pick one from the gallery once the matching runtime permission is granted. The image
 * goes through a crop activity, then is decoded, processed, saved and uploaded off the main
 * thread. Activity results must be forwarded to onActivityResult by the owning fragment, and the
 * upload outcome comes back on the main thread through uploadHandler, which updates the stored
 * user info and the avatar view. The current temp image path lives in avatarPath: each picker
 * launch and each crop replaces it, and saveAvatarPath and the constructor carry it across
 * recreation.
 */
package org.velreren.android.video.ui.account.editinfo;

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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.ImageUriUtils;
import org.velreren.video.module.icommunication.CommunicationManager;

public class AvatarEditHelper implements View.OnClickListener {
    /**
     * Tag passed to LogBuffer for every log line written here.
     */
    final static String TAG = "EditNameIconViewHolder";
    /**
     * Created lazily by showAvatarMenu. The two menu choices null it after dismissing, so the next
     * call inflates a new one, while a tap on the backdrop only dismisses it.
     */
    PopupWindow avatarPopup;
    /**
     * Must be assigned by the owner before initViews, which dereferences both this and
     * nicknameEdit.
     */
    public PDraweeView avatarView;
    /**
     * Together with avatarUploaded, decides in handleBack whether back finishes the activity
     * directly.
     */
    private boolean nicknameChanged;
    private boolean avatarUploaded;
    public EditText nicknameEdit;
    private AccountBaseActivity activity;
    private Fragment fragment;
    /**
     * Cleared by saveAvatarPath so temp images survive while state is saved for recreation;
     * deleteTempFile checks it.
     */
    private boolean shouldDeleteTemp = true;
    /**
     * Base name given to EditInfoUtils both when creating temp image paths and when clearing them,
     * so both uses refer to the same files.
     */
    private String tempFileName = "EditPersonalTemp";
    /**
     * Path of the file the next activity result will read: the camera output, the pre-KitKat
     * gallery output, or the crop output.
     */
    private String avatarPath;

    /**
     * API 19 decides two things: whether gallery picking uses a crop-capable GET_CONTENT intent
     * (request 1) or a plain document pick (request 5), and whether a crop output size is set.
     */
    private static final boolean isKitKatOrLater = android.os.Build.VERSION.SDK_INT >= 19;
    private EditInfoCallback callback;
    private View anchorView;

    public void setNicknameChanged(boolean nicknameChanged) {
        this.nicknameChanged = nicknameChanged;
    }

    public boolean isAvatarUploaded() {
        return avatarUploaded;
    }

    public void setAvatarUploaded(boolean avatarUploaded) {
        this.avatarUploaded = avatarUploaded;
    }

    /**
     * Restores avatarPath under the same "mAvatarPath" key that saveAvatarPath writes, so a result
     * delivered after the activity is recreated still finds its file.
     */
    public AvatarEditHelper(AccountBaseActivity activity, Fragment fragment, EditInfoCallback callback, View anchor, Bundle savedInstanceState) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
        this.anchorView = anchor;
        if (savedInstanceState != null) {
            this.avatarPath = savedInstanceState.getString("mAvatarPath");
        }
        shouldDeleteTemp = true;
    }

    /**
     * Shows the default head icon, attaches the nickname length watcher, and puts the cursor after
     * any prefilled text.
     */
    public void initViews() {
        avatarView.setImageResource(AccountResources.DrawableRes.psdk_edit_head_icon);
        nicknameEdit.addTextChangedListener(new NicknameWatcher());
        nicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nicknameEdit.setSelection(nicknameEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the full-screen backdrop just closes the menu and keeps the instance for reuse.
        if (id == AccountResources.IdRes.avatar_root_layout) {
            if (avatarPopup != null) {
                avatarPopup.dismiss();
            }
        } else if (id == AccountResources.IdRes.avatar_popup_menu_choice_one) {
            if (avatarPopup != null && avatarPopup.isShowing()) {
                avatarPopup.dismiss();
                avatarPopup = null;
            }
            // The camera choice asks for CAMERA with request code 1. Only the granted branch opens
            // the camera, and both branches report the outcome to the SDK's user data listener.
            activity.checkPermission(Manifest.permission.CAMERA, 1,
                    new AccountBaseActivity.PermissionCallback() {
                        @Override
                        public void onPermissionResult(String permission, boolean result, boolean neverAskChecked) {
                            PassportSdk.getUserDataStore().listener().onRequestPermissionsResult_camera(activity, result, neverAskChecked);
                            if (result) {
                                launchPicker(0);

                            }
                        }

                        @Override
                        public void onPermissionDenied(boolean isShowDialog, boolean neverAskChecked) {
                            PassportSdk.getUserDataStore().listener().onNeverAskAgainChecked_camera(activity, isShowDialog, neverAskChecked);
                        }
                    });

        } else if (id == AccountResources.IdRes.avatar_popup_menu_choice_two) {
            if (avatarPopup != null && avatarPopup.isShowing()) {
                avatarPopup.dismiss();
                avatarPopup = null;
            }
            // The gallery choice asks for WRITE_EXTERNAL_STORAGE with request code 3 and opens the
            // picker only when it is granted.
            activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3,
                    new AccountBaseActivity.PermissionCallback() {
                        @Override
                        public void onPermissionResult(String permission, boolean result, boolean neverAskChecked) {
                            PassportSdk.getUserDataStore().listener().onRequestPermissionsResult_storage(activity, result, neverAskChecked);
                            if (result) {
                                launchPicker(1);
                            }
                        }

                        @Override
                        public void onPermissionDenied(boolean isShowDialog, boolean neverAskChecked) {
                            PassportSdk.getUserDataStore().listener().onNeverAskAgainChecked_storage(activity, isShowDialog, neverAskChecked);
                        }
                    });

        }
    }

    /**
     * Index 0 launches the camera with request 0. Index 1 launches the gallery with request 1 or
     * 5, depending on API level. Results arrive at the fragment.
     */
    private void launchPicker(int index) {
        // A fresh temp path is made before the switch so the camera or the pre-KitKat cropper
        // writes into it and onActivityResult reads the same file.
        avatarPath = EditInfoUtils.createImageFilePath(activity, tempFileName);
        Uri cameraUri = ImageUriUtils.getUri(activity, avatarPath);
        switch (index) {
            case 0:
                // take photo: use camera, and store output to temp
                if (cameraUri != null && EditInfoUtils.isNonEmptyFile(cameraUri)) {
                    // Removing a leftover file means the non-empty check in onActivityResult
                    // passes only if the camera wrote a new image.
                    File file = new File(cameraUri.getPath());
                    file.delete();
                }

                Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intentFromCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentFromCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // If no camera activity can start, the failure is only logged and the URI grant
                // below still runs.
                try {
                    fragment.startActivityForResult(intentFromCamera, 0x00);
                } catch (Exception ex) {
                    LogBuffer.logFormat(TAG, "startActivityForResult:%s", ex.getMessage());
                }
                ImageUriUtils.grantUriPermissions(activity, intentFromCamera, cameraUri);
                break;
            case 1:
                // from album
                if (!isKitKatOrLater) {
                    // Before API 19 the gallery intent itself asks for a 1:1 crop at 300 by 300 in
                    // JPEG, written to cameraUri. Its result (request 1) is therefore processed
                    // like a crop result, with no separate crop step.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    intent.setType("image/*");
                    //裁剪
                    intent.putExtra("crop", "true");
                    //宽高比例，1:1
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    //输出的图片尺寸
                    intent.putExtra("outputX", 300);
                    intent.putExtra("outputY", 300);
                    intent.putExtra("scale", false);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", false);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        fragment.startActivityForResult(intent, 0x01);
                    } catch (Exception ex) {
                        LogBuffer.log(TAG, ex.toString());
                    }

                } else {
                    // From API 19 the picker only returns a URI in the result intent (request 5).
                    // onActivityResult turns that into a file, copies it and then crops it.
                    Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    albumIntent.setType("image/*");
                    albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        fragment.startActivityForResult(albumIntent, 5);
                    } catch (Exception ex) {
                        LogBuffer.log(TAG, ex.toString());
                    }
                }
                break;
        }
    }

    /**
     * handle activity result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Resolved from avatarPath before branching; cases 1 and 2 skip all work when it is null.
        Uri cameraUri = ImageUriUtils.getUri(activity, avatarPath);
        // A camera result is accepted whenever the output file is non-empty, even if resultCode is
        // not RESULT_OK. Case 0 below only runs when the file is empty yet the result is OK.
        if (requestCode == 0 && EditInfoUtils.isNonEmptyFile(cameraUri)) {
            EditInfoUtils.fixImageOrientation(avatarPath);
            cropImage(cameraUri);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    EditInfoUtils.fixImageOrientation(avatarPath);

                    // crop image
                    cropImage(cameraUri);
                    break;
                // Request 1 (pre-KitKat cropped gallery pick) and request 2 (crop result) do the
                // same work. Loading is shown, then the serial executor decodes a downsampled
                // bitmap from avatarPath, processes it, overwrites the file, recycles the bitmap
                // and uploads.
                case 1:
                    if (cameraUri != null) {
                        callback.showLoading();
                        // SERIAL_EXECUTOR runs these jobs one after another off the main thread;
                        // uploadHandler later hides the loading state.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (activity == null) {
                                        return;
                                    }
                                    Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(activity, avatarPath);
                                    if (bitmap != null) {
                                        BitmapUtils.processBitmap(bitmap);
                                        BitmapUtils.saveBitmap(avatarPath, bitmap);
                                        bitmap.recycle();
                                    }
                                    // The upload still runs when decoding returned null, sending
                                    // whatever file sits at avatarPath.
                                    uploadAvatarFile();
                                } catch (Throwable ex) {
                                    LogBuffer.log(TAG, ex.toString());
                                }
                            }
                        });
                    }
                    break;
                // Result of cropImage. By this point avatarPath already names the crop output,
                // because cropImage replaced it before launching.
                case 2:
                    if (cameraUri != null) {
                        callback.showLoading();
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (activity == null) {
                                        return;
                                    }
                                    Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(activity, avatarPath);
                                    if (bitmap != null) {
                                        BitmapUtils.processBitmap(bitmap);
                                        BitmapUtils.saveBitmap(avatarPath, bitmap);
                                        bitmap.recycle();
                                    }
                                    uploadAvatarFile();
                                } catch (Exception ex) {
                                    LogBuffer.log(TAG, ex.toString());
                                }
                            }
                        });
                    }
                    break;
                // Document pick from API 19. The URI is resolved first as a document URI, then as
                // a plain content URI. A file that exists is copied to a new temp path, which
                // becomes the crop input. An empty path or a missing file ends here with nothing
                // shown.
                case 5:
                    if (imageReturnIntent != null) {
                        String imagePath = EditInfoUtils.getPathFromDocumentUri(activity.getContentResolver(), imageReturnIntent.getData());
                        if (StringUtils.isEmpty(imagePath)) {
                            imagePath = EditInfoUtils.getPathFromUri(activity.getContentResolver(), imageReturnIntent.getData());
                        }
                        if (!StringUtils.isEmpty(imagePath)) {
                            File file = new File(imagePath);
                            if (file.exists()) {
                                FileInputStream inputStream = null;
                                try {
                                    inputStream = new FileInputStream(file);
                                    String newPath = EditInfoUtils.createImageFilePath(activity, tempFileName);
                                    EditInfoUtils.copyStreamToFile(newPath, inputStream);
                                    // cropImage then points avatarPath at yet another new temp
                                    // file for the crop output.
                                    cropImage(ImageUriUtils.getUri(activity, newPath));
                                } catch (FileNotFoundException ex) {
                                    LogBuffer.logFormat(TAG, "cropImageUri:%s", ex.getMessage());
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException ex) {
                                            LogBuffer.logFormat(TAG, "inputStream.close:%s", ex.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        } else {
            callback.onPickCancelled();
        }
    }

    /**
     * Runs on the executor thread and returns without a request when no path is known.
     */
    private void uploadAvatarFile() {
        if (avatarPath == null || StringUtils.isEmpty(avatarPath)) {
            return;
        }
        EditInfoRequest request = new EditInfoRequest();
        // Passing uploadHandler lets the request report back through it; the handler is bound to
        // the main looper.
        request.setHandler(uploadHandler);
        if (!StringUtils.isEmpty(avatarPath)) {
            // The current user is fetched from the passport module with message 101, and its
            // cookie_qencry value is sent with the path into updateInfo.
            UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(101));
            request.updateInfo(avatarPath, userInfo.getLoginResponse().cookie_qencry);
        }
    }

    /**
     * Crops the image at cameraUri to a square under request code 2, writing JPEG to a new temp
     * file. The output is 200 by 200 from API 19; below that no size is set.
     */
    private void cropImage(Uri cameraUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(cameraUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        if (isKitKatOrLater) {
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
        }
        cropIntent.putExtra("scale", true);
        // Replacing avatarPath here makes the request 2 handler read the cropped output instead of
        // the source image.
        avatarPath = EditInfoUtils.createImageFilePath(activity, tempFileName); // reset path

        Uri cropUri = ImageUriUtils.getUri(activity, avatarPath);
        // If no URI can be made for the output file, a toast is shown and no crop starts, so no
        // request 2 result arrives.
        if (cropUri == null) {
            PassportSdk.getAccountStore().toast(activity, "请插入内存卡后重试");
            return;
        }
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // compress
        cropIntent.putExtra("noFaceDetection", true); // no face detection
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            fragment.startActivityForResult(cropIntent, 0x02);
        } catch (Exception ex) {
            LogBuffer.log(TAG, ex.toString());
        }
        ImageUriUtils.grantUriPermissions(activity, cropIntent, cropUri);
    }

    /**
     * Receives the upload outcome. A message with what 0x01 carries the new avatar URL in obj;
     * 0x02 may carry an error code string. Both hide the loading state, and nothing is done once
     * activity is null.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0x01:
                    avatarUploaded = true;
                    callback.hideLoading();
                    PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_upload_avator_success);
                    // The URL goes to the callback first, then updateAvatarIcon saves it into the
                    // user info and shows it.
                    String avatarUrl = (String) msg.obj;
                    callback.updateAvatarUrl(avatarUrl);
                    if (!StringUtils.isEmpty(avatarUrl)) {
                        callback.showFallbackAvatar();
                    }
                    updateAvatarIcon(avatarUrl);
                    break;
                case 0x02:
                    callback.hideLoading();
                    if (msg.obj instanceof String) {
                        String errCode = (String) msg.obj;
                        // Codes starting with P00181 carry a message after '#'. For "P00181#text",
                        // indexOf returns 6 and the dialog shows "text"; without a '#', indexOf is
                        // -1 and the whole string is shown.
                        if (errCode.startsWith("P00181")) {
                            int ordinal = errCode.indexOf("#");
                            AccountDialogs.showSilentOkDialog(
                                    activity,
                                    errCode.substring(ordinal + 1), null);
                        } else {
                            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_upload_avator_failure);
                        }
                    } else {
                        PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_upload_avator_failure);
                    }
                    break;
            }
        }
    };

    /**
     * Works on a copy of the user info: sets its icon when a login response exists, stores it back
     * through setUserInfo, then loads the URL into avatarView.
     */
    public void updateAvatarIcon(String iconUrl) {
        UserInfo userInfo = PassportSdk.getUserCopy();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = iconUrl;
        }
        PassportSdk.setUserInfo(userInfo);
        avatarView.setImageURI(Uri.parse(iconUrl));
    }

    /**
     * Only onTextChanged acts; the other two TextWatcher hooks are empty.
     */
    private class NicknameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String nickStr = nicknameEdit.getText().toString();
            // Length is counted in encoded bytes, not characters. With Android's default UTF-8,
            // ten CJK characters are 30 bytes and pass, while eleven are 33 and only raise a
            // toast, without telling the callback.
            if (nickStr.getBytes().length > 30) {
                PassportSdk.getAccountStore().toast(activity, "昵称必须是4~30位字符串");
            } else {
                callback.onNicknameChanged(nickStr);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Builds the full-screen menu once, wiring both choices and the backdrop to this listener,
     * then shows it centred over anchorView.
     */
    public void showAvatarMenu() {
        if (avatarPopup == null) {
            View avatarLayout = LayoutInflater.from(activity)
                    .inflate(AccountResources.LayoutRes.psdk_avatar_modify_popup_menu_layout, null);
            avatarPopup = new PopupWindow(avatarLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            avatarLayout.findViewById(AccountResources.IdRes.avatar_popup_menu_choice_one)
                    .setOnClickListener(this);
            avatarLayout.findViewById(AccountResources.IdRes.avatar_popup_menu_choice_two)
                    .setOnClickListener(this);
            avatarLayout.findViewById(AccountResources.IdRes.avatar_root_layout)
                    .setOnClickListener(this);
        }
        avatarPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * Besides storing the path, this turns off temp cleanup, because the restored instance will
     * still need the file.
     */
    public void saveAvatarPath(Bundle outState) {
        outState.putString("mAvatarPath", avatarPath);
        shouldDeleteTemp = false;
    }

    /**
     * Closes the menu but keeps the instance for the next showAvatarMenu.
     */
    public void onPause() {
        if (avatarPopup != null && avatarPopup.isShowing()) {
            avatarPopup.dismiss();
        }
    }

    /**
     * Removes the temp images unless saveAvatarPath ran earlier.
     */
    public void deleteTempFile() {
        if (shouldDeleteTemp) {
            EditInfoUtils.clearTempFiles(activity, tempFileName);
        }
    }

    /**
     * Returns true when back was consumed. It first closes an open menu; otherwise it finishes the
     * activity once both the nickname-changed and avatar-uploaded flags are set. In all other
     * cases the caller handles back.
     */
    public boolean handleBack() {
        if (avatarPopup != null && avatarPopup.isShowing()) {
            avatarPopup.dismiss();
            return true;
        }
        if (nicknameChanged && avatarUploaded) {
            activity.finish();
            return true;
        }
        return false;
    }
}
