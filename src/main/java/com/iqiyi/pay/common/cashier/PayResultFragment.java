/*
 * Shows the pay result screen and the market entries listed under it. newInstance stores the
 * result and a URI string in the arguments; onViewCreated reads the result back, rebuilds a Uri
 * from the bundle and creates a MarketInfoPresenter; onStart asks it to load, schedules the
 * overlay fade and fills the amount and complete button. showMarketInfo either lists the entries
 * or centres the content and closes after two seconds. The complete button, back press and that
 * timer each call finishWithResult with payResult and 610001; pingbacks go out when the amount
 * view is set up, on complete and on destroy.
 */
package com.iqiyi.pay.common.cashier;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.util.UriBundleUtil;
import com.iqiyi.basepay.util.PriceFormat;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.common.adapter.ResultAdvertiseSpaceAdapter;
import com.iqiyi.pay.common.contract.MarketInfoContract;
import com.iqiyi.pay.common.models.MarketResult;
import com.iqiyi.pay.common.presenter.MarketInfoPresenter;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class PayResultFragment extends BaseCashierFragment implements MarketInfoContract.MarketInfoView {
    /**
     * Result being shown; it stays null when there are no arguments, and then the amount is hidden
     * and getCardNo returns an empty string.
     */
    private CashierPayResultInternal payResult;
    private ResultAdvertiseSpaceAdapter adAdapter;
    private Uri uri;
    /**
     * Created in onViewCreated and replaced only by a non-null setPresenter call; onStart calls
     * load on it every time the fragment starts.
     */
    private MarketInfoContract.MarketInfoCallback payPresenter;

    /**
     * Overlay view that belongs to the host activity, not to this fragment's layout; whichever of
     * onCreateAnimation or startTopTransparentAnimation runs first looks it up and caches it here.
     */
    private LinearLayout topTransparentLayout;

    /**
     * The result goes in as a parcelable under arg.common.pay.result and the URI as a plain string
     * under uri_data; onViewCreated reads the result back by the same key.
     */
    public static PayResultFragment newInstance(CashierPayResultInternal payResult, String uri) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg.common.pay.result", payResult);
        args.putString("uri_data", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_pay_result_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            payResult = arguments.getParcelable("arg.common.pay.result");
            // The Uri is rebuilt by UriBundleUtil from the whole bundle and handed to the
            // presenter, so the presenter stays unset when there are no arguments.
            uri = UriBundleUtil.bundleToUri(arguments);
            payPresenter = new MarketInfoPresenter(getActivity(), this, uri);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // Offsets are fractions of the fragment's own height: entering moves Y from 1 to 0, rising
        // from just below its slot, and leaving moves Y from 0 to 1, dropping out at the bottom.
        if (enter) {
            // set entrance animation of this fragment
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        } else {
            // set exit animation of this fragment
            if(topTransparentLayout == null) {
                topTransparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            }
            // The overlay colour is cleared before the exit slide so the dim layer goes away as
            // soon as the fragment starts to leave.
            topTransparentLayout.setBackgroundColor(Color.TRANSPARENT);
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        }
        // Both slides take 500 ms, the same as the delay before the overlay fade, so the fade is
        // scheduled to begin about when the entrance slide ends.
        animation.setDuration(500);
        return animation;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads market data, sends the result pingback and rebinds the complete
        // button; the overlay fade runs only on the first start.
        payPresenter.load();
        startTopTransparentAnimation();
        setupPayMoneyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exit pingback reports the inherited visibleDuration as rtime.
        reportExitPingback();
    }

    protected void setupPayMoneyView() {
        reportResultPingback();
        TextView payMoneyTV = (TextView)(getActivity().findViewById(R.id.p_pay_money_tv));
        // The amount shows only when a result exists and its getExpireTime string is non-empty;
        // that string goes through PriceFormat.formatScaled with scale 100 and the yuan suffix is
        // appended, otherwise the view is gone.
        if (payResult != null && !StringUtils.isEmpty(payResult.getExpireTime())) {
            payMoneyTV.setText(PriceFormat.formatScaled(payResult.getExpireTime(), 100d) + getString(R.string.p_rmb_yuan));
            payMoneyTV.setVisibility(View.VISIBLE);
        } else {
            payMoneyTV.setVisibility(View.GONE);
        }

        TextView completeTV = (TextView) (getActivity().findViewById(R.id.p_complete_tv));
        // Complete sends the finish pingback first and then closes with code 610001, the same code
        // used by back press and the auto-close timer.
        completeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFinishPingback();
                finishWithResult(payResult, 610001);
            }
        });
    }

    @Override
    public String getCardNo() {
        return payResult != null ? payResult.getCardNo() : "";
    }

    @Override
    public void showMarketInfo(MarketResult marketResult) {
        // Entries are listed only for a non-null result holding at least one MarketInfo; a null
        // result or an empty list takes the centring and auto-close branch.
        boolean showResuleAd = marketResult != null && !marketResult.marketInfos.isEmpty();
        if(showResuleAd) {
            RelativeLayout noticeRel = (RelativeLayout) findView(R.id.notice_Rel);
            noticeRel.setVisibility(View.VISIBLE);
            setupAdRecycler(marketResult);
        } else {
            RelativeLayout centerRel = (RelativeLayout) findView(R.id.mid_rel);
            // The new params copy only the width and height of mid_rel's current params and add
            // CENTER_IN_PARENT, so its size is kept while its placement changes.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(centerRel.getLayoutParams());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            centerRel.setLayoutParams(params);

            // The Handler uses the looper of the calling thread, and after 2000 ms it closes with
            // code 610001.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithResult(payResult, 610001);
                }
            }, 2000L);
        }
    }

    @Override
    public void setPresenter(MarketInfoContract.MarketInfoCallback callback) {
        // A null callback is ignored so the presenter built in onViewCreated stays in place.
        if(callback != null) {
            payPresenter = callback;
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean consumesBackPress() {
        return true;
    }

    @Override
    public void onBackPressedHook() {
        // Back closes with the same 610001 code as the complete button but sends no finish
        // pingback.
        finishWithResult(payResult, 610001);
    }

    private void setupAdRecycler(MarketResult marketResult) {
        // A vertical LinearLayoutManager is set on every call, while a single adapter is created
        // once and reused, with its data, common style flag and result replaced before it is
        // attached.
        RecyclerView recyclerView = (RecyclerView) (getActivity().findViewById(R.id.ad_space_rv));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        if (adAdapter == null) {
            adAdapter = new ResultAdvertiseSpaceAdapter(getActivity());
        }
        adAdapter.setData(marketResult);
        adAdapter.setCommonStyle(true);
        adAdapter.setPayResult(payResult);
        recyclerView.setAdapter(adAdapter);
    }

    private void startTopTransparentAnimation() {
        // Only the call that first finds the overlay schedules the fade, so later starts do not
        // repeat it.
        if(topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);

            topTransparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fade runs 500 ms later; the isAdded check skips it if the fragment is
                    // detached by then, since getResources needs an attached fragment.
                    if (isAdded()) {
                        topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        Animation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(500);
                        topTransparentLayout.startAnimation(animation);
                    }
                }
            }, 500);
        }
    }

    protected void reportExitPingback() {
        // Exit event with t 22 and rpage common_cashier_result_out, carrying visible time as
        // rtime, signature as bzid and coupon info as pay_type.
        PingbackUtil.newPingback("t", "22")
                .addParam("rpage", "common_cashier_result_out")
                .addParam("rtime", String.valueOf(visibleDuration))
                .addParam("bzid", payResult.getSignature())
                .addParam("pay_type", payResult.getCouponInfo())
        .sendNow();
    }

    private void reportResultPingback() {
        // Display event, also t 22, sent on every start; mcnt carries the card type.
        PingbackUtil.newPingback("t", "22")
                .addParam("rpage", "common_cashier_result")
                .addParam("bzid", payResult.getSignature())
                .addParam("mcnt", payResult.getCardType())
                .addParam("pay_type", payResult.getCouponInfo())
        .sendNow();
    }

    private void reportFinishPingback() {
        // Click event with t 20 and rseat finish, sent just before the complete button closes the
        // fragment.
        PingbackUtil.newPingback("t", "20")
        .addParam("rpage", "common_cashier_result")
        .addParam("rseat", "finish")
        .addParam("mcnt", payResult.getCardType())
        .addParam("bzid", payResult.getSignature())
        .addParam("pay_type", payResult.getCouponInfo())
        .sendNow();
    }
}
