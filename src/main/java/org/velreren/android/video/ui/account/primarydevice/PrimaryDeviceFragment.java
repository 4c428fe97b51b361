/*
 * Renders the account's primary-device page and runs its actions, choosing one of several layouts
 * from the integer pageAction. The static jumpToPrimaryDevice maps a fetched MdeviceInfo to an
 * area code, the current user's phone and a page action, packs them in a Bundle and opens this
 * page through the host. The fragment reads those three values back from saved instance state or
 * from the host's transform data, both in onViewCreated and each time it is shown again.
 * updatePageByAction resets the shared views and then applies the branch for the current action,
 * wiring click handlers that open other pages or send DeviceRequests calls. Each network callback
 * checks isAdded before using host, and on success it may change pageAction and redraw by calling
 * updatePageByAction again.
 */
package org.velreren.android.video.ui.account.primarydevice;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity.UiPage;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

/**
 *主设备信息及操作页面
 */
public class PrimaryDeviceFragment extends AccountPageFragment {

    // 传输过来的数据
    private  final static String KEY_PAGE_ACTION = "page_action_primary";
    /**
     * KEY_PHONE and KEY_AREA_CODE are used in the saved state, in the transform Bundle, and in the
     * Bundles this page sends to the change-phone, modify-password, inspect-safe and
     * account-protect pages. KEY_PAGE_ACTION appears only in the state and transform Bundles.
     */
    private  final static String KEY_PHONE = "phoneNumber";
    private  final static String KEY_AREA_CODE = "areaCode";


    /**
     * Holds one of the PAGE_ACTION_* values, or 0 when none is known; Bundle.getInt returns 0 for
     * a missing key, and updatePageByAction then only sets up the top-right image and leaves every
     * other view as it was.
     */
    private int pageAction;
    /**
     * areaCode and phoneNumber feed the masked text from getDeviceDesc and are forwarded unchanged
     * to the pages opened from here.
     */
    private String areaCode;
    private String phoneNumber;

    //顶部
    private TextView tvPrimaryText1;
    /**
     * tvPrimaryText1 carries the status sentence for the current action, and tvPrimaryText2
     * usually the masked phone from getDeviceDesc.
     */
    private TextView tvPrimaryText2;
    private TextView tvPhone;
    private TextView tvSubmit;

    //主设备可操作按钮
    private LinearLayout llMdeviceCandoHide;
    /**
     * Button row inside llMdeviceCandoHide; updateDeviceButtons hides entries whose feature check
     * is off and zeroes the left margin of the first entry still shown.
     */
    private TextView tvModPhone;
    private TextView tvModPwd;
    private TextView tvManageDevice;
    private ImageView imgPhone;
    private ImageView imgPwd;
    private ImageView imaManageDevice;

    //免验证操作
    private LinearLayout llMdevCando;
    /**
     * No-verification rows inside llMdevCando, shown only on the PAGE_ACTION_THIS_MDEVICE layout;
     * updateProtectButtons hides each row together with the divider below it.
     */
    private TextView tvNotVerifyModifyPhone;
    private TextView tvNotVerifyModifyPwd;
    private TextView tvManageOnlineDevice;
    private View diviBelowPhone;
    private View diviBelowPwd;
    private View diviBelowDevice;

    //提示语
    private TextView tvAttention;

    //提示语和底部UnBind
    private TextView tvTipBottom;
    /**
     * The remove link sits in the bottom area with tvTipBottom; several layouts show that area but
     * hide this link, leaving only the tip text.
     */
    private TextView tvPrimaryRemove;
    private LinearLayout llBottomUnbind;


    private View rootView;

    /**
     * Distinct action codes read by the switch in updatePageByAction; none may be 0, since 0 means
     * no action. PAGE_ACTION_MDEVICE_ONLINE_OPERATE is never chosen by jumpToPrimaryDevice, so it
     * reaches pageAction only through the transform Bundle or saved state, and it makes the page
     * fetch fresh device info.
     */
    private final static int PAGE_ACTION_THIS_MDEVICE = 3;
    private final static int PAGE_ACTION_THIS_OTHER_MDEVICE_UN = 2;
    private final static int PAGE_ACTION_THIS_OTHER_BDEVICE_UN = 4;
    private final static int PAGE_ACTION_THIS_MDEVICE_UN = 5;
    //重新拉取主设备信息
    private final static int PAGE_ACTION_MDEVICE_ONLINE_OPERATE = 14;
    //主解绑
    private final static int PAGE_ACTION_MDEV_UL = 6;
    private final static int PAGE_ACTION_UN_OTHER = 7;
    //主改绑
    private final static int PAGE_ACTION_MDEV_CH = 12;
    private final static int PAGE_ACTION_UN_OTHER_CH = 13;

    //主设置
    private final static int PAGE_ACTION_MDEV_SET = 11;

    /**
     * Casts host to PhoneAccountActivity, so any other host type throws ClassCastException. Runs
     * on every updatePageByAction, making the top-right image visible and replacing its click
     * handler with one that opens a help page in the system web view.
     */
    private void initTopRightImage() {
        ImageView ima = ((PhoneAccountActivity) host).getTopRightImg();
        ima.setVisibility(View.VISIBLE);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountHelper.jumpToSysWebview("https://www.help.example/kszt/mainDevice.html");
            }
        });
    }

    /**
     * Looks up every view field from rootView. It must run after rootView is assigned and before
     * updatePageByAction, which dereferences all of these fields.
     */
    private void initViews() {
        tvSubmit = ((TextView) rootView.findViewById(R.id.tv_submit));
        tvPhone = ((TextView) rootView.findViewById(R.id.tv_shoujihao));
        tvPrimaryText1 = (TextView) rootView.findViewById(R.id.tv_primarydevice_text1);
        tvPrimaryText2 = (TextView) rootView.findViewById(R.id.tv_primarydevice_text2);

        //初始化主设备信息
        tvPrimaryRemove = (TextView) rootView.findViewById(R.id.tv_primarydevice_remove);

        tvTipBottom = ((TextView) rootView.findViewById(R.id.tv_tip_bottom));
        llBottomUnbind = ((LinearLayout) rootView.findViewById(R.id.ll_bottom_unbind_mdevice));
        llMdevCando = ((LinearLayout) rootView.findViewById(R.id.ll_mdev_cando));
        tvNotVerifyModifyPhone = ((TextView) rootView.findViewById(R.id.tv_not_verify_modify_phone));
        tvNotVerifyModifyPwd = ((TextView) rootView.findViewById(R.id.tv_not_verify_modify_pwd));
        tvManageOnlineDevice = ((TextView) rootView.findViewById(R.id.tv_manage_online_device));
        //分割线
        diviBelowPhone = rootView.findViewById(R.id.divi_below_phone);
        diviBelowPwd = rootView.findViewById(R.id.divi_below_pwd);
        diviBelowDevice = rootView.findViewById(R.id.divi_below_device);

        //下面是可操作设备
        llMdeviceCandoHide = ((LinearLayout) rootView.findViewById(R.id.ll_mdevice_cando_hide));

        tvModPhone = ((TextView) rootView.findViewById(R.id.tv_mod_phone));
        tvModPwd = ((TextView) rootView.findViewById(R.id.tv_mod_pwd));
        tvManageDevice = ((TextView) rootView.findViewById(R.id.tv_manage_device));

        imgPhone = ((ImageView) rootView.findViewById(R.id.img_phone));
        imgPwd = ((ImageView) rootView.findViewById(R.id.img_pwd));
        imaManageDevice = ((ImageView) rootView.findViewById(R.id.ima_manage_device));

        tvAttention = ((TextView) rootView.findViewById(R.id.tv_attention));
    }

    /**
     * Layout whose view ids initViews looks up; a missing id would leave a field null and fail in
     * updatePageByAction.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.psdk_primarydevice;
    }

    /**
     * Order matters: views are bound first, then the three fields are restored, then the page is
     * drawn from them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews();

        // Saved state wins over transform data, so a recreated fragment keeps a pageAction changed
        // by a callback, for example PAGE_ACTION_MDEV_UL after a successful unbind, rather than
        // the value it was first opened with.
        if (savedInstanceState != null) {
            pageAction = savedInstanceState.getInt(KEY_PAGE_ACTION);
            phoneNumber = savedInstanceState.getString(KEY_PHONE);
            areaCode = savedInstanceState.getString(KEY_AREA_CODE);
        }else{
            restoreFromTransformData();
        }

        updatePageByAction();

        AccountViewUtils.applyWindowStyle(host);
    }

    /**
     * Persists the three values that updatePageByAction depends on, including any change a network
     * callback made after the page opened.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE_ACTION, pageAction);
        outState.putString(KEY_PHONE, phoneNumber);
        outState.putString(KEY_AREA_CODE, areaCode);
    }

    /**
     * Runs again when the fragment is shown after being hidden. If the transform data is not a
     * Bundle, the fields keep their earlier values and the page is redrawn from them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            return;
        }
        restoreFromTransformData();
        updatePageByAction();
    }
    /**
     * Chooses the page action from mdeviceInfo before opening the page. operation.type 1 gives
     * MDEV_SET; type 2 gives MDEV_CH for deviceRole 1, else UN_OTHER_CH; type 3 gives MDEV_UL or
     * UN_OTHER the same way. With no operation or another type, deviceRole picks the page.
     * Example: operation null, deviceRole 0, a bound phone and accountState 2 set the
     * DeviceManager token to "1" and open action 5, PAGE_ACTION_THIS_MDEVICE_UN. mdeviceInfo must
     * not be null, since its fields are read without a check.
     */
    public static void jumpToPrimaryDevice(UIPageActivity host, MdeviceInfo mdeviceInfo) {
        // On a rooted device only a message dialog is shown, and no page opens.
        if (StringUtils.isDeviceRooted()) {
            AccountDialogs.showMessageDialog(host, host.getString(R.string.psdk_account_phonenumber_root), null, "");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AREA_CODE, mdeviceInfo.areaCode);
        // The phone comes from the logged-in user rather than from mdeviceInfo, while the area
        // code comes from mdeviceInfo.
        bundle.putString(KEY_PHONE, PassportUserUtils.getPhone());

        // Each branch tests operation for null first, so a missing operation falls through to the
        // deviceRole checks in the final else.
        if (mdeviceInfo.operation != null && mdeviceInfo.operation.type == 1) {
            bundle.putInt(KEY_PAGE_ACTION, PAGE_ACTION_MDEV_SET);
        } else if (mdeviceInfo.operation != null && mdeviceInfo.operation.type == 2) {
            if (mdeviceInfo.deviceRole == 1) {
                bundle.putInt(KEY_PAGE_ACTION, PAGE_ACTION_MDEV_CH);
            } else {
                bundle.putInt(KEY_PAGE_ACTION, PAGE_ACTION_UN_OTHER_CH);
            }
        } else if (mdeviceInfo.operation != null && mdeviceInfo.operation.type == 3) {
            if (mdeviceInfo.deviceRole == 1) {
                bundle.putInt(KEY_PAGE_ACTION, PAGE_ACTION_MDEV_UL);
            } else {
                bundle.putInt(KEY_PAGE_ACTION, PAGE_ACTION_UN_OTHER);
            }
        } else {
            // No operation applies here: role 1 opens the this-device layout, role 2 the
            // other-device layout, and any other role depends on whether the user has a phone
            // bound.
            if (mdeviceInfo.deviceRole == 1) {
                bundle.putInt(KEY_PAGE_ACTION, PAGE_ACTION_THIS_MDEVICE);
            } else if (mdeviceInfo.deviceRole == 2) {
                bundle.putInt(KEY_PAGE_ACTION, PAGE_ACTION_THIS_OTHER_BDEVICE_UN);
            } else {
                // An empty or null phone skips both token branches and leads to the bind-phone
                // prompt.
                if (!TextUtils.isEmpty(PassportUserUtils.getPhone())) {

                    // The token is written to the shared DeviceManager before the page opens; only
                    // accountState 2 selects "1" and PAGE_ACTION_THIS_MDEVICE_UN, and every other
                    // value selects "2".
                    if(mdeviceInfo.accountState == 2){
                        DeviceManager.getInstance().setToken("1");
                        bundle.putInt(KEY_PAGE_ACTION, PAGE_ACTION_THIS_MDEVICE_UN);
                    }else{
                        DeviceManager.getInstance().setToken("2");
                        bundle.putInt(KEY_PAGE_ACTION, PAGE_ACTION_THIS_OTHER_MDEVICE_UN);
                    }

                } else {
                    //必须先绑定手机号
                    AccountDialogs.createConfirmDialog((Activity) host, host.getString(R.string.psdk_phone_my_account_primarydevice_onlybind), host
                            .getString(R.string.psdk_btn_cancel), null, host.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn), new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Confirming opens the bind-phone page with isSetPrimaryDeviceToBind
                            // set to true; the return below keeps the primary-device page from
                            // opening as well.
                            Bundle bundleBind = new Bundle();
                            bundleBind.putBoolean("isSetPrimaryDeviceToBind", true);
                            host.openUIPage(UiPage.BIND_PHONE_NUMBER.ordinal(), bundleBind);
                        }
                    });
                    return;
                }
            }
        }
        // Its keys match the ones restoreFromTransformData reads, so the opened page gets the area
        // code, phone and action chosen above.
        host.openUIPage(UiPage.PRIMARYDEVICE.ordinal(), bundle);
    }

    /**
     * Redraws the whole page from pageAction, areaCode and phoneNumber. It first returns every
     * shared view to a default (texts cleared, prompt and no-verify area hidden, button row shown,
     * bottom area hidden), because the same views serve every branch and earlier passes may have
     * changed them. Only visibility and text are reset: click listeners from an earlier pass stay
     * attached, and margins zeroed by updateDeviceButtons are not restored.
     */
    private void updatePageByAction() {

        initTopRightImage();


        // A pageAction of 0 comes from missing data or a failed fetch; the views keep whatever
        // state the previous pass left.
        if (pageAction == 0) {
            return;
        }

        // 初始化为空
        tvPhone.setVisibility(View.VISIBLE);
        tvPhone.setText(R.string.psdk_account_primarydevice_account);
        tvPrimaryText1.setVisibility(View.VISIBLE);
        tvPrimaryText1.setText(null);
        tvPrimaryText2.setVisibility(View.VISIBLE);
        tvPrimaryText2.setText(null);
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText(null);

        //隐藏提示语和免验证操作区域
        tvAttention.setVisibility(View.GONE);
        // The attention text and the no-verify rows are hidden here; only the branches that need
        // them show them again.
        llMdevCando.setVisibility(View.GONE);

        //先将可操作设备的所有控件都显示出来
        //因为有些页面是不显示某些控件的，需要对控件进行各种控制
        showAllItems();

        //主设备信息
        tvPrimaryRemove.setVisibility(View.VISIBLE);
        // The bottom area starts hidden and the remove link visible, so a branch must show
        // llBottomUnbind itself and hide tvPrimaryRemove when only the tip is wanted.
        llBottomUnbind.setVisibility(View.GONE);


        // An action code not listed here leaves the reset defaults on screen, with empty texts and
        // no new listeners.
        switch (pageAction) {
            // This device is the primary device. The submit button and the button row are hidden
            // and the no-verify rows take their place. Row visibility comes from the isDevice*
            // checks in updateProtectButtons, while the listeners below depend on isEditPhoneOpen,
            // isEditPwdOpen and isAccountProtectOpen, which are separate checks.
            case PAGE_ACTION_THIS_MDEVICE:
                //本设备就是主设备，可以进行各种可操作
                tvPrimaryText1.setText(R.string.psdk_account_primarydevice_your_mdevice);
                tvPhone.setText(R.string.psdk_account_primarydevice_account2);
                tvPrimaryText2.setText(getDeviceDesc(areaCode, phoneNumber));
                tvSubmit.setVisibility(View.GONE);


                //设置DeviceButton下面控件的显示状况
                llMdeviceCandoHide.setVisibility(View.GONE);
                updateProtectButtons();

                //设置各个可操作按钮的点击事件
                if (AccountHelper.isEditPhoneOpen()) {
                    tvNotVerifyModifyPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isMdeviceChangePhone", true);
                            bundle.putString(KEY_AREA_CODE, areaCode);
                            bundle.putString(KEY_PHONE, phoneNumber);
                            host.openUIPage(UiPage.CHANGE_PHONE.ordinal(), bundle);
                        }
                    });
                }

                if (AccountHelper.isEditPwdOpen()) {
                    tvNotVerifyModifyPwd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets the shared LoginManager flag before the password page opens, so
                            // that page sees the flag already set.
                            LoginManager.getInstance().setQrScanned(true);
                            Bundle bundle = new Bundle();
                            bundle.putString(KEY_AREA_CODE, areaCode);
                            bundle.putString(KEY_PHONE, phoneNumber);
                            host.openUIPage(UiPage.MODIFY_PWD_APPLY.ordinal(), bundle);
                        }
                    });
                }

                if (AccountHelper.isAccountProtectOpen()) {
                    tvManageOnlineDevice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToAccountProtect();
                        }
                    });
                }

                //解除主设备
                llBottomUnbind.setVisibility(View.VISIBLE);
                // Removal asks for confirmation first; only the OK button calls bindHostActivity,
                // which sends the unbind request.
                tvPrimaryRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountDialogs.createConfirmDialog((Activity) host, getString(R.string
                                .psdk_account_primarydevice_unbindtext), getString(R.string.psdk_btn_cancel), null, getString(R
                                        .string.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bindHostActivity();
                            }
                        });
                    }
                });
                break;
            // No primary device is set. Submit leads to the safety verification page, and the
            // button row follows updateDeviceButtons.
            case PAGE_ACTION_THIS_OTHER_MDEVICE_UN:
                tvPrimaryText1.setText(R.string.psdk_phone_my_account_primarydevice_notset);
                tvPhone.setText(R.string.psdk_account_primarydevice_account2);
                tvPrimaryText2.setText(getDeviceDesc(areaCode, phoneNumber));

                tvSubmit.setText(R.string.psdk_phone_my_account_primarydevice_set);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToInspectSafePage();
                    }
                });
                updateDeviceButtons();
                break;
            // Another device is primary. Submit logs out first, so the login page replaces this
            // one with no session active. The bottom area shows only the tip, because the remove
            // link is hidden.
            case PAGE_ACTION_THIS_OTHER_BDEVICE_UN:
                tvPrimaryText1.setText(R.string.psdk_account_primarydevice_device_is_other);
                tvPhone.setText(R.string.psdk_account_primarydevice_please_login);
                tvPrimaryText2.setVisibility(View.GONE);

                tvSubmit.setText(R.string.psdk_account_primarydevice_chg_account);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PassportSdk.logout();
                        host.replaceUIPage(UiPage.LOGIN_PHONE.ordinal(), true, null);
                    }
                });

                //不需要显示DeviceButton下面的可操作设备控件
                llMdeviceCandoHide.setVisibility(View.GONE);
                llBottomUnbind.setVisibility(View.VISIBLE);
                tvPrimaryRemove.setVisibility(View.GONE);
                tvTipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;
            // Reached when accountState is 2. Submit asks for confirmation before going to safety
            // verification, and the attention text is shown under the buttons.
            case PAGE_ACTION_THIS_MDEVICE_UN:
                tvPrimaryText1.setText(R.string.psdk_account_primarydevice_one_device_account);
                tvPhone.setVisibility(View.GONE);
                tvPrimaryText2.setVisibility(View.GONE);

                tvSubmit.setText(R.string.psdk_account_primarydevice_otherdeivceset);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountDialogs.createConfirmDialog((Activity) host, getString(R.string
                                .psdk_account_primarydevice_otherdeivcetext), getString(R.string.psdk_btn_cancel), null, getString(R
                                        .string.psdk_account_primarydevice_otherdeivcetext_do),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToInspectSafePage();
                                    }
                                });
                    }
                });

                //设置可操作按钮显示和隐藏状态
                updateDeviceButtons();

                tvAttention.setVisibility(View.VISIBLE);
                break;
            // The views keep the reset defaults until fetchDeviceInfo's callback sets a new action
            // and redraws.
            case PAGE_ACTION_MDEVICE_ONLINE_OPERATE:
                fetchDeviceInfo();
                break;
            // An unbind is in progress on this device; this is also the action set after
            // bindHostActivity succeeds. Submit cancels it through cancelUnbinding.
            case PAGE_ACTION_MDEV_UL:
                tvPrimaryText1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                tvPrimaryText2.setText(getDeviceDesc(areaCode, phoneNumber));

                //取消主设备解绑
                tvSubmit.setVisibility(View.VISIBLE);
                tvSubmit.setText(R.string.psdk_account_primarydevice_cancel_op);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelUnbinding();
                    }
                });

                //设置可操作按钮显示和隐藏状态
                updateDeviceButtons();

                tvAttention.setVisibility(View.VISIBLE);

                break;
            // An unbind is in progress and this device is not role 1, so no cancel button is
            // offered, only the bottom tip.
            case PAGE_ACTION_UN_OTHER:
                tvPrimaryText1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                tvPrimaryText2.setText(getDeviceDesc(areaCode, phoneNumber));
                tvSubmit.setVisibility(View.GONE);

                //不需要显示DeviceButton下面的可操作设备控件
                llMdeviceCandoHide.setVisibility(View.GONE);
                llBottomUnbind.setVisibility(View.VISIBLE);
                tvPrimaryRemove.setVisibility(View.GONE);
                tvTipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;
            // Shown when operation.type is 1; there is no submit button, and the button row and
            // attention text remain.
            case PAGE_ACTION_MDEV_SET:
                tvPrimaryText1.setText(R.string.psdk_account_primarydevice_settingthis_mdevice);
                tvPrimaryText2.setText(getDeviceDesc(areaCode, phoneNumber));
                tvSubmit.setVisibility(View.GONE);

                //设置可操作按钮显示和隐藏状态
                updateDeviceButtons();
                tvAttention.setVisibility(View.VISIBLE);
                break;
            // A change is in progress on this device. The cancel button calls the same
            // cancelUnbinding, which sends undoModifyMdevice and returns to the this-device layout
            // on success.
            case PAGE_ACTION_MDEV_CH:
                tvPrimaryText1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                tvPrimaryText2.setText(getDeviceDesc(areaCode, phoneNumber));

                //取消主设备改绑
                tvSubmit.setText(R.string.psdk_account_primarydevice_cancel_op);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelUnbinding();
                    }
                });

                //不需要显示DeviceButton下面的可操作设备控件
                llMdeviceCandoHide.setVisibility(View.GONE);
                llBottomUnbind.setVisibility(View.VISIBLE);
                tvPrimaryRemove.setVisibility(View.GONE);
                tvTipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;
            // Same text as the branch above, but without a cancel button, because the device role
            // is not 1.
            case PAGE_ACTION_UN_OTHER_CH:
                tvPrimaryText1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                tvPrimaryText2.setText(getDeviceDesc(areaCode, phoneNumber));
                tvSubmit.setVisibility(View.GONE);
                //不需要显示DeviceButton下面的可操作设备控件
                llMdeviceCandoHide.setVisibility(View.GONE);
                llBottomUnbind.setVisibility(View.VISIBLE);
                tvPrimaryRemove.setVisibility(View.GONE);
                tvTipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;
        }
    }

    //打开安全验证页面
    private void goToInspectSafePage() {
        // The root check is repeated because this method is reached from click handlers, not only
        // through jumpToPrimaryDevice. The args carry the phone, the area code, an inspect flag
        // and a fixed page_action_vcode value that the verification page reads.
        if (StringUtils.isDeviceRooted()) {
            AccountDialogs.showMessageDialog(host, getString(R.string.psdk_account_phonenumber_root), null, "");
            return;
        }
        Bundle args = new Bundle();
        args.putString(KEY_PHONE, phoneNumber);
        args.putString(KEY_AREA_CODE, areaCode);
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putInt("page_action_vcode", 6);
        host.openUIPage(UiPage.INSPECT_SAFE_PAGE.ordinal(), args);
    }



    /**
     * Shows the loading bar and sends DeviceRequests.unbindMdevice. On success a titled dialog is
     * shown, and closing it switches the page to PAGE_ACTION_MDEV_UL. On failure a String payload
     * is shown as the message, and anything else gives a generic network toast. If the fragment is
     * no longer added, both callbacks return before touching host.
     */
    private void bindHostActivity() {
        host.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        DeviceRequests.unbindMdevice(new ResponseCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                if (!isAdded()) {
                    return;
                } else {
                    host.dismissLoadingBar();
                }

                // 显示弹框,之后跳转
                AccountDialogs.showTitledOkDialog(host, getString(R.string.psdk_account_primarydevice_unbindoktitle), getString(R.string
                        .psdk_account_primarydevice_unbindoktext), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The switch happens when the dialog is dismissed, not when the request
                        // succeeds, so the old layout stays visible under the dialog.
                        pageAction = PAGE_ACTION_MDEV_UL;
                        updatePageByAction();
                    }
                });
            }

            @Override
            public void onFailure(Object data) {
                if (!isAdded()) {
                    return;
                } else {
                    host.dismissLoadingBar();
                }
                // The instanceof test is false for null, so a null payload also gets the network
                // toast.
                if (data != null && data instanceof String) {
                    AccountDialogs.showMessageDialog(host, (String) data, null, "");
                } else {
                    PassportSdk.getAccountStore().toast(host, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    // 取消正在进行的解绑或改绑
    private void cancelUnbinding() {
        // On success pageAction becomes PAGE_ACTION_THIS_MDEVICE and the page redraws as the
        // primary-device layout. Failures are reported the same way as in bindHostActivity.
        host.showLoginLoadingBar(getString(R.string.psdk_loading_wait));

        DeviceRequests.undoModifyMdevice(new ResponseCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                if (!isAdded()) {
                    return;
                } else {
                    host.dismissLoadingBar();
                }
                pageAction = PAGE_ACTION_THIS_MDEVICE;
                updatePageByAction();
            }

            @Override
            public void onFailure(Object data) {
                if (!isAdded()) {
                    return;
                } else {
                    host.dismissLoadingBar();
                }
                if (data != null && data instanceof String) {
                    AccountDialogs.showMessageDialog(host, (String) data, null, "");
                } else {
                    PassportSdk.getAccountStore().toast(host, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }


    /**
     * Delegates to maskPhoneWithRegion with the stored area code and phone; its output is only
     * displayed, never sent anywhere.
     */
    private String getDeviceDesc(String areacode, String phone) {
        return AccountTextUtils.maskPhoneWithRegion(areacode, phone);
    }

    /**
     * Missing keys give null strings and a pageAction of 0. If the transform data is null or not a
     * Bundle, all three fields keep their current values.
     */
    private void restoreFromTransformData() {
        Object object = host.getTransformData();
        if (object == null || !(object instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) object;
        areaCode = bundle.getString(KEY_AREA_CODE);
        phoneNumber = bundle.getString(KEY_PHONE);
        pageAction = bundle.getInt(KEY_PAGE_ACTION);
    }

    /**
     * Fetches the online devices and opens the account-protect page with isNeedRefreshData set to
     * true. A null result goes through onFailure, which shows the network toast.
     */
    private void goToAccountProtect() {
        //维护到OnlineDeviceInfo里面
        host.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        DeviceRequests.fetchOnlineDevices(new ResponseCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                if (data == null) {
                    onFailure(null);
                    return;
                }
                // The result is stored on the shared DeviceManager before the isAdded check, so it
                // is kept even if the page has been detached and does not navigate.
                DeviceManager.getInstance().setOnlineDeviceInfo(data);
                if (!isAdded()) {
                    return;
                }
                host.dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedRefreshData", true);
                bundle.putString(KEY_AREA_CODE, areaCode);
                bundle.putString(KEY_PHONE, phoneNumber);
                host.openUIPage(UiPage.ACCOUNT_PROTECT.ordinal(), bundle);
            }

            @Override
            public void onFailure(Object data) {
                if (!isAdded()) {
                    return;
                }
                host.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(host, getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }


    //默认显示所有控件
    private void showAllItems(){
        // Makes every entry of the button row visible again so that updateDeviceButtons can hide
        // selected ones. Left margins zeroed earlier are not put back.
        llMdeviceCandoHide.setVisibility(View.VISIBLE);

        tvModPhone.setVisibility(View.VISIBLE);
        tvModPwd.setVisibility(View.VISIBLE);
        tvManageDevice.setVisibility(View.VISIBLE);

        imgPhone.setVisibility(View.VISIBLE);
        imgPwd.setVisibility(View.VISIBLE);
        imaManageDevice.setVisibility(View.VISIBLE);
    }
    //有些情况下需要控制DeciveButton下面的控件的显示与隐藏
    private void updateDeviceButtons(){
        //先判断哪些按钮是需要显示的
        if(!AccountHelper.isAccountProtectOpen()&&
                !AccountHelper.isDeviceEditPhoneOpen()&&
                !AccountHelper.isDeviceEditPwdOpen()){
            //都不做，直接隐藏
            llMdeviceCandoHide.setVisibility(View.GONE);
        }else{
            // isPhone and isPwd record which earlier entries are shown, so the first visible entry
            // gets a zero left margin. Example: phone off, password on, protect on hides the phone
            // entry and zeroes the password margins, while the manage-device margin stays, because
            // isPwd is 1. If all three checks are off, the block above hides the whole row.
            int isPhone=1;
            int isPwd=1;
            if(!AccountHelper.isDeviceEditPhoneOpen()){
                //不显示修改手机号按钮
                isPhone=0;
                tvModPhone.setVisibility(View.GONE);
                imgPhone.setVisibility(View.GONE);
            }
            if(!AccountHelper.isDeviceEditPwdOpen()){
                isPwd=0;
                tvModPwd.setVisibility(View.GONE);
                imgPwd.setVisibility(View.GONE);
            }else{
                // The margin cast assumes both views sit in a RelativeLayout; otherwise it throws
                // ClassCastException.
                if(isPhone==0){//需要修改间距，改为0
                    RelativeLayout.LayoutParams paramPwd = (RelativeLayout.LayoutParams)imgPwd.getLayoutParams();
                    paramPwd.leftMargin = 0;
                    imgPwd.setLayoutParams(paramPwd);
                    RelativeLayout.LayoutParams paramTvPwd=(RelativeLayout.LayoutParams)tvModPwd.getLayoutParams();
                    paramTvPwd.leftMargin = 0;
                    tvModPwd.setLayoutParams(paramTvPwd);

                }
            }
            if(!AccountHelper.isAccountProtectOpen()){
                tvManageDevice.setVisibility(View.GONE);
                imaManageDevice.setVisibility(View.GONE);
            }else{
                // Only when neither phone nor password is shown does the manage-device entry
                // become the first one and lose its left margin.
                if(isPhone==0&&isPwd==0){//需要修改间距，改为0
                    RelativeLayout.LayoutParams paramImaManageDevice= (RelativeLayout.LayoutParams)imaManageDevice.getLayoutParams();
                    paramImaManageDevice.leftMargin = 0;
                    imaManageDevice.setLayoutParams(paramImaManageDevice);
                    RelativeLayout.LayoutParams paramTvDevice = (RelativeLayout.LayoutParams)tvManageDevice.getLayoutParams();
                    paramTvDevice.leftMargin = 0;
                    tvManageDevice.setLayoutParams(paramTvDevice);

                }
            }
        }
    }
    /**
     * Shows llMdevCando when at least one of the three checks is on, hiding each disabled row and
     * its divider. It never sets a row back to visible, so a row hidden in an earlier pass stays
     * hidden.
     */
    private void updateProtectButtons(){
        if(!AccountHelper.isAccountProtectOpen()&&
                !AccountHelper.isDeviceEditPhoneOpen()&&
                !AccountHelper.isDeviceEditPwdOpen()){
            llMdevCando.setVisibility(View.GONE);
        }else{
            llMdevCando.setVisibility(View.VISIBLE);
            if(!AccountHelper.isDeviceEditPhoneOpen()){
                tvNotVerifyModifyPhone.setVisibility(View.GONE);
                diviBelowPhone.setVisibility(View.GONE);
            }
            if(!AccountHelper.isDeviceEditPwdOpen()){
                tvNotVerifyModifyPwd.setVisibility(View.GONE);
                diviBelowPwd.setVisibility(View.GONE);
            }
            if(!AccountHelper.isAccountProtectOpen()){
                tvManageOnlineDevice.setVisibility(View.GONE);
                diviBelowDevice.setVisibility(View.GONE);
            }
        }
    }
    //拉取主设备信息后刷新页面
    private void fetchDeviceInfo(){
        // Shows the loading bar and fetches MdeviceInfo, storing it on the DeviceManager before
        // the isAdded check. On success the area code comes from the result, the phone from the
        // current user, and pageAction is set to PAGE_ACTION_THIS_MDEVICE whatever role the result
        // holds. A null result or a failure gives a toast and pageAction 0, so the next redraw
        // returns early.
        host.showLoginLoadingBar(host.getString(R.string.psdk_loading_wait));
        DeviceRequests.fetchMdeviceInfo(new ResponseCallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo data) {
                if (data == null) {
                    onFailure(null);
                    return;
                }
                DeviceManager.getInstance().setMdeviceInfo(data);

                if (!isAdded()) {
                    return;
                }
                host.dismissLoadingBar();

                // 维护信息
                areaCode = data.areaCode;
                phoneNumber = PassportUserUtils.getPhone();
                pageAction=PAGE_ACTION_THIS_MDEVICE;
                updatePageByAction();
            }

            @Override
            public void onFailure(Object data) {
                if (!isAdded()) {
                    return;
                }
                host.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(host, R.string.psdk_tips_network_fail_and_try);

                pageAction=0;
                updatePageByAction();
            }
        });
    }

}
