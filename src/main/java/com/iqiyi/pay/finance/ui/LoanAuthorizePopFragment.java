/*
 * Shows the same loan authorization as an overlay on top of WFinanceActivity. The overlay stays
 * invisible until the page data, and any header image, have been handled. The flow matches the
 * full-page screen: setView supplies the FinanceView partner, onViewCreated reads the arguments
 * and requests page data, and loadInfo fills the views. This overlay adds a close button and a
 * notice line. Its checkbox also enables or disables the confirm text. Before any navigation
 * callback opens a product screen, hidePopHost hides the activity's sub-container that holds this
 * overlay.
 */
package com.iqiyi.pay.finance.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basefinance.image.AbstractImageLoader;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.finance.activities.WFinanceActivity;
import com.iqiyi.pay.finance.contract.FinanceContract;
import com.iqiyi.pay.finance.model.ProductDetail;
import com.iqiyi.pay.finance.model.ProductInfo;
import com.iqiyi.pay.finance.presenter.WAuthorizedPresenter;
import com.iqiyi.pay.finance.navigation.ProductNavigator;
import com.iqiyi.pay.wallet.base.BasePwdFragment;

/**
 * 新开通授权页
 */

public class LoanAuthorizePopFragment extends BasePwdFragment implements View.OnClickListener,
        FinanceContract.FinancePresenter{
    private TextView protocolText;
    private TextView noticeText;
    private FinanceContract.FinanceView presenter;
    private boolean agreed = true;
    private ImageView closeImage;
    private ImageView titleImage;
    private TextView loanText;
    private ProductInfo loanInfo;
    /**
     * The root view is kept so the image-load callbacks can reveal the overlay later.
     */
    private View rootView;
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
        rootView = inflater.inflate(ResourceIds.Layouts.p_w_loan_float_layout, container, false);
        // A clickable root consumes taps, so touches on the overlay's blank area do not reach
        // views behind it. The root stays invisible until applySavedState makes it visible.
        rootView.setClickable(true);
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildSavedState();
        presenter.getPageData(entryPoint);
    }

    private void buildSavedState() {
        entryPoint = getArguments().getString("entryPoint");
        product = (ProductDetail) getArguments().getSerializable("product");
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Unlike the full-page screen, this does not set a title. It only binds the views that
        // applySavedState needs.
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
                // Beyond storing the flag, the listener enables or disables the confirm text. An
                // unchecked box therefore also blocks taps on it, not only the toast path in
                // confirmAgreement.
                agreed = isChecked;
                if (agreed) {
                    loanText.setEnabled(true);
                } else {
                    loanText.setEnabled(false);
                }
            }
        });
        protocolText = (TextView) findView(ResourceIds.Ids.p_w_loan_protocol_tv);
        protocolText.setOnClickListener(this);
        noticeText = (TextView) findView(ResourceIds.Ids.p_w_notice_info);
        closeImage = (ImageView) findView(ResourceIds.Ids.p_w_close_img);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.Ids.p_w_loan_tv) {
            confirmAgreement();
        } else if (id == ResourceIds.Ids.p_w_loan_protocol_tv) {
            openProtocol();
        } else if (id == ResourceIds.Ids.p_w_close_img) {
            // The close pingback is sent before goBack, so the event fires while entryPoint is
            // still available.
            trackCloseClick();
            goBack();
        }
    }

    @Override
    public void loadInfo(ProductInfo p) {
        // Unlike the full-page screen, this method does not hide loading itself. applySavedState
        // hides it once the header image attempt finishes.
        loanInfo = p;
        loanInfo.entryPoint = entryPoint;
        applySavedState();
    }

    @Override
    public void loadProduct(ProductDetail p) {
        // The overlay's container is hidden first, so the next screen is not covered by it.
        hidePopHost();
        ProductNavigator.openProductDetail(getActivity(), p, entryPoint);
    }

    @Override
    public void start() {
        hidePopHost();
        ProductNavigator.openProduct(getActivity(), entryPoint, product);
    }

    @Override
    public void reload() {
        hidePopHost();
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
        // This sends the overlay view pingback. If extraR is non-empty, it loads that image and
        // sets it as the title background. Loading is hidden and the root revealed on both success
        // and error, or at once when extraR is empty, so the overlay always becomes visible.
        trackPopView();
        if (!TextUtils.isEmpty(loanInfo.extraR)) {
            ImageLoader.load(getActivity(), loanInfo.extraR, new AbstractImageLoader.ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap image, String url) {
                    BitmapDrawable bg = new BitmapDrawable(image);
                    // The callback arrives asynchronously, so the null check covers a title image
                    // that is not bound.
                    if (titleImage != null) {
                        titleImage.setBackground(bg);
                    }
                    hideLoading();
                    rootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int errorCode) {
                    hideLoading();
                    rootView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            hideLoading();
            rootView.setVisibility(View.VISIBLE);
        }

        // An empty extraS removes the notice line from the layout with GONE rather than showing
        // blank text.
        if (!TextUtils.isEmpty(loanInfo.extraS)) {
            noticeText.setText(loanInfo.extraS);
        } else {
            noticeText.setVisibility(View.GONE);
        }

        // The label wraps buttonText in 《》, or falls back to the default protocol string when
        // buttonText is empty.
        String templet = TextUtils.isEmpty(loanInfo.buttonText)? ("《" + getString(ResourceIds.Strings.p_w_loan_protocol)  + "》") :
                ("《" + loanInfo.buttonText + "》");
        protocolText.setText(templet);
        loanText.setText(loanInfo.extraT);
    }

    private void openProtocol() {
        // The agreement page opens only when loanInfo.icon holds a URL. The click pingback is sent
        // only in that case.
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
        // When the box is unchecked, the confirm text is disabled, but this branch still guards
        // the path by showing a toast.
        if (agreed) {
            PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "20")
                    .addParam("rpage", "loan_authorize_pop")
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
        // The back press is skipped when the fragment is no longer attached.
        if (isAdded()) {
            activity.onBackPressed();
        }
    }

    private void trackPopView() {
        PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "loan_authorize_pop")
                .addParam("mcnt", entryPoint);
        pingbackEvent.send();
    }

    private void trackCloseClick() {
        PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "loan_authorize_pop")
                .addParam("rseat", "close")
                .addParam("mcnt", entryPoint);
        pingbackEvent.send();
    }

    private void trackAgreementClick() {
        PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "loan_authorize_pop")
                .addParam("rseat", "agreement")
                .addParam("mcnt", entryPoint);
        pingbackEvent.send();
    }

    private void hidePopHost() {
        ((WFinanceActivity) getActivity()).hideSubContainer();
    }
}
