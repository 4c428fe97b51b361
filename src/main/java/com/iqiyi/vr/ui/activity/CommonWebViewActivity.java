/*
 * Shows one web page in a ProgressBarWebView and closes on the back button. initData reads the
 * address from the launching intent's "url" extra, and bindViews later loads it through a client
 * that copies each finished page's title into the title bar. onDestroy destroys the inner WebView
 * before the base class tears down.
 */
package com.iqiyi.vr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.h5.webview.client.base.BaseWebViewClient;
import com.iqiyi.vr.common.h5.webview.client.base.CustomWebViewClient;
import com.iqiyi.vr.common.h5.webview.view.ProgressBarWebView;

import java.util.ArrayList;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener{

	private ProgressBarWebView webView;
	
	private ArrayList<String> urlHistory = new ArrayList<String>();
	
	private ImageView backButton = null; 
	
	private TextView titleView = null;
	String url = "";
	int pageIndex=0;

	private CustomWebViewClient webClient = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_webview;
	}

	@Override
	public void initData(Bundle bundle) {
		// Must be set before bindViews runs, because loadUrl there reads this field.
		url = getIntent().getExtras().getString("url");
	}

	@Override
	public void initView(View rootView) {
		bindViews();
	}

	@Override
	public void initEvent() {
		if(backButton != null){
			backButton.setOnClickListener(this);
		}
	}
	
	private void bindViews(){
		
		webView = (ProgressBarWebView) findViewById(R.id.id_common_webview);
		
		backButton = (ImageView) findViewById(R.id.id_back_btn);
		titleView  = (TextView) findViewById(R.id.id_web_title);
		
		// The subclass only adds the title update, after the superclass has handled the finished
		// page.
		webClient = new CustomWebViewClient(webView.getWebView()){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				titleView.setText(view.getTitle());
			}
			
		};
		
		webView.setWebViewClient(webClient);
		
		webView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		// The null check covers a wrapper whose inner WebView was never created.
		if(webView.getWebView() != null){
			webView.getWebView().destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Any click closes the screen, and only the back button is registered.
		finish();
	}
}
