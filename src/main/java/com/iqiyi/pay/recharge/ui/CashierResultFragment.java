/*
 * Shows the page that follows a recharge payment. It lists an account and amount summary, the
 * market offers fetched for the order, and a complete button. newInstance stores the pay result
 * and URI data in the arguments, and onCreate reads them back, taking partner, platform and
 * cashier type from the URI. Each onStart rebuilds the details, sends a page-show pingback and
 * requests market info, and a successful response fills the offer list. The back press, the title
 * back listener and the complete button all end in completeAndFinish, which reports the click and
 * hands the pay result to finishWithResult.
 */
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
  /**
   * Created on the first market result and reused afterwards, so later results only replace its
   * data.
   */
  private ResultAdvertiseSpaceAdapter adapter;
  private Bundle bundle;
  /**
   * These three start empty. When the URI exists they take its query values, and they are sent as
   * market request parameters.
   */
  private String cashierType = "";
  private String partnerId = "";
  private String platform = "";
  /**
   * Read from the arguments in onCreate. It is used by the pingbacks, the market request and
   * finishWithResult.
   */
  private CashierPayResultInternal payResult;
  /**
   * Assigned in onCreateView. setContentVisible toggles it, so the view must exist before onStart
   * runs.
   */
  private ScrollView scrollView;
  private Uri uri;

  /**
   * The pay result is stored under the same key that onCreate reads it back from.
   */
  public static CashierResultFragment newInstance(CashierPayResultInternal payResult, String uriData)
  {
    CashierResultFragment fragment = new CashierResultFragment();
    Bundle args = new Bundle();
    args.putParcelable("arg.qidou.pay.result", payResult);
    args.putString("uri_data", uriData);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Called from completeAndFinish, so each finish path sends this pingback once per call.
   */
  private void reportFinishClick()
  {
    PingbackUtil.addParam("", "20").addParam("rpage", "qidou_cashier_result").addParam("rseat", "finish").addParam("", this.payResult.getCardType()).addParam("pay_type", this.payResult.getCouponInfo()).addParam("bzid", this.payResult.getSignature()).sendNow();
  }

  private void reportPageOut()
  {
    // rtime is visibleDuration as read at destroy time.
    PingbackUtil.addParam("", "22").addParam("rpage", "qidou_cashier_result_out").addParam("pay_type", this.payResult.getCouponInfo()).addParam("rtime", String.valueOf(this.visibleDuration)).sendNow();
  }

  private void reportPageShow()
  {
    PingbackUtil.addParam("", "22").addParam("rpage", "qidou_cashier_result").addParam("pay_type", this.payResult.getCouponInfo()).addParam("", this.payResult.getCardType()).addParam("bzid", this.payResult.getSignature()).sendNow();
  }

  /**
   * On each call, binds the activity's ad RecyclerView to a vertical layout manager and gives the
   * adapter both the market data and the pay result.
   */
  private void showAdList(MarketResult marketResult)
  {
    RecyclerView adSpaceList = (RecyclerView)getActivity().findViewById(R.id.ad_space_rv);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    adSpaceList.setLayoutManager(layoutManager);
    if (this.adapter == null)
      this.adapter = new ResultAdvertiseSpaceAdapter(getActivity());
    this.adapter.setData(marketResult);
    this.adapter.setPayResult(this.payResult);
    adSpaceList.setAdapter(this.adapter);
  }

  private void showConsumeInfo(MarketResult marketResult)
  {
    // Only a result with at least one market info reveals the label and the list. Otherwise both
    // keep their layout state.
    if ((marketResult != null) && (!marketResult.marketInfos.isEmpty()))
    {
      ((TextView)findView(R.id.get_from_this_consume)).setVisibility(View.VISIBLE);
      showAdList(marketResult);
    }
  }

  private void showPayDetails()
  {
    setContentVisible(true);
    LinearLayout detailsLayout = (LinearLayout)getActivity().findViewById(R.id.page_linear_p1);
    // Clearing first keeps repeated onStart calls from stacking rows.
    detailsLayout.removeAllViews();
    // A logged-out user or a missing pay result gives an empty value. Both rows pass 0 as the
    // width, so neither value is ellipsized.
    String account = AuthInfo2.isLogin() ? AuthInfo2.getAccount() : "";
    String fee = this.payResult != null ? this.payResult.getExpireTime() + getString(R.string.p_qd_qd) : "";
    addDetailRow(detailsLayout, getString(R.string.p_qd_recharge_result_account), account, true, 0.0F);
    addDetailRow(detailsLayout, getString(R.string.p_qd_recharge_result_fee), fee, false, 0.0F);
  }

  /**
   * The back press is consumed here and handled by onBackPressedHook below.
   */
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
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.bundle = getArguments();
    // Without arguments, payResult stays null and the string fields keep their empty defaults.
    if (this.bundle != null)
    {
      this.payResult = ((CashierPayResultInternal)this.bundle.getParcelable("arg.qidou.pay.result"));
      this.uri = UriBundleUtil.bundleToUri(this.bundle);
      if (this.uri != null)
      {
        this.partnerId = this.uri.getQueryParameter("partner");
        this.platform = this.uri.getQueryParameter("platform");
        this.cashierType = this.uri.getQueryParameter("cashierType");
        // An empty or missing platform parameter falls back to PlatformHelper.resolvePlatform.
        if (TextUtils.isEmpty(this.platform))
          this.platform = PlatformHelper.resolvePlatform("");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.p_qd_recharge_result, container, false);
    this.scrollView = ((ScrollView)rootView.findViewById(R.id.pageview));
    return rootView;
  }

  // Sets up the title bar, shows the result details, reports the page and loads the market info.
  @Override
  public void onStart()
  {
    super.onStart();
    setTitle(getString(R.string.p_qd_title));
    setBackListener(new ResultClickListener());
    initCompleteButton();
    // Hides the content until showPayDetails has rebuilt the rows and shown it again.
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
    // Without a network connection the user sees a toast and no request is sent, so the offer
    // section stays hidden.
    if (!StringUtils.isNetworkConnected(getActivity()))
    {
      ToastUtil.showToast(getActivity(), getString(R.string.p_network_error));
      return;
    }
    // The map is used only to compute the signature. The request builder takes its values as
    // separate arguments along with the sign.
    Map<String, String> params = new HashMap<>();
    String userId = AuthInfo2.getUserId();
    params.put("uid", userId);
    params.put("partner", this.partnerId);
    params.put("version", "1.0");
    params.put("platform", this.platform);
    String clientVersion = BaseInfoUtils.getSource();
    params.put("client_version", clientVersion);
    params.put("cashier_type", this.cashierType);
    String orderCode = this.payResult.getCardNo();
    params.put("order_code", orderCode);
    String sign = SignUtil.signParams(params, "");
    CashierApi.buildMarketRequest(userId, this.partnerId, "", this.platform, clientVersion, this.cashierType, orderCode, sign).enqueue(new Callback2<MarketResult>()
    {
      @Override
      public void onFailure(Exception e)
      {
        // Failures are only logged, and the page keeps showing its details without offers.
        PayLog.logException(e);
      }

      @Override
      public void onSuccess(MarketResult result)
      {
        // Only a non-null result that passes this code check fills the offers.
        if ((result != null) && ("".equals(result.code)))
          CashierResultFragment.this.showConsumeInfo(result);
      }
    });
  }

  private void initCompleteButton()
  {
    // The complete button is the title bar's right text, looked up through findView.
    TextView completeButton = (TextView)findView(R.id.phoneRightTxt);
    completeButton.setText(getString(R.string.p_complete));
    completeButton.setVisibility(View.VISIBLE);
    completeButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        CashierResultFragment.this.completeAndFinish();
      }
    });
  }

  private void setContentVisible(boolean visible)
  {
    // INVISIBLE keeps the scroll view's layout space while it is hidden.
    this.scrollView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  private void completeAndFinish()
  {
    reportFinishClick();
    finishWithResult(this.payResult, 610001);
  }

  private void addDetailRow(LinearLayout parent, String title, CharSequence value, boolean firstRow, float maxValueWidth)
  {
    RelativeLayout row = (RelativeLayout)View.inflate(getActivity(), R.layout.p_qd_recharge_result_item, null);
    ((TextView)row.findViewById(R.id.txt_p1)).setText(title);
    TextView valueText = (TextView)row.findViewById(R.id.txt_p3);
    // A positive maxValueWidth truncates the value at the end, with an ellipsis, to that pixel
    // width. A width of 0 shows the value in full.
    if (maxValueWidth > 0.0F)
      valueText.setText(TextUtils.ellipsize(value, valueText.getPaint(), maxValueWidth, TextUtils.TruncateAt.END));
    else
      valueText.setText(value);
    // The first row gets 8 dp of top padding and the other rows 10 dp. The dv1 divider is hidden
    // either way.
    if (!firstRow)
    {
      row.setPadding(0, StringUtils.dipToPx(getContext(), 10.0F), 0, 0);
      row.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
    }
    else
    {
      row.setPadding(0, StringUtils.dipToPx(getContext(), 8.0F), 0, 0);
      row.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
    }
    parent.addView(row);
  }

  /**
   * Set as the title back listener in onStart. Any click finishes the page the same way the
   * complete button does.
   */
  public class ResultClickListener
    implements View.OnClickListener
  {
    public ResultClickListener()
    {
    }

    @Override
    public void onClick(View v)
    {
      CashierResultFragment.this.completeAndFinish();
    }
  }
}
