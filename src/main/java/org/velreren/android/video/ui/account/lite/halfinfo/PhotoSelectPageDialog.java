/*
 * Offers the same avatar source choice as the other photo select layout, but drives it through an
 * AvatarPicker and answers to types 100 and 102. The caller type moves from the arguments through
 * saved state into handleSelection, which decides where the chosen local path goes. Option clicks
 * pass their view ids to the picker; activity results are forwarded to it, and it reports a picked
 * path through updateAvatarUrl. SingleAvatarDialog opens this dialog with 102 and type 102 opens
 * SingleAvatarDialog again, so picking a photo returns to that upload dialog with the new path.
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
import org.velreren.android.video.ui.account.lite.profile.AvatarPicker;

public class PhotoSelectPageDialog extends BaseLiteDialog implements EditInfoCallback {
    private TextView imagesLeftView;
    private TextView imagesRightView;
    private ImageView closeButton;
    private ImageView backButton;
    private View contentView;
    /**
     * Built in onCreateDialog; onSaveInstanceState and onActivityResult both dereference it.
     */
    private AvatarPicker imageHelper;
    private int fromType;

    public static void show(FragmentActivity activity, int from) {
        PhotoSelectPageDialog dialog = newInstance(from);
        dialog.show(activity.getSupportFragmentManager(), "LitePhotoSelectUI");
    }

    /**
     * Uses the same argument key and fragment tag as PhotoSelectDialog, so only one of the two can
     * be found under that tag at a time.
     */
    public static PhotoSelectPageDialog newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt("LitePhotoSelectUI_FROM", from);
        PhotoSelectPageDialog fragment = new PhotoSelectPageDialog();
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
        // Saved state takes priority over the arguments after recreation; with neither present the
        // type stays 0 and every exit finishes the host.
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
        outState.putInt("LitePhotoSelectUI_FROM", fromType);
        // Keeps the picker's pending path so a result that lands after recreation still has a file
        // to refer to.
        imageHelper.saveAvatarPath(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();
        //初始化头像点击事件的类，统一处理
        imageHelper = new AvatarPicker(hostActivity, this, this,
                contentView, savedInstanceState);
        closeButton = (ImageView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_close);
        backButton = (ImageView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_back);
        imagesLeftView = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_images_left);
        imagesRightView = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_images_right);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back sends "" so, for type 102, SingleAvatarDialog reopens with the upload
                // placeholder instead of a photo.
                handleSelection(fromType, "");
            }
        });

        imagesLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker decides the source from the view id alone, so the layout ids must
                // match what it expects.
                imageHelper.onAvatarOptionClick(v.getId());
            }
        });

        imagesRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageHelper.onAvatarOptionClick(v.getId());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Unlike PhotoSelectDialog this does not clear the icon-needed flag; for the 102 route
        // SingleAvatarDialog clears it after a successful upload.
        handleSelection(fromType, localImgPath);
    }

    @Override
    public void onNicknameChanged(String nickname) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
     * Type 100 opens the edit-info screen and 102 the single-avatar dialog, each with the path;
     * for example SingleAvatarDialog's pickAvatar passes 102, so a picked file returns there. Any
     * other type finishes the host activity.
     */
    private void handleSelection(int type, String data) {
        switch (type) {
            case 100:
                this.dismiss();
                LiteEditInfoFragment.show(hostActivity, data);
                break;
            case 102:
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
        // A close request behaves like the close button and passes a null path on.
        handleSelection(fromType, (String) null);
    }
}
