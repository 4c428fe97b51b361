package com.iqiyi.pay.recharge.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.platform.PlatformHelper;
import com.iqiyi.basepay.security.SignUtil;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.UriBundleUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.common.adapter.ResultAdvertiseSpaceAdapter;
import com.iqiyi.pay.common.request.CashierApi;
import com.iqiyi.pay.common.cashier.BaseCashierFragment;
import com.iqiyi.pay.common.models.MarketResult;
import com.velreren.http.core.Callback2;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class CashierResultFragment extends BaseCashierFragment
{
  private ResultAdvertiseSpaceAdapter adapter;
  private Bundle bundle;
  private String cashierType = "";
  private String partnerId = "";
  private String platform = "";
  private CashierPayResultInternal payResult;
  private ScrollView scrollView;
  private Uri uri;

  public static CashierResultFragment newInstance(CashierPayResultInternal paramCashierPayResultInternal, String paramString)
  {
    CashierResultFragment localCashierResultFragment = new CashierResultFragment();
    Bundle localBundle = new Bundle();
    localBundle.putParcelable("arg.qidou.pay.result", paramCashierPayResultInternal);
    localBundle.putString("uri_data", paramString);
    localCashierResultFragment.setArguments(localBundle);
    return localCashierResultFragment;
  }

  private void reportFinishClick()
  {
    PingbackUtil.addParam("", "20").addParam("rpage", "qidou_cashier_result").addParam("rseat", "finish").addParam("", this.payResult.getCardType()).addParam("pay_type", this.payResult.getCouponInfo()).addParam("bzid", this.payResult.getSignature()).sendNow();
  }

  private void reportPageOut()
  {
    PingbackUtil.addParam("", "22").addParam("rpage", "qidou_cashier_result_out").addParam("pay_type", this.payResult.getCouponInfo()).addParam("rtime", String.valueOf(this.visibleDuration)).sendNow();
  }

  private void reportPageShow()
  {
    PingbackUtil.addParam("", "22").addParam("rpage", "qidou_cashier_result").addParam("pay_type", this.payResult.getCouponInfo()).addParam("", this.payResult.getCardType()).addParam("bzid", this.payResult.getSignature()).sendNow();
  }

  private void showAdList(MarketResult paramMarketResult)
  {
    RecyclerView localRecyclerView = (RecyclerView)getActivity().findViewById(R.id.ad_space_rv);
    LinearLayoutManager localLinearLayoutManager = new LinearLayoutManager(getActivity());
    localLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    localRecyclerView.setLayoutManager(localLinearLayoutManager);
    if (this.adapter == null)
      this.adapter = new ResultAdvertiseSpaceAdapter(getActivity());
    this.adapter.setData(paramMarketResult);
    this.adapter.setPayResult(this.payResult);
    localRecyclerView.setAdapter(this.adapter);
  }

  private void showConsumeInfo(MarketResult paramMarketResult)
  {
    if ((paramMarketResult != null) && (!paramMarketResult.marketInfos.isEmpty()))
    {
      ((TextView)findView(R.id.get_from_this_consume)).setVisibility(View.VISIBLE);
      showAdList(paramMarketResult);
    }
  }

  private void showPayDetails()
  {
    setContentVisible(true);
    LinearLayout localLinearLayout = (LinearLayout)getActivity().findViewById(R.id.page_linear_p1);
    localLinearLayout.removeAllViews();
    String str1 = AuthInfo2.isLogin() ? AuthInfo2.getAccount() : "";
    String str2 = this.payResult != null ? this.payResult.getExpireTime() + getString(R.string.p_qd_qd) : "";
    addDetailRow(localLinearLayout, getString(R.string.p_qd_recharge_result_account), str1, true, 0.0F);
    addDetailRow(localLinearLayout, getString(R.string.p_qd_recharge_result_fee), str2, false, 0.0F);
  }

  @Override
  public boolean consumesBackPress()
  {
    return true;
  }

  @Override
  public void onBackPressedHook()
  {
    completeAndFinish();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.bundle = getArguments();
    if (this.bundle != null)
    {
      this.payResult = ((CashierPayResultInternal)this.bundle.getParcelable("arg.qidou.pay.result"));
      this.uri = UriBundleUtil.bundleToUri(this.bundle);
      if (this.uri != null)
      {
        this.partnerId = this.uri.getQueryParameter("partner");
        this.platform = this.uri.getQueryParameter("platform");
        this.cashierType = this.uri.getQueryParameter("cashierType");
        if (TextUtils.isEmpty(this.platform))
          this.platform = PlatformHelper.resolvePlatform("");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.p_qd_recharge_result, paramViewGroup, false);
    this.scrollView = ((ScrollView)localView.findViewById(R.id.pageview));
    return localView;
  }

  // Sets up the title bar, shows the result details, reports the page and loads the market info.
  @Override
  public void onStart()
  {
    super.onStart();
    setTitle(getString(R.string.p_qd_title));
    setBackListener(new ResultClickListener());
    initCompleteButton();
    setContentVisible(false);
    showPayDetails();
    reportPageShow();
    queryOrderInfo();
  }

  // Reports leaving the result page.
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    reportPageOut();
  }

  private void queryOrderInfo()
  {
    if (!StringUtils.isNetworkConnected(getActivity()))
    {
      ToastUtil.showToast(getActivity(), getString(R.string.p_network_error));
      return;
    }
    Map<String, String> localHashMap = new HashMap<>();
    String str1 = AuthInfo2.getUserId();
    localHashMap.put("uid", str1);
    localHashMap.put("partner", this.partnerId);
    localHashMap.put("version", "1.0");
    localHashMap.put("platform", this.platform);
    String str2 = BaseInfoUtils.getSource();
    localHashMap.put("client_version", str2);
    localHashMap.put("cashier_type", this.cashierType);
    String str3 = this.payResult.getCardNo();
    localHashMap.put("order_code", str3);
    String str4 = SignUtil.signParams(localHashMap, "");
    CashierApi.buildMarketRequest(str1, this.partnerId, "", this.platform, str2, this.cashierType, str3, str4).enqueue(new Callback2<MarketResult>()
    {
      @Override
      public void onFailure(Exception paramAnonymousException)
      {
        PayLog.logException(paramAnonymousException);
      }

      @Override
      public void onSuccess(MarketResult paramAnonymousMarketResult)
      {
        if ((paramAnonymousMarketResult != null) && ("".equals(paramAnonymousMarketResult.code)))
          CashierResultFragment.this.showConsumeInfo(paramAnonymousMarketResult);
      }
    });
  }

  private void initCompleteButton()
  {
    TextView localTextView = (TextView)findView(R.id.phoneRightTxt);
    localTextView.setText(getString(R.string.p_complete));
    localTextView.setVisibility(View.VISIBLE);
    localTextView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        CashierResultFragment.this.completeAndFinish();
      }
    });
  }

  private void setContentVisible(boolean paramBoolean)
  {
    this.scrollView.setVisibility(paramBoolean ? View.VISIBLE : View.INVISIBLE);
  }

  private void completeAndFinish()
  {
    reportFinishClick();
    finishWithResult(this.payResult, 610001);
  }

  private void addDetailRow(LinearLayout paramLinearLayout, String paramString, CharSequence paramCharSequence, boolean paramBoolean, float paramFloat)
  {
    RelativeLayout localRelativeLayout = (RelativeLayout)View.inflate(getActivity(), R.layout.p_qd_recharge_result_item, null);
    ((TextView)localRelativeLayout.findViewById(R.id.txt_p1)).setText(paramString);
    TextView localTextView = (TextView)localRelativeLayout.findViewById(R.id.txt_p3);
    if (paramFloat > 0.0F)
      localTextView.setText(TextUtils.ellipsize(paramCharSequence, localTextView.getPaint(), paramFloat, TextUtils.TruncateAt.END));
    else
      localTextView.setText(paramCharSequence);
    if (!paramBoolean)
    {
      localRelativeLayout.setPadding(0, StringUtils.dipToPx(getContext(), 10.0F), 0, 0);
      localRelativeLayout.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
    }
    else
    {
      localRelativeLayout.setPadding(0, StringUtils.dipToPx(getContext(), 8.0F), 0, 0);
      localRelativeLayout.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
    }
    paramLinearLayout.addView(localRelativeLayout);
  }

  public class ResultClickListener
    implements View.OnClickListener
  {
    public ResultClickListener()
    {
    }

    @Override
    public void onClick(View paramView)
    {
      CashierResultFragment.this.completeAndFinish();
    }
  }
}
