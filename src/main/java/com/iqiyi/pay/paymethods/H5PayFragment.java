/*
 * Shows a payment page in a WebView and turns its callback link into a result for PayController.
 * onViewCreated reads the arguments and then loads either an address (type 1) or an HTML string
 * (type 2). It installs a WebViewClient that toggles the loading view, shows a network-failure
 * text on load errors and routes callback-scheme links to handlePayResult. Every result path and
 * the back press finish the host activity.
 */
package com.iqiyi.pay.paymethods;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.webview.PayWebHelper;
import com.iqiyi.pay.core.PayController;
import com.iqiyi.pay.vip.fragment.VipBaseFragment;

import org.velreren.android.video.pay.R;

/**
 * H5支付页面
 */

public class H5PayFragment extends VipBaseFragment {

    /**
     * Holds either a page address or raw HTML markup, depending on pageType; it is read from the
     * "data" argument.
     */
    private String url = null;
    private int pageType;
    private WebView webView;
    private RelativeLayout loadingView = null;
    private String payType = null;
    private TextView loadingText;

    /**
     * The keys written here must match readArguments. The page content goes under "data", although
     * the activity's extra is called "url".
     */
    public static H5PayFragment newInstance(String payType, int pageType, String data) {
        H5PayFragment fragment = new H5PayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("payType", payType);
        bundle.putInt("type", pageType);
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_h5_fragment, container, false);
    }

    /**
     * Finds the views through the activity rather than this fragment's root, so it only works once
     * the layout is attached, as it is in onViewCreated. Any pageType other than 1 or 2 returns
     * after the lookups, before settings, user agent or client are applied, so nothing loads.
     */
    private void showSuccessToast() {
        webView = (WebView) getActivity().findViewById(R.id.webview_baifubao);
        loadingText = (TextView) getActivity().findViewById(R.id.text_loading);
        loadingView = (RelativeLayout) getActivity().findViewById(R.id.loadingview);

        if (pageType == 1) {
            webView.loadUrl(url);
        } else if (pageType == 2) {
            // Treats the data argument as HTML markup rendered as UTF-8 with no base URL, rather
            // than as an address.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setLoadWithOverviewMode(true);

        // 保证 webview纵向滚动条位置一直在最右边
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();

        setUserAgent();

        webView.setWebViewClient(new WebViewClient() {
            // Both branches return true, so the WebView never navigates on its own.
            // Callback-scheme links go to handlePayResult, and every other link is loaded
            // explicitly in the same view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PayLog.info("H5PayFragment", "shouldOverrideUrlLoading = ", url);
                Uri data = Uri.parse(url);
                if ("iqiyi-phone".equals(data.getScheme())) {
                    handlePayResult(data);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                PayLog.info("H5PayFragment", "onPageStarted = ", url);
                showLoadingView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PayLog.info("H5PayFragment", "onPageFinished = ", url);
                hideLoading();
            }

            // On a load error the WebView is stopped and hidden, and the loading text switches to
            // the network-failure message.
            @Override
            public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
                PayLog.info("H5PayFragment", "onReceivedError = ", failingUrl, "errcode:", errorCode, " des:", description);
                loadingText.setText(getString(R.string.toast_account_vip_net_failure));
                loadingText.setVisibility(View.VISIBLE);
                view.stopLoading();
                view.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // The choice on an SSL error is left to the dialog PayWebHelper shows, which receives
            // the handler.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                PayWebHelper.showSslErrorDialog(getActivity(), handler);
            }
        });
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);


    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * fixPrimaryCpuAbi runs before super and before any WebView is touched. readArguments must
     * come before showSuccessToast, which branches on pageType and loads url.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        PayWebHelper.fixPrimaryCpuAbi(host);
        super.onViewCreated(rootView, savedInstanceState);
        readArguments();
        showSuccessToast();
    }

    private void readArguments() {
        pageType = getArguments().getInt("type", 0);
        url = getArguments().getString("data");
        payType = getArguments().getString("payType");
    }


    // 处理 iqiyi-phone:// 回调，读取 orderId 与 payresult 参数后关闭页面
    private void handlePayResult(Uri data) {
        if (data == null || !"iqiyi-phone".equals(data.getScheme())) {
            return;
        }
         // For payType "302" the query parameters are ignored and Boolean.TRUE is reported; other
         // types report a String.
         if (payType.equals("302")) {
             PayController.notifyPayResult(Boolean.TRUE);
            getActivity().finish();
        } else {
            String payResult = data.getQueryParameter("payresult");
            String orderId = data.getQueryParameter("orderId");
            // Only payresult "A00000" reports the order id, or "" if orderId is absent; any other
            // or missing payresult reports "". For example, ?payresult=A00000&orderId=123 reports
            // "123", while ?payresult=X&orderId=123 reports "".
            if ("A00000".equals(payResult)) {
                PayController.notifyPayResult(orderId == null ? "" : orderId);
                getActivity().finish();
            } else {
                PayController.notifyPayResult("");
                getActivity().finish();
            }
        }
    }

    /**
     * 是否处理监听事件
     */
    @Override
    public boolean consumesBackPress() {
        return true;
    }

    /**
     * Back press closes the whole host activity rather than popping this fragment.
     */
    @Override
    public void onBackPressedHook() {
        closeFragment();
    }

    private void closeFragment() {
        getActivity().finish();
    }

    /**
     * Appends an app token and the installed versionName to the WebView's default user agent. The
     * token depends on whether the running package equals the dotted literal below. Any failure,
     * such as missing package info, is logged and the default agent is kept.
     */
    private void setUserAgent() {
        // Replacing underscores with dots gives the package name the running app is compared with.
        String pack = "com_velreren_video".replaceAll("_", ".");
        String headerUser = getActivity().getPackageName().equals(pack) ? "iqiyi" : "pps";

        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = info.versionName;
            String ua = webView.getSettings().getUserAgentString(); //获取原始的 userAgent
            StringBuilder sb = new StringBuilder();
            sb.append(ua).append(" ").append("IqiyiApp/").append(headerUser).append(" ").append("IqiyiVersion/").append(version);
            webView.getSettings().setUserAgentString(sb.toString()); // 将 UA 设置给 webView
        } catch (Throwable throwable) {
            PayLog.logException(throwable);
        }
    }
}
