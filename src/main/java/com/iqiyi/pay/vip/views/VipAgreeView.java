/*
 * Renders up to two agreement rows plus an optional extra row from server data, and reports taps
 * to a host-supplied listener. The layout is inflated once in every constructor. After that,
 * bindAgreements fills or hides each row and attaches its click handler. One listener, set through
 * setOnClickListener, serves all rows. It must be in place before any row is tapped, because the
 * handlers call it without a null check.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model3.Location2;

import org.velreren.android.video.pay.R;

import java.util.List;

public class VipAgreeView extends LinearLayout{

    /**
     * LayoutInflater.inflate with a non-null root attaches the layout to that root and returns the
     * root, so this holds this view itself and the row lookups search its children.
     */
    private View rootView;
    private AgreementClickListener listener;

    public VipAgreeView(Context context) {
        super(context);
        initView();
    }

    public VipAgreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipAgreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipAgreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_agreement,this);
    }

    /**
     * This overloads View.setOnClickListener, because the parameter type differs. It only stores
     * the row listener and does not change how taps on the view as a whole are handled.
     */
    public void setOnClickListener(AgreementClickListener clickListener){
        this.listener = clickListener;
    }

    public void bindAgreements(final List<Location2> agreements, final Location2 extra){
        // A null or empty list hides the whole view, including the extra row even when extra has
        // text.
        if(agreements == null || agreements.size() <= 0) {
            setVisibility(View.GONE);
        } else {
            final RelativeLayout agreementLayout1 = (RelativeLayout)rootView.findViewById(R.id.agree1);
            View div1 = rootView.findViewById(R.id.div1);
            final RelativeLayout agreementLayout2 = (RelativeLayout)rootView.findViewById(R.id.agree2);
            View div2 = rootView.findViewById(R.id.div2);
            final RelativeLayout extraLayout = (RelativeLayout)rootView.findViewById(R.id.agree3);
            // The first row shows only when the first item has non-empty text. Otherwise the row
            // and its divider are both hidden, so no stray divider is left between rows.
            if(agreements.size() >= 1 && !StringUtils.isEmpty(agreements.get(0).text)) {
                TextView agrLeft = (TextView)agreementLayout1.findViewById(R.id.left_title);
                TextView agrRight = (TextView)agreementLayout1.findViewById(R.id.right_title);
                agrRight.setVisibility(View.VISIBLE);
                agrLeft.setText(agreements.get(0).text);
                agreementLayout1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read from the list at tap time, not at bind time, so a list
                        // changed after binding changes what is reported.
                        final String link = agreements.get(0).url;
                        final String title = agreements.get(0).text;
                        listener.onAgreementClick(title, link);
                    }
                });
            } else {
                agreementLayout1.setVisibility(View.GONE);
                div1.setVisibility(View.GONE);
            }
            // Items past the second are never shown. For example, a list of three items with text
            // fills rows one and two and drops the third.
            if(agreements.size() >= 2 && !StringUtils.isEmpty(agreements.get(1).text)) {
                TextView agrLeft = (TextView)agreementLayout2.findViewById(R.id.left_title);
                agrLeft.setText(agreements.get(1).text);
                TextView agrRight = (TextView)agreementLayout2.findViewById(R.id.right_title);
                agrRight.setVisibility(View.VISIBLE);
                agreementLayout2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String link = agreements.get(1).url;
                        final String title = agreements.get(1).text;
                        listener.onAgreementClick(title, link);
                    }
                });
            } else {
                agreementLayout2.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
            }

            // The extra row has no divider to hide. It reports through onAgreementLinkClick rather
            // than onAgreementClick, so the host can tell it apart from the list rows.
            if(extra != null && !StringUtils.isEmpty(extra.text)) {
                TextView agrLeft = (TextView)extraLayout.findViewById(R.id.left_title);
                agrLeft.setText(extra.text);
                TextView agrRight = (TextView)extraLayout.findViewById(R.id.right_title);
                agrRight.setVisibility(View.VISIBLE);
                extraLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String link = extra.url;
                        final String title = extra.text;
                        listener.onAgreementLinkClick(title, link);
                    }
                });
            } else {
                extraLayout.setVisibility(View.GONE);
            }
        }
    }

    public interface AgreementClickListener{
        public void onAgreementClick(String title, String url);
        public void onAgreementLinkClick(String title, String url);
    }
}
