/*
 * Lets the user choose an avatar source in a bottom dialog and routes the result to the screen
 * that opened it. A caller type is read from the arguments in onCreate, kept across recreation in
 * onSaveInstanceState, and decides in handleSelection where the picked path goes. The two option
 * views hand their view ids to an AvatarEditor, which receives activity results through
 * onActivityResult and reports the chosen local path back through updateAvatarUrl. Back passes an
 * empty path, close passes null, and types other than 1000 and 1002 finish the host activity.
 */
package org.velreren.android.video.ui.account.lite.halfinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.editinfo.EditInfoCallback;
import org.velreren.android.video.ui.account.lite.BaseLiteDialog;
import org.velreren.android.video.ui.account.lite.profile.AvatarEditor;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;

/**
 * Implements EditInfoCallback only so the AvatarEditor can call back into it; the nickname and
 * fallback callbacks are left empty.
 */
public class PhotoSelectDialog extends BaseLiteDialog implements EditInfoCallback {
    private TextView imagesLeftView;
    private TextView imagesRightView;
    private ImageView closeButton;
    private ImageView backButton;
    private View contentView;
    /**
     * Created in onCreateDialog, so onSaveInstanceState and onActivityResult rely on the dialog
     * having been built before they run.
     */
    private AvatarEditor imageHelper;
    private int fromType;

    public static void show(FragmentActivity activity, int from) {
        PhotoSelectDialog dialog = newInstance(from);
        dialog.show(activity.getSupportFragmentManager(), "LitePhotoSelectUI");
    }

    /**
     * The caller type is stored under the same key that onCreate and onSaveInstanceState use, so
     * all three must keep that key string in step.
     */
    public static PhotoSelectDialog newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt("LitePhotoSelectUI_FROM", from);
        PhotoSelectDialog fragment = new PhotoSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    protected View createContentView() {
        return View.inflate(hostActivity,
                AccountResources.LayoutRes.psdk_half_info_pic_select, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the type comes from the arguments; after recreation the saved value
        // wins, though both hold the same number unless the arguments were changed.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                fromType = arguments.getInt("LitePhotoSelectUI_FROM");
            }
        } else {
            fromType = savedInstanceState.getInt("LitePhotoSelectUI_FROM");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper adds its own pending avatar path to the same Bundle so a capture started
        // before recreation can still complete.
        outState.putInt("LitePhotoSelectUI_FROM", fromType);
        imageHelper.saveAvatarPath(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();
        //初始化头像点击事件的类，统一处理
        imageHelper = new AvatarEditor(hostActivity, this, this,
                contentView, savedInstanceState);
        closeButton = (ImageView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_close);
        backButton = (ImageView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_back);
        backButton.setVisibility(View.VISIBLE);

        imagesLeftView = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_images_left);
        imagesRightView = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_images_right);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back forwards an empty string, which gives the next screen an empty path rather
                // than null; with type 1002 that opens SingleAvatarDialog showing the placeholder.
                handleSelection(fromType, "");
            }
        });

        imagesLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options share one handler; the helper tells them apart by the clicked view
                // id, so the layout ids must match what the helper expects.
                imageHelper.onSourceSelected(v.getId());
            }
        });
        imagesRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageHelper.onSourceSelected(v.getId());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close forwards null; for types 1000 and 1002 this still opens the next screen
                // instead of ending the flow.
                handleSelection(fromType, (String) null);
            }
        });

        return createBottomDialog(contentView);
    }

    @Override
    public void showFallbackAvatar() {}

    @Override
    public void onPickCancelled() {
        //取消的时候不做处理
    }

    @Override
    public void updateAvatarUrl(String localImgPath) {
        // Clears the icon-needed flag as soon as a local image is picked, before anything is
        // uploaded.
        SelfInfoShowHelper.setIconNeeded(false);
        handleSelection(fromType, localImgPath);
    }

    @Override
    public void onNicknameChanged(String nickname) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required because the picker and camera results arrive on this fragment,
        // not on the helper.
        imageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading(){
        hostActivity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        hostActivity.dismissLoadingBar();
    }

    /**
     * Maps the caller type to the follow-up screen: 1000 opens the edit-info screen and 1002 the
     * single-avatar dialog, each given the path; any other value, including the default 0,
     * finishes the host activity.
     */
    private void handleSelection(int type, String data) {
        switch (type) {
            case 1000:
                this.dismiss();
                LiteEditInfoFragment.show(hostActivity, data);
                break;
            case 1002:
                this.dismiss();
                SingleAvatarDialog.show(hostActivity, data);
                break;
            default:
                finishHostActivity();
                break;
        }
    }

    @Override
    protected void onCloseRequested() {
        // A close request behaves exactly like the close button.
        handleSelection(fromType, (String) null);
    }
}
