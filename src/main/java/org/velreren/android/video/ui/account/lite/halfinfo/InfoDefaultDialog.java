/*
 * Shows a bottom dialog greeting the user by account name with an avatar, offering to accept the
 * defaults or to edit them. The caller's type and an optional image URL travel through the
 * fragment arguments into onCreate, then into onCreateDialog and the click handlers. Accepting
 * moves on to the gender step, then the birthday step, and closes the host when neither is needed.
 * Editing opens the single-nickname dialog for type 201 and the full edit screen for any other
 * type. Closing, by button or by request, finishes the host activity.
 */
package org.velreren.android.video.ui.account.lite.halfinfo;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUserUtils;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.lite.BaseLiteDialog;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;

/**
 * Keeps the views found in the inflated layout plus the two values read from the arguments; no
 * state is shared with other dialogs except through the SelfInfoShowHelper flags read on confirm.
 */
public class InfoDefaultDialog extends BaseLiteDialog {
    private ImageView closeButton;
    private TextView confirmButton;
    private PDraweeView avatarView;
    private TextView tipsText;
    private View contentView;
    private TextView betterButton;
    private String imageUrl;
    private int fromType;

    /**
     * Overload for callers without an image; the null URL later makes the dialog show the upload
     * placeholder drawable.
     */
    public static void show(FragmentActivity activity, int type){
        show(activity, type, null);
    }

    /**
     * Builds the fragment through newInstance so the arguments survive recreation, then shows it
     * under the tag "LiteInfoDefaultUI".
     */
    public static void show(FragmentActivity activity, int type, String imageUrl) {
        InfoDefaultDialog dialogFragment = newInstance(type, imageUrl);
        dialogFragment.show(activity.getSupportFragmentManager(), "LiteInfoDefaultUI");
    }

    /**
     * Both values go into a Bundle instead of fields so that a fragment rebuilt by the system
     * still sees them in onCreate.
     */
    public static InfoDefaultDialog newInstance(int fromType, String imageUrl) {
        InfoDefaultDialog dialogFragment = new InfoDefaultDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FROM", fromType);
        bundle.putString("KEY_IMG_URL", imageUrl);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, fromType stays 0 and imageUrl stays null, which routes the better
        // button to the full edit screen with a null image.
        Bundle arguments = getArguments();
        if (arguments != null){
            fromType = arguments.getInt("KEY_FROM");
            imageUrl = arguments.getString("KEY_IMG_URL");
        }
    }

    private View createContentView() {
        return View.inflate(hostActivity,
                AccountResources.LayoutRes.psdk_half_info_avater_nickname_default, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();
        closeButton = (ImageView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_close);
        avatarView = (PDraweeView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_avatar);
        tipsText = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_text_default);
        // The current user name is formatted into the tip string resource, so the message reads
        // with the account's own name.
        String nickname = PassportUserUtils.getUserName();
        tipsText.setText(hostActivity.getString(
                AccountResources.StringRes.psdk_half_info_text_default, nickname));

        confirmButton = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_confirm);
        betterButton = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_better);

        if (!TextUtils.isEmpty(imageUrl)){
            avatarView.setImageURI(Uri.parse(imageUrl));
        }else {
            avatarView.setImageResource(AccountResources.DrawableRes.psdk_half_info_upload_img);
        }

        // Confirm walks the remaining profile steps in a fixed order: gender first, then birthday,
        // and finishes the host only when neither flag is set.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelfInfoShowHelper.needsGender()){
                    // Dismissing before showing the next step keeps only one lite dialog on
                    // screen.
                    dismiss();
                    LiteGenderFragment.show(hostActivity);
                }else if (SelfInfoShowHelper.needsBirthday()){
                    dismiss();
                    LiteBirthDialog.show(hostActivity);
                }else {
                    finishHostActivity();
                }
            }
        });

        // Type 201 is the value SingleNicknameDialog passes when the user backs out without
        // saving, so this button reopens the nickname editor; every other type goes to the full
        // edit screen with the same image URL.
        betterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromType == 201) {
                    SingleNicknameDialog.show(hostActivity);
                }else {
                    LiteEditInfoFragment.show(hostActivity,imageUrl);
                }
                dismiss(); //关闭当前弹出层
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishHostActivity();
            }
        });

        // Runs the shared view setup on the whole content tree before it is wrapped in the bottom
        // dialog.
        AccountViewUtils.initView(contentView);
        return createBottomDialog(contentView);
    }

    @Override
    protected void showLoading() {
        hostActivity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_tips_saving));
    }

    @Override
    protected void hideLoading() {
        hostActivity.dismissLoadingBar();
    }

    /**
     * A close request by any route other than the close button ends the whole flow the same way.
     */
    @Override
    protected void onCloseRequested() {
        finishHostActivity();
    }
}
