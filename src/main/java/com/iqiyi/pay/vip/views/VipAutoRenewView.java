/*
 * Shows an auto-renew checkbox row whose visibility and check icon follow a server display code,
 * and floats a short-lived reminder bubble next to the checkbox. The constructors inflate nothing,
 * so initView must run before bindTitle or updateState; the updateState branches use checkImage
 * without a null check. A tap on the row closes the bubble and then calls onCheckClick, and a tap
 * on the info icon calls onInfoClick. The bubble popup is the only shared state: it is built
 * lazily, shown at most once at a time, and dropped when dismissed.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.PayPrefs;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model3.AutoRenewInfo;

import org.velreren.android.video.pay.R;

public class VipAutoRenewView extends LinearLayout {
    private View rootView;
    private ImageView checkImage;
    private TextView titleView;
    private ImageView infoImage;
    private LinearLayout textLine;
    private AutoRenewCallback callback;
    private PopupWindow tipPopup;

    public VipAutoRenewView(Context context) {
        super(context);
    }

    public VipAutoRenewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipAutoRenewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipAutoRenewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setmOnAutoRenewCallback(AutoRenewCallback callback){
        this.callback = callback;
    }

    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_autorenew,this);
        setVisibility(VISIBLE);
        this.textLine = (LinearLayout)rootView.findViewById(R.id.auto_renew_textline);
        checkImage = (ImageView)rootView.findViewById(R.id.ar_check_img);
        titleView = (TextView)rootView.findViewById(R.id.ar_title);
        infoImage = (ImageView)rootView.findViewById(R.id.ar_info_img);
        // The info icon listener is nested inside this check, so it is attached only when the text
        // line exists.
        if(textLine != null) {
            textLine.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismissTip();
                    if(callback != null) callback.onCheckClick();
                }
            });

            if(infoImage != null) {
                infoImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callback != null) callback.onInfoClick();
                    }
                });
            }
        }
    }

    public void bindTitle(AutoRenewInfo info){
        if(info != null && titleView != null) {
            String t = info.tip;
            if(!StringUtils.isEmpty(t)) {
                titleView.setText(t);
            } else {
                titleView.setText("");
            }
        }
    }

    /**
     * A non-empty autoRenew argument wins; an empty one falls back to info.showAutoRenew. The
     * effective code is returned so the caller can keep it. With a null info nothing changes and
     * the argument comes back as given. Codes other than 1 to 4 leave the current look untouched.
     */
    public String updateState(AutoRenewInfo info, String autoRenew){
        if(StringUtils.isEmpty(autoRenew) && info != null) {
            autoRenew = info.showAutoRenew;
        }
        if(info != null) {
            if("1".equals(autoRenew)){ //1：默认勾选 2：不显示 3：默认不勾选 4：隐藏勾选框
                showChecked(info);
            } else if("3".equals(autoRenew)) {
                showUnchecked();
            } else if("2".equals(autoRenew)) {
                hideView();
            } else if("4".equals(autoRenew)) {
                hideCheckImage();
            }
        }
        return autoRenew;
    }

    private void showChecked(AutoRenewInfo info){
        setVisibility(View.VISIBLE);
        checkImage.setBackgroundResource(R.drawable.p_checked_3);
        // Both checks can schedule the bubble. When both preference flags are unset, two runnables
        // fire, but the second finds the popup already showing and does nothing.
        checkWifiTip(info);
        checkMobileTip(info);
    }

    private void showUnchecked() {
        setVisibility(View.VISIBLE);
        checkImage.setBackgroundResource(R.drawable.p_payment_unchecked);
    }

    private void hideView(){
        setVisibility(View.GONE);
    }

    private void hideCheckImage() {
        setVisibility(View.VISIBLE);
        checkImage.setVisibility(View.GONE);
    }

    private void checkWifiTip(AutoRenewInfo info) {
        // A bubble is wanted only when the server asks for it and the preference says it has not
        // been shown. This class only reads these preferences and never writes them.
        boolean needTip = info.remindBubble && !PayPrefs.hasShownPayPop(getContext());
        if (needTip) {
            scheduleTip();
        }
    }

    private void checkMobileTip(AutoRenewInfo info) {
        boolean needTip = info.remindBubble && !PayPrefs.hasShownFunPayPop(getContext());
        if (needTip) {
            scheduleTip();
        }
    }

    private void scheduleTip() {
        // new Handler() binds to the calling thread's Looper, so this must run on a looper thread
        // such as the UI thread. The bubble appears 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTip();
            }
        }, 500);
    }

    private void showTip() {
        try{
            if(checkImage != null) {
                // The popup is built once and reused until dismissTip clears the field.
                if(tipPopup == null) {
                    tipPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_autorenew_buddle,null);
                    tipPopup.setContentView(v);
                    tipPopup.setOutsideTouchable(false);
                    tipPopup.setFocusable(false);
                    tipPopup.setAnimationStyle(R.style.anim_autorenew_show_and_hide);
                }
                if(!tipPopup.isShowing()) {
                    // showAsDropDown places the popup at the anchor's bottom-left corner. The
                    // offsets of -11 dp and -59 dp move it left and up, over the check icon.
                    tipPopup.showAsDropDown(checkImage,-StringUtils.dpToPx(getContext(),11),-StringUtils.dpToPx(getContext(),59));
                    // The bubble hides itself after 3000 ms, unless the row tap dismisses it
                    // earlier.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissTip();
                        }
                    }, 3000);
                }
            }
        } catch (Exception e) {
            // Any failure while building or showing the popup is logged and swallowed, so the row
            // still works without the bubble.
            PayLog.logException(e);
        }

    }

    public void dismissTip() {
        if(tipPopup != null) {
            try {
                if(tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
            } catch (Exception e) {
                PayLog.logException(e);
            } finally {
                // The field is cleared in finally, so the next showTip builds a fresh popup even
                // when dismiss threw.
                tipPopup = null;
            }
        }
    }

    public interface AutoRenewCallback{
        public void onCheckClick();
        public void onInfoClick();
    }
}
