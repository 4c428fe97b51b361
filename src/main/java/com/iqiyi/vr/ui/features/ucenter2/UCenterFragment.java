/*
 * Hosts the user center menu: a RecyclerView backed by UCenterAdapter over the shared MenuBuilder
 * items. The menu is rebuilt and the list refreshed when the fragment is shown again, when login
 * info changes and when a started activity returns. Item clicks are routed by item id to feedback,
 * local video, games, device selection, the security center, the WeChat QR dialog, login, VIP
 * purchase, a logout prompt or a background lookup that opens a QQ group. Clicks are dropped once
 * instance state has been saved and when they follow the previous accepted click too closely. A
 * pending flag carries a VIP purchase request across the login flow until a user info change event
 * reports a logged-in user.
 */
package com.iqiyi.vr.ui.features.ucenter2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.processservice.ProcessService;
import com.iqiyi.vr.services.StatisticsReporter;
import com.iqiyi.vr.tvapi.wrapper.api.PcharApi;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.devices.activity.DevicesSelectionActivity;
import com.iqiyi.vr.ui.features.feedback.activity.FeedbackActivity;
import com.iqiyi.vr.ui.features.game.activity.MyGameActivity;
import com.iqiyi.vr.ui.features.local.LocalVideoActivity;
import com.iqiyi.vr.ui.features.other.VipPayWebView;
import com.iqiyi.vr.ui.features.privacy.SecurityCenterActivity;
import com.iqiyi.vr.ui.features.ucenter.UCenterAdapter;
import com.iqiyi.vr.ui.features.usercenter.menu.IconMenuItem;
import com.iqiyi.vr.ui.features.usercenter.menu.MenuBuilder;
import com.iqiyi.vr.ui.features.usercenter.menu.MenuItem;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.utils.AppUtils;
import com.iqiyi.vr.utils.StringUtils;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UCenterFragment extends BaseFragment implements UCenterAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    /**
     * Time of the last accepted click in whole seconds since the epoch; initData sets it to 0, so
     * the first click always passes the throttle.
     */
    private long lastClickTime;

    private String title = "";
    private String subtitle = "";

    String qqGroupNumber = "123456789";

    /**
     * True from onSaveInstanceState until the next onStart or onHiddenChanged; while it is set,
     * onItemClick ignores clicks, so nothing is shown or started after the state was saved.
     */
    private boolean isSaveInstanceState = false;

    private UCenterAdapter adapter;

    /**
     * Kept so the button listeners can dismiss the dialog they belong to; it is replaced each time
     * the Logout item is clicked.
     */
    private CommonAlertDialog logoutDialog = null;
    /**
     * Set when the purchase button is tapped while logged out; onUserInfoChanged consumes it to
     * open the VIP page once login succeeds.
     */
    private boolean pendingVipPay;

    @Override
    public String getLogTag() {
        return "FragmentUCenter";
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        isSaveInstanceState = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        isSaveInstanceState = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ucenter;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.ucenter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData() {
        // The adapter is created once; later refreshes call buildMenu on the same MenuBuilder
        // singleton and then notifyDataSetChanged on this adapter, without building a new adapter.
        adapter = new UCenterAdapter(getContext(), MenuBuilder.getInstance(VRApplicationController.getAppContext()).getItems());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        lastClickTime = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The content area show is reported only when the host is a BaseActivity whose page name
        // equals the settings page key and the app is in the foreground; a resume while another
        // page is current sends nothing.
        if (getContext() != null && (Activity) getContext() instanceof BaseActivity) {
            String pageName1 = ((BaseActivity) getContext()).getPageName();
            String pageName = StatisticKeys.PageKeys.settingPage;
            if (((VRApplicationController) VRApplicationController.getAppContext()).isForeground()
                    && StringUtils.isNotEmpty(pageName1) && StringUtils.isNotEmpty(pageName) && pageName1.equals(pageName)) {
                StatisticsReporter.getInstance().sendBlockShow(StatisticKeys.PageKeys.settingPage, StatisticKeys.BlockKeys.contentArea, "");
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Being shown or hidden counts as the fragment being active again, so clicks are accepted
        // after this.
        isSaveInstanceState = false;

        if (!hidden) {
            // On becoming visible the menu is rebuilt and the content area show is reported, since
            // switching between hidden and shown does not pass through onResume.
            MenuBuilder.getInstance(VRApplicationController.getAppContext()).buildMenu(VRApplicationController.getAppContext());
            recyclerView.getAdapter().notifyDataSetChanged();
            StatisticsReporter.getInstance().sendBlockShow(StatisticKeys.PageKeys.settingPage, StatisticKeys.BlockKeys.contentArea, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is read as an ordinal of MenuItem.ItemId. Device selection is started
        // with MyDevice's ordinal, while openVipPay uses 0, which maps to the first ItemId
        // constant. A code outside the enum's range throws ArrayIndexOutOfBoundsException.
        MenuItem.ItemId itemId = MenuItem.ItemId.values()[requestCode];
        if (itemId == MenuItem.ItemId.MyDevice) {
            IconMenuItem itemDevice = (IconMenuItem) MenuBuilder.getInstance(VRApplicationController.getAppContext()).findItem(itemId);
            String key = DevicesSelectionActivity.profileNameKey;
            // The device item shows the profile name that is stored in the shared info under
            // profileNameKey.
            itemDevice.setValue(ProcessService.getInstance().getSharedInfoAsString(getActivity(), key));
        } else {
            // Any other result refreshes the user info and rebuilds the whole menu before the list
            // is redrawn.
            PassportManager.updateUserInfo(getActivity());
            MenuBuilder.getInstance(VRApplicationController.getAppContext()).buildMenu(VRApplicationController.getAppContext());
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * EventBus delivers this on the main thread, so the adapter can be touched directly. If a
     * purchase was requested before login and the user is now logged in, the VIP page opens and
     * the flag is cleared; the flag stays set if the event arrives while the user is still logged
     * out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(final PassportManager.PassportUserInfoChange event) {
        Logger.error(logTag, "onUserInfoChanged");

        if (PassportManager.isLogin() && pendingVipPay) {
            openVipPay();
            pendingVipPay = false;
        }

        MenuBuilder.getInstance(VRApplicationController.getAppContext()).buildMenu(VRApplicationController.getAppContext());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(MenuItem item, int id) {

        // Built before the state check, but logged only when the click is accepted.
        final String msg = "item type : " + item.getType().toString() +
                " item index : " + item.getItemId().toString() +
                "  R.id is  " + id +
                " mIsSaveInstanceState: " + isSaveInstanceState;

        // Activity处于非停止状态，即处于栈顶可操作的状态
        if (!isSaveInstanceState) {
            Logger.verbose(logTag, msg);
            getActivity();

            // The throttle works in whole seconds and the difference must exceed 1: with
            // lastClickTime 100, a click at second 101 is dropped and one at 102 is accepted and
            // stored. Dropped clicks leave lastClickTime unchanged.
            long systemTime = System.currentTimeMillis() / 1000;
            if (systemTime - lastClickTime > 1) { // 避免快速点击
                lastClickTime = systemTime;
            } else {
                return;
            }

            switch (item.getItemId()) {
                case ProblemFeedBack:
                    Intent problemFeedBack = new Intent(getContext(), FeedbackActivity.class);
                    getContext().startActivity(problemFeedBack);
                    break;
                case FollowWechat:
                    // The QR dialog is shown only while the host activity is not finishing.
                    QrCodeDialogFragment qrCodeDialogFragment = QrCodeDialogFragment.newInstance();
                    if (!getActivity().isFinishing())
                        qrCodeDialogFragment.show(getFragmentManager(), "");
                    break;
                case MyDevice:
                    Intent intent = new Intent(getContext(), DevicesSelectionActivity.class);
                    // The item's ordinal becomes the request code, which onActivityResult maps
                    // back to MyDevice to update the device item.
                    startActivityForResult(intent, item.getItemId().ordinal());
                    break;
                case Local:
                    ((BaseActivity) getContext()).goToActivity(LocalVideoActivity.class);
                    break;
                case MyGame:
                    ((BaseActivity) getContext()).goToActivity(MyGameActivity.class);
                    break;
                case Header:
                    // Every header click first clears any earlier pending purchase, so only the
                    // latest tap decides.
                    pendingVipPay = false;

                    // When logged in, the purchase button opens VIP pay directly. When logged out,
                    // it starts login and sets pendingVipPay, so the purchase resumes in
                    // onUserInfoChanged. Any other header view just starts login.
                    if (id == R.id.purchase_vip) {
                        if (!PassportManager.isLogin()) {
                            PassportManager.toLogin(getContext());
                            pendingVipPay = true;
                        } else {
                            openVipPay();
                        }
                    } else {
                        PassportManager.toLogin(getContext());
                    }

                    break;
                case SecurityCenter:
                    ((BaseActivity) getContext()).goToActivity(SecurityCenterActivity.class);
                    break;
                case Logout:
                    Context context = getContext();
                    CommonAlertDialog.Builder logoutDialogBuilder = new CommonAlertDialog.Builder(context);

                    // OK dismisses the dialog and logs out; the neutral button dismisses it and
                    // clears logoutDialog.
                    logoutDialogBuilder.setTitle(context.getString(R.string.ucenter_dialog_logout_tip))
                            .setPositiveButton(context.getString(R.string.ucenter_dialog_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logoutDialog.dismiss();
                                    PassportManager.logout();
                                }
                            }).setNeutralButton(context.getString(R.string.ucenter_dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logoutDialog.dismiss();
                            logoutDialog = null;
                        }
                    });

                    logoutDialog = logoutDialogBuilder.create();
                    logoutDialog.show();

                    break;
                case CommunicationGroup:
                    // The QQ key lookup runs as a Task2 on taskHandler. Its callback receives the
                    // filled wrapper and opens the group when the pchar string is non-empty;
                    // otherwise it shows the message through showLoading.
                    Task2 calcTask = new Task2("SetCurrentSelectedDevice", new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            QiyiVideo.qv_pchar_wrapper wrapper = new QiyiVideo.qv_pchar_wrapper();
                            PcharApi.getInstance().getPchar(QiyiVideo.QvDynamicConfigAttribute.QV_QQ_KEY_ANDROID, wrapper);
                            return wrapper;
                        }
                    }, 0, new Task2.TaskCallback() {
                        @Override
                        public void onTaskFinish(boolean isTerminate, Object result) {
                            if (!((QiyiVideo.qv_pchar_wrapper) result).pchar.isEmpty()) {
                                openQqGroup(((QiyiVideo.qv_pchar_wrapper) result).pchar);
                            } else {
                                showLoading("未安装QQ，群号已复制");
                            }
                        }
                    });
                    taskHandler.execute(calcTask);
                    break;
            }

        }
    }

    /**
     * Appends the given key to a fixed QQ URI and starts it. If startActivity throws, for example
     * when no app handles the link, the message is shown via showLoading and false is returned.
     * The parameter shadows the qqGroupNumber field.
     */
    public boolean openQqGroup(String qqGroupNumber) {
        boolean result = true;

        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroupNumber));
        try {
            startActivity(intent);
        } catch (Exception e) {
            result = false;
            showLoading("未安装QQ，群号已复制");
        }
        return result;
    }

    private void openVipPay() {
        // The buy URL comes from AppUtils with the fc code string and two empty values, and is
        // passed as the url extra to VipPayWebView. The result comes back through onActivityResult
        // with request code 0.
        String url = AppUtils.buildBuyVipUrl(getActivity(), "YOUR_VIP_FC_CODE", "", "");
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(getContext(), VipPayWebView.class);
        intent.putExtra("url", uri.toString());
        startActivityForResult(intent, 0);
    }

}
