/*
 * Shows a full-page loan authorization screen and sends the user's agreement to its FinanceView
 * partner. setView must run first to supply that partner, falling back to WAuthorizedPresenter.
 * onViewCreated then reads the entry point and product from the arguments and asks the partner for
 * page data. The partner calls back loadInfo to fill the bound views, and loadProduct, start or
 * reload to move on through ProductNavigator. A checkbox keeps the agreed flag. Tapping the loan
 * text confirms the agreement only when that flag is set.
 */
package com.iqiyi.pay.finance.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.user.LoginLauncher;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.finance.contract.FinanceContract;
import com.iqiyi.pay.finance.model.ProductDetail;
import com.iqiyi.pay.finance.model.ProductInfo;
import com.iqiyi.pay.finance.presenter.WAuthorizedPresenter;
import com.iqiyi.pay.finance.navigation.ProductNavigator;
import com.iqiyi.pay.wallet.base.BasePwdFragment;

/**
 * Use case: 新开通授权页
 */

public class LoanAuthorizeFragment extends BasePwdFragment implements View.OnClickListener,
        FinanceContract.FinancePresenter {
    private TextView protocolText;
    /**
     * Despite its name, this field holds the FinanceView side. All outgoing calls (getPageData,
     * toConfirm) go through it.
     */
    private FinanceContract.FinanceView presenter;
    /**
     * The flag starts true, so confirming works before the checkbox is ever touched. After that,
     * it mirrors the checkbox state.
     */
    private boolean agreed = true;
    private ImageView titleImage;
    private TextView loanText;
    private ProductInfo loanInfo;
    private String entryPoint;
    private ProductDetail product;

    @Override
    public void setView(FinanceContract.FinanceView view) {
        if (view != null) {
            this.presenter = view;
        } else {
            this.presenter = new WAuthorizedPresenter(getActivity(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layouts.p_w_loan_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read first because getPageData needs entryPoint. The later confirm
        // path also dereferences product.
        buildSavedState();
        presenter.getPageData(entryPoint);
    }

    private void buildSavedState() {
        // The fragment needs an arguments bundle carrying "entryPoint" and a serializable
        // "product". Without a bundle, getArguments() returns null and this line throws.
        entryPoint = getArguments().getString("entryPoint");
        product = (ProductDetail) getArguments().getSerializable("product");
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        setTitle(getString(ResourceIds.Strings.p_w_loan_money));
        // The views bound here are dereferenced by applySavedState, so this binding must happen
        // before the partner delivers data.
        restoreSavedState();
    }

    private void restoreSavedState() {
        titleImage = (ImageView) findView(ResourceIds.Ids.p_w_loan_title_img);
        loanText = (TextView) findView(ResourceIds.Ids.p_w_loan_tv);
        loanText.setOnClickListener(this);
        CheckBox checkBox = (CheckBox) findView(ResourceIds.Ids.p_w_loan_protocol_cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        protocolText = (TextView) findView(ResourceIds.Ids.p_w_loan_protocol_tv);
        protocolText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The top back button finishes the whole activity instead of popping the fragment.
        if (id == ResourceIds.Ids.phoneTopBack) {
            getActivity().finish();
        } else if (id == ResourceIds.Ids.p_w_loan_tv) {
            confirmAgreement();
        } else if (id == ResourceIds.Ids.p_w_loan_protocol_tv) {
            openProtocol();
        }
    }

    @Override
    public void loadInfo(ProductInfo p) {
        PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "loan_authorize")
                .addParam("mcnt", entryPoint);
        pingbackEvent.send();
        hideLoading();
        loanInfo = p;
        loanInfo.entryPoint = entryPoint;
        applySavedState();
        boolean isBaidu = "baidu".equals(product.channelLabel);
        if (!loanInfo.isEnabled && isBaidu) {
            LoginLauncher.launch(getActivity());
        }
    }

    @Override
    public void loadProduct(ProductDetail p) {
        ProductNavigator.openProductDetail(getActivity(), p, entryPoint);
    }

    @Override
    public void start() {
        ProductNavigator.openProduct(getActivity(), entryPoint, product);
    }

    @Override
    public void reload() {
        ProductNavigator.reopenProduct(getActivity(), product, entryPoint);
    }

    @Override
    public void reportRetain(String message) {
        hideLoading();
        showError(message);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    private void applySavedState() {
        // The subtitle is used as the image view's tag and then passed to ImageLoader.display.
        // When the subtitle is empty, the title image is left unchanged.
        if (!TextUtils.isEmpty(loanInfo.subtitle)) {
            titleImage.setTag(loanInfo.subtitle);
            ImageLoader.display(titleImage);
        }
        // The protocol label wraps buttonText in book-title marks, so a buttonText of X shows as
        // 《X》. An empty buttonText falls back to the default protocol string inside the same
        // marks.
        String templet = TextUtils.isEmpty(loanInfo.buttonText)? ("《" + getString(ResourceIds.Strings.p_w_loan_protocol)  + "》") :
                ("《" + loanInfo.buttonText + "》");
        protocolText.setText(templet);
        loanText.setText(loanInfo.extraT);
    }

    private void openProtocol() {
        // This method depends on loanInfo already being set by loadInfo. An empty icon makes the
        // tap do nothing, while a non-empty icon is opened as the web page URL without a menu.
        if (!TextUtils.isEmpty(loanInfo.icon)) {
            trackAgreementClick();
            WebPageParams configuration = new WebPageParams.Builder()
                    .setUrl(loanInfo.icon)
                    .setTitle(getString(ResourceIds.Strings.p_w_loan_protocol))
                    .setShowMenu(false)
                    .build();
            BaseInfoUtils.openWebview(getContext(), configuration);
        }
    }

    private void confirmAgreement() {
        // When agreed, this sends an "agree" click pingback and asks the partner to confirm the
        // product id. Otherwise it only shows a toast asking the user to select the protocol.
        if (agreed) {
            PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "20")
                    .addParam("rpage", "loan_authorize")
                    .addParam("rseat", "agree")
                    .addParam("mcnt", entryPoint);
            pingbackEvent.send();
            presenter.toConfirm(product.id, entryPoint);
        } else {
            ToastUtils.showToast(getActivity(), getString(ResourceIds.Strings.p_w_select_protocol));
        }
    }

    @Override
    public void refresh() {
        hideLoading();
    }

    @Override
    public void release() {
        // The back press is triggered only while the fragment is still attached, since activity
        // would not be valid otherwise.
        if (isAdded()) {
            activity.onBackPressed();
        }
    }

    private void trackAgreementClick() {
        PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "loan_authorize")
                .addParam("rseat", "agreement")
                .addParam("mcnt", entryPoint);
        pingbackEvent.send();
    }
}
