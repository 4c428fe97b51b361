/*
 * Shows the outcome of a VIP purchase from a VipProductInfo passed as the presult argument.
 * onResume sets the title and back button, hands message 231 (dismiss loading) to
 * sendDelayedMessage, and posts 232 after 500 ms. The handler turns 232 into showPayResult, which
 * adds one row per detail and wires the submit button. Both the back view and the submit button
 * set the activity result from the stored product and then finish the activity. The handler holds
 * the fragment weakly and drops messages once the fragment is detached or its activity is
 * finishing.
 */
package com.iqiyi.pay.vip.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.login.LoginNavigator;
import com.iqiyi.basepay.util.PriceFormat;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.common.handler.WeakHandler;
import com.iqiyi.pay.vip.model2.VipProductInfo;
import com.iqiyi.pay.vip.cashier.PayResultAnalytics;

import org.velreren.android.video.pay.R;

import java.util.List;

public class VipResultFragment extends VipBaseFragment {

    /**
     * Null when the argument is missing; showPayResult then closes the activity instead of drawing
     * rows.
     */
    protected VipProductInfo payResult = null;

    /**
     * Read by showPayResult and by the bind-phone link; only the values 1 or 2 make the bind
     * section visible.
     */
    protected String bindType = "";
    /**
     * Created together with the fragment, so messages posted in onResume reach this instance
     * through a weak reference.
     */
    protected ResultHandler handler = new ResultHandler(this);
    /**
     * Kept from onCreateView because setupBindPhone looks up its layout here rather than in the
     * activity.
     */
    protected View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("presult")) {
            payResult = (VipProductInfo)bundle.getSerializable("presult");
        } else {
            payResult = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupTopBack();
        sendDelayedMessage(handler, 231);
        // The result page is drawn 500 ms later. Because this runs on every resume, the rows are
        // rebuilt each time the fragment comes back.
        handler.sendEmptyMessageDelayed(232,500);
    }

    private void setupTopBack() {
        setTitle(getString(R.string.pay_vip_deal_success));
        if (getActivity() != null) {
            // The back view lives in the activity layout, so the listener is skipped when the host
            // has no phoneTopBack.
            View iv = getActivity().findViewById(R.id.phoneTopBack);
            if (iv != null) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult(payResult);
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.p_vip_payresult_page_tw, container, false);
        return contentView;
    }

    protected void showPayResult() {
        if (payResult != null) {
            PayResultAnalytics.trackPayResultPage();
            setViewVisible(R.id.pageview, true);
            fillResultDetails();
            if (!StringUtils.isEmpty(bindType)) {
                setupBindPhone();
            }
        } else {
            // On the handler path, the activity was checked as present just before this call.
            getActivity().finish();
        }
    }

    private void fillResultDetails() {
        LinearLayout pLinear = (LinearLayout) getActivity().findViewById(R.id.page_linear_p1);
        // Clears earlier rows so that a repeated onResume does not append a second set.
        pLinear.removeAllViews();

        TextView promptsTv = (TextView)getActivity().findViewById(R.id.tw_prompts);
        if(!StringUtils.isEmpty(payResult.prompts)) {
            promptsTv.setText(payResult.prompts);
        } else {
            promptsTv.setVisibility(View.GONE);
        }

        String userName = AuthInfo2.getUserName();
        if(!StringUtils.isEmpty(userName)){
            // The user name is ellipsized at a third of the screen width; for example, 1080 px
            // gives 356.4 px. The other rows pass 0 and show in full.
            addDetailRow(pLinear, getActivity().getString(R.string.pay_vip_uname), userName, true, 0.33f*getResources().getDisplayMetrics().widthPixels);
        }
            // 产品套餐名
        addDetailRow(pLinear, getActivity().getString(R.string.pay_vip_pname), payResult.name, true, 0);
            // 产品开通时间
        addDetailRow(pLinear, getActivity().getString(R.string.pay_vip_ptimes), payResult.amount + formatAmount(payResult.unit), true, 0);
            // 赠送
        List<VipProductInfo.GiftItem> gifts = payResult.gifts;
        if(gifts != null && !gifts.isEmpty()){
            for (VipProductInfo.GiftItem g:gifts) {
                addDetailRow(pLinear, getActivity().getString(R.string.p_vip_prsult_gifts), g.toDisplayString(getActivity()), true, 0);
            }
        }

            // 过期时间
        addDetailRow(pLinear, getActivity().getString(R.string.pay_vip_deadline), payResult.deadline, false, 0);

        TextView submitTv = (TextView) getActivity().findViewById(R.id.p_vip_payresult_submit);
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(payResult);
                getActivity().finish();
            }
        });
    }

    /**
     * With an empty auth token the message is sent at once. With a token, a LoginCallback with no
     * overridden methods is registered, and the message is sent only if that call throws.
     */
    protected void sendDelayedMessage(Handler handler, int message_get) {
        String userToken = AuthInfo2.getAuthToken();
        if (!StringUtils.isEmpty(userToken)) {
            try {
                AuthInfo2.setLoginCallback(new LoginCallback() {

                });
            } catch (Exception ex) {
                sendMessageSafely(handler, message_get, null);
            }
        } else {
            sendMessageSafely(handler, message_get, null);
        }
    }

    private void sendMessageSafely(Handler handler, int getusermsg,
                                   Object userdata) {
        // A null handler skips the send; otherwise the message carries the what code and the
        // optional object.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(getusermsg, userdata));
        }
    }

    protected class ResultHandler extends WeakHandler<VipBaseFragment> {

        ResultHandler(VipBaseFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VipBaseFragment client = getRef();
            // Drops the message if the weak reference is cleared, the fragment is not added, or
            // its activity is missing or finishing, so a late message never touches a dead view.
            if (client == null || !client.isAdded() || client.getActivity() == null || client.getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 231: {
                        client.dismissLoading();
                        break;
                    }
                case 232:
                    // showPayResult runs on the enclosing fragment, while the guard checks the
                    // referenced one; they are the same instance for the handler field.
                    showPayResult();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Inflates one title-value row and appends it to parent. A positive maxWidth ellipsizes the
     * value at its end to that pixel width, and 0 shows it whole. isDowngrade shows the divider or
     * makes it invisible while keeping its space.
     */
    protected void addDetailRow(LinearLayout parent, String title, CharSequence value, boolean isDowngrade, float maxWidth) {
        RelativeLayout item = (RelativeLayout)RelativeLayout.inflate(getActivity(), R.layout.p_vip_payresult_item_tw, null);
        TextView txt_p1 = (TextView)item.findViewById(R.id.txt_p1);
        txt_p1.setText(title);
        TextView txt_p3 = (TextView)item.findViewById(R.id.txt_p3);
        if(maxWidth>0) {
            txt_p3.setText(TextUtils.ellipsize(value, txt_p3.getPaint(), maxWidth, TextUtils.TruncateAt.END));
        }else{
            txt_p3.setText(value);
        }
        item.findViewById(R.id.dv1).setVisibility(isDowngrade ? View.VISIBLE : View.INVISIBLE);
        parent.addView(item);
    }

    protected void setupBindPhone() {
        LinearLayout bindpnlayout = (LinearLayout)contentView.findViewById(R.id.bindpnlayout);
        // Only bindType 1 or 2 shows the section; any other non-empty value hides it.
        boolean canbind =  "1".equals(bindType) || "2".equals(bindType);
        if(!canbind) {
            bindpnlayout.setVisibility(View.GONE);
        } else {
            bindpnlayout.setVisibility(View.VISIBLE);
            TextView bindphonenum = (TextView) bindpnlayout.findViewById(R.id.bindphonenum);
            String bindPnStr = getString(R.string.p_bindphone);
            SpannableStringBuilder sb = new SpannableStringBuilder(bindPnStr);

            ForegroundColorSpan blackSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.p_color_464646));
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.p_color_85c210));

            // The last five characters of the prompt are green and the rest dark. For example, a
            // 12-character string is dark from 0 to 7 and green from 7 to 12. The string must be
            // at least five characters long, or the negative span index throws.
            sb.setSpan(blackSpan, 0, bindPnStr.length() -5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(greenSpan, bindPnStr.length() - 5, bindPnStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            bindphonenum.setText(sb);
            bindphonenum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current bindType is checked again at click time.
                    boolean canbind =  "1".equals(bindType) || "2".equals(bindType);
                    if(StringUtils.isEmpty(bindType) || !canbind){
                        return;
                    }
                    // Passes the bind type itself to AuthInfo2, opens login, then closes this
                    // activity.
                    AuthInfo2.setPhone(bindType);
                    LoginNavigator.login(getActivity());
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Called with payResult.unit at its one shown call; the label comes from PriceFormat for the
     * current activity.
     */
    protected String formatAmount(String amount){
        return PriceFormat.getTimeUnitLabel(getActivity(), amount);
    }
}
