/*
 * Shows the wallet security page. On every resume it hides the content view, shows loading and has
 * the presenter request data; the view callbacks then decide what follows. resetTimer renders the
 * rows, showCountdown offers a retry screen, and reportRetain leaves the page with a toast.
 * Rendering reads the phone, password state, card number and card binding from the presenter. It
 * sets text, colours, right margins and click targets on four row layouts and a bottom button. The
 * presenter must be set through setPresenter before onResume, because every path dereferences it.
 */
package com.iqiyi.pay.wallet.pwd.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginLauncher;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.pwd.contract.PwdVerifyContract;
import com.iqiyi.pay.wallet.pwd.presenter.SecuritySettingPresenter;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;

public class SecuritySettingFragment extends BasePwdFragment implements PwdVerifyContract.PwdVerifyView {
    /**
     * Holds the presenter passed to setPresenter, or a SecuritySettingPresenter built there for
     * this fragment and its current activity when null is passed; every other method uses it
     * without a null check.
     */
    private PwdVerifyContract.VerifyListener presenter;

    @Override
    public void setPresenter(PwdVerifyContract.VerifyListener presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new SecuritySettingPresenter(getActivity(), this);
        }
    }

    @Override
    public void showCountdown() {
        hideLoading();
        // Replaces the loading indicator with the empty layout, whose click acts as a retry: the
        // listener removes the empty view, shows loading again and repeats the same requestSms
        // call that onResume makes.
        showEmptyView(ResourceIds.Ids.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmptyView();
                showLoading();
                presenter.requestSms();
            }
        });
    }

    @Override
    public void resetTimer() {
        hideLoading();
        // sview is hidden in onResume and becomes visible only here, just before refreshView fills
        // the rows from the presenter's current data.
        setViewVisibility(ResourceIds.Ids.sview, true);
        refreshView();
    }

    @Override
    public void reportRetain(String retain_msg) {
        hideLoading();
        // Leaves the page first and then shows the toast; a null or empty message falls back to
        // the generic data-error string.
        goBack();
        if (!TextUtils.isEmpty(retain_msg)) {
            ToastUtils.showToast(getActivity(), retain_msg);
        } else {
            ToastUtils.showStringResToast(getActivity(), ResourceIds.Strings.p_getdata_error);
        }
    }

    @Override
    public void saveState() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layouts.p_w_show_user_security_info, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so returning from the phone or password
        // screens issues a fresh request and keeps the content hidden until resetTimer shows it
        // again.
        setViewVisibility(ResourceIds.Ids.sview, false);
        showLoading();
        presenter.requestSms();
        buildSavedState();
    }

    private void buildSavedState() {
        setTitle(getString(ResourceIds.Strings.qy_w_security_setting));
        ImageView topLeftView = (ImageView) getTopBackView();
        // getTopBackView may return null; in that case no listener is attached and the title is
        // still set.
        if(topLeftView != null){
            // Back taps go to the presenter's click listener, the same source that bindNextButton
            // uses for its button.
            topLeftView.setOnClickListener(presenter.getClickListener());
        }
    }

    @Override
    protected void refreshView() {
        // Each step writes only to its own layout (header, phone row, password row, ID row, bottom
        // button), so the steps do not depend on one another's results.
        restoreSavedState();
        applySavedState();
        bindItemPwd();
        bindItemId();
        bindNextButton();
    }

    private void restoreSavedState() {
        RelativeLayout layout = (RelativeLayout) findView(ResourceIds.Ids.p_w_security_info_layout);
        TextView info_tv_left = (TextView) layout.findViewById(ResourceIds.Ids.p_w_item_left);
        TextView info_tv_right = (TextView) layout.findViewById(ResourceIds.Ids.p_w_item_right);
        // INVISIBLE rather than GONE, so the hidden right text still takes its space in the header
        // row; the left text becomes a 14sp grey caption.
        info_tv_right.setVisibility(View.INVISIBLE);
        info_tv_left.setTextSize(14);
        info_tv_left.setTextColor(getResources().getColor(ResourceIds.Colors.p_color_999999));
        info_tv_left.setText(getString(ResourceIds.Strings.p_w_security_info));
    }

    private void applySavedState() {
        RelativeLayout layout = (RelativeLayout) findView(ResourceIds.Ids.p_w_tel_layout);
        TextView item_left = (TextView) layout.findViewById(ResourceIds.Ids.p_w_item_left);
        item_left.setText(getString(ResourceIds.Strings.p_w_tel_num));
        final TextView item_right = (TextView) layout.findViewById(ResourceIds.Ids.p_w_item_right);
        // A non-empty phone gets the right icon and a 30dp right margin and opens the change-phone
        // flow; a null or empty phone shows the unset text in grey with a 12dp margin and opens
        // the bind-phone flow.
        if (!TextUtils.isEmpty(presenter.getPhone())) {
            item_right.setText(presenter.getPhone());
            ImageView item_right_icon = (ImageView) layout.findViewById(ResourceIds.Ids.p_w_item_right_icon);
            setItemMargin(item_right, 30);
            item_right_icon.setVisibility(View.VISIBLE);
            item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginLauncher.changePhone(getActivity());
                }
            });
        } else {
            item_right.setText(getString(ResourceIds.Strings.p_w_unset));
            item_right.setTextColor(getResources().getColor(ResourceIds.Colors.p_color_999999));
            setItemMargin(item_right, 12);
            item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginLauncher.bindPhone(getActivity());
                }
            });
        }
    }

    private void bindItemPwd() {
        RelativeLayout layout = (RelativeLayout) findView(ResourceIds.Ids.p_w_pwd_layout);
        TextView pwd_item_left = (TextView) layout.findViewById(ResourceIds.Ids.p_w_item_left);
        pwd_item_left.setText(getString(ResourceIds.Strings.p_w_pay_pwd));
        final TextView pwd_item_right = (TextView) layout.findViewById(ResourceIds.Ids.p_w_item_right);
        // Same two-branch pattern as the phone row, keyed on hasPassword(): the icon and 30dp
        // margin go with the set state, grey unset text and 12dp with the other, and only the
        // first-time launch passes the extra page tag.
        if (presenter.hasPassword()) {
            pwd_item_right.setText(getString(ResourceIds.Strings.p_w_has_set));
            ImageView item_right_icon = (ImageView) layout.findViewById(ResourceIds.Ids.p_w_item_right_icon);
            item_right_icon.setVisibility(View.VISIBLE);
            setItemMargin(pwd_item_right, 30);
            pwd_item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1001: change the password that is already set
                    WalletPwdLauncher.launch(getActivity(), 1001);
                }
            });
        } else {
            pwd_item_right.setText(getString(ResourceIds.Strings.p_w_unset));
            pwd_item_right.setTextColor(getResources().getColor(ResourceIds.Colors.p_color_999999));
            setItemMargin(pwd_item_right, 12);
            pwd_item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1000: set a password for the first time
                    WalletPwdLauncher.launch(getActivity(), 1000, "pageSecurity");
                }
            });
        }
    }

    private void bindItemId() {
        RelativeLayout layout = (RelativeLayout) findView(ResourceIds.Ids.p_w_id_layout);
        TextView id_item_left = (TextView) layout.findViewById(ResourceIds.Ids.p_w_item_left);
        id_item_left.setText(getString(ResourceIds.Strings.p_w_id_num));
        TextView id_item_right = (TextView) layout.findViewById(ResourceIds.Ids.p_w_item_right);
        // The ID row never shows an icon or takes a click, so its margin is 12dp in both branches;
        // only the text and colour depend on getCardNum().
        setItemMargin(id_item_right, 12);
        if (!TextUtils.isEmpty(presenter.getCardNum())) {
            id_item_right.setText(presenter.getCardNum());
        } else {
            id_item_right.setText(getString(ResourceIds.Strings.p_w_unset));
            id_item_right.setTextColor(getResources().getColor(ResourceIds.Colors.p_color_999999));
        }
    }

    private void setItemMargin(TextView view, int dp) {
        // Builds fresh LayoutParams instead of editing the current ones, so any rule or margin
        // from the XML is dropped. The text ends up vertically centred against the right edge of
        // its RelativeLayout, with only a right margin, converted from dp to pixels.
        RelativeLayout.LayoutParams layoutParamsN = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsN.setMargins(0, 0, CommonUtils.dpToPx(getContext(), dp), 0);
        layoutParamsN.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParamsN.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(layoutParamsN);
    }

    private void bindNextButton() {
        TextView next_tv = (TextView) findView(ResourceIds.Ids.p_w_next_tv);
        // Shown only when isCardBound() is true. Otherwise it is set to GONE so it takes no space,
        // and its click goes to the same presenter listener as the back view.
        if (presenter.isCardBound()) {
            next_tv.setText(getString(ResourceIds.Strings.p_w_completion_info_notice));
            next_tv.setOnClickListener(presenter.getClickListener());
            next_tv.setVisibility(View.VISIBLE);
        } else {
            next_tv.setVisibility(View.GONE);
        }
    }
}
