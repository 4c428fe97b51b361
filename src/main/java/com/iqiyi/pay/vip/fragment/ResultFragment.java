/*
 * Builds a payment result page from a serialized product-info object passed in the fragment
 * arguments. onCreate reads that object and decides whether the order is a video order, and
 * onViewCreated appends rows to one linear layout in a fixed order: account, price, product,
 * gifts, deadline, a divider, two titled sale sections and an info list. Row helpers inflate a
 * small layout, fill its text views and append it only when its main value is non-empty. When the
 * info carries a red layer, a full-screen popup is built but shown only after its background image
 * loads. Both the top back button and the system back close the hosting activity.
 */
package com.iqiyi.pay.vip.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.image.AbstractImageLoader;
import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.PriceFormat;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.view.InfoListView;
import com.iqiyi.pay.vip.model2.RedLayer;
import com.iqiyi.pay.vip.model2.VipProductInfo;
import com.iqiyi.pay.vip.cashier.PayResultAnalytics;
import com.iqiyi.pay.vip.model3.Location2;
import com.iqiyi.pay.vip.navigation.PayNavigator;
import com.iqiyi.pay.vip.views.SellProductView;

import org.velreren.android.video.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are appended straight to contentLayout, so the order of helper calls in onViewCreated is
 * the order on screen.
 */
public class ResultFragment extends VipBaseFragment {

    /**
     * Set once in onViewCreated; every append helper skips adding when it is null, so rows are
     * dropped rather than thrown.
     */
    private LinearLayout contentLayout;
    //支付结果页信息
    private VipProductInfo payResult;
    /**
     * True only when the product id equals one fixed value; it switches the price, title and
     * deadline rows to their video fields.
     */
    private boolean videoOrder = false;
    /**
     * Built at most once: the null check in showSharePopup stops a second popup from being
     * created.
     */
    private PopupWindow sharePopup = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // payResult stays null when the arguments are missing or lack the "presult" key, but
        // onViewCreated and its helpers read its fields directly, so the key is a precondition for
        // showing the page.
        Bundle args = getArguments();
        if (args != null && args.containsKey("presult")) {
            payResult = (VipProductInfo)args.getSerializable("presult");
            // Exact, case-sensitive comparison; any other pid is treated as a regular membership
            // order.
            videoOrder = payResult.pid.equals("ad283c876955473f");
        } else {
            payResult = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached on every resume; the lookup may return null when the inflated
        // layout has no top back button, and then nothing is attached.
        if(getView() != null) {
            View mBack = getView().findViewById(R.id.phoneTopBack);
            if (mBack != null) {
                mBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The top back button reports payResult as the result before finishing,
                        // unlike the system back path in onBackPressedHook.
                        finishWithResult(payResult);
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(isViewAlive()) {
            // The container is looked up through the activity, not the fragment view, so the id
            // must already be in the activity's hierarchy here.
            contentLayout = (LinearLayout) getActivity().findViewById(R.id.result_page);

            // Each helper appends to the end of contentLayout, so reordering these calls reorders
            // the page.
            showSuccessToast();
            addPassportName();
            addTotalPrice();
            addProductTitle();
            addSendProducts();
            addDeadline();
            addDividerLine();

            // A sale title row appears only when its location text is non-empty, while the spacer
            // between the two sections is always added.
            addSellTitle(payResult.titleOne);
            addFirstVipItems();
            addSpacer();
            addSellTitle(payResult.titleTwo);
            addSecondVipItems();
            addInfoList();

            // Only prepares the popup; it becomes visible later, from the image callback.
            showSharePopup();

            //支付结果页展示埋点
            PayResultAnalytics.trackPayResultPage();
        }
    }
    @Override
    public void onBackPressedHook() {
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean consumesBackPress() {
        return true;
    }

    private void showSuccessToast(){
        setTitle(getString(R.string.pay_vip_deal_success));
    }

    private void addPassportName() {
        String passportName = AuthInfo2.getUserName();
        if (!StringUtils.isEmpty(passportName)) {
            // Names longer than 8 characters keep only their first 8; for example a 12-character
            // name is cut to characters 0–7. The account is then appended in parentheses when
            // present, so the shown text can be longer than 8.
            if (passportName.length() > 8) {
                passportName = passportName.substring(0, 8);
            }
            if (StringUtils.isEmpty(AuthInfo2.getUserAccount())) {
                addFirstUnit(getString(R.string.p_pay_passport_name), passportName);
            } else {
                addFirstUnit(getString(R.string.p_pay_passport_name), passportName + "(" + AuthInfo2.getUserAccount() + ")");
            }
        }
    }

    private void addTotalPrice() {
        if (!videoOrder) {
            String totalFee = "";
            String originalFee = "";
            // For payType "32" the fee is shown raw through String.valueOf and no original price
            // is shown. Other types format it with formatAmountFixed, and show an original price
            // only when fee is below originalPrice: fee 1500 with originalPrice 1980 shows both,
            // while equal values show only the total.
            if("32".equals(payResult.payType)){
                totalFee = String.valueOf(payResult.fee);
            }else{
                totalFee = PriceFormat.formatAmountFixed(payResult.fee, 1);
                if (payResult.fee < payResult.originalPrice) {
                    originalFee = PriceFormat.formatAmountFixed(payResult.originalPrice, 1);
                }
            }
            totalFee = PriceFormat.getCurrencySymbol(getActivity(),payResult.monetaryUnit) + totalFee;
            // The currency symbol is prefixed only when an original price exists, so an empty
            // originalFee stays empty and addSecondUnit hides the second field.
            originalFee = (StringUtils.isEmpty(originalFee) ? "" : (PriceFormat.getCurrencySymbol(getActivity(),payResult.monetaryUnit) + originalFee));
            addSecondUnit(this.getString(R.string.p_pay_total_price), totalFee, originalFee);
        } else {
            // Video orders show a single price from vodPrice with no struck-through original.
            String vodPrice = PriceFormat.getCurrencySymbol(getActivity(),payResult.monetaryUnit) + PriceFormat.formatAmountFixed(payResult.vodPrice, 1);
            addSecondUnit(this.getString(R.string.p_video_price), vodPrice, "");
        }
    }

    private void addProductTitle() {
        if (!videoOrder) {
            // Name, amount and time-unit label are joined with no separators, in that order.
            String title = payResult.name + payResult.amount + PriceFormat.getTimeUnitLabel(getActivity(),payResult.unit);
            addFirstUnit(this.getString(R.string.p_pay_product_title), title);
        } else {
            addFirstUnit(this.getString(R.string.p_video_name), payResult.vodName);
        }
    }

    private void addSendProducts() {
        List<VipProductInfo.GiftItem> sendProducts = payResult.gifts;
        if (sendProducts != null && !sendProducts.isEmpty()) {
            // One row per gift, each with the same left label; a null or empty gift list adds
            // nothing.
            for (VipProductInfo.GiftItem item : sendProducts) {
                addFirstUnit(this.getString(R.string.p_pay_send_product_title), item.toDisplayString(getActivity()));
            }
        }
    }

    private void addDeadline() {
        if (!videoOrder) {
            addFirstUnit(this.getString(R.string.p_pay_product_deadline), payResult.deadline);
        } else {
            addFirstUnit(this.getString(R.string.p_video_deadline), payResult.vodDeadline);
        }
    }

    /**
     * Two-column row: the whole row is skipped when rightText is empty, while an empty leftText
     * only hides the left label.
     */
    private void addFirstUnit(String leftText, String rightText) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied and the
        // row takes the container's default params.
        RelativeLayout rl = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_result_first_unit, null);
        if (rl != null) {
            // right title
            TextView rightTV = (TextView) rl.findViewById(R.id.right_title);
            if (rightTV != null && !StringUtils.isEmpty(rightText)) {
                rightTV.setText(rightText);
                rightTV.setVisibility(View.VISIBLE);

                // left title
                TextView leftTV = (TextView) rl.findViewById(R.id.left_title);
                if (leftTV != null) {
                    if(!StringUtils.isEmpty(leftText)){
                        leftTV.setText(leftText);
                        leftTV.setVisibility(View.VISIBLE);
                    } else {
                        leftTV.setVisibility(View.GONE);
                    }
                }
                if(contentLayout != null) {
                    contentLayout.addView(rl);
                }
            }
        }
    }

    /**
     * Same rules as addFirstUnit, plus a second right field for an original price; when that value
     * is empty it is set INVISIBLE rather than GONE, so it keeps its space.
     */
    private void addSecondUnit(String leftTitle, String rightTitle1, String rightTitle2) {
        RelativeLayout rl = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_result_second_unit, null);
        if (rl != null) {
            // right title 1
            TextView rightTV1 = (TextView) rl.findViewById(R.id.right_title1);
            if (rightTV1 != null && !StringUtils.isEmpty(rightTitle1)) {
                rightTV1.setText(rightTitle1);
                rightTV1.setVisibility(View.VISIBLE);

                // left title
                TextView leftTV = (TextView) rl.findViewById(R.id.left_title);
                if (leftTV != null) {
                    if(!StringUtils.isEmpty(leftTitle)){
                        leftTV.setText(leftTitle);
                        leftTV.setVisibility(View.VISIBLE);
                    } else {
                        leftTV.setVisibility(View.GONE);
                    }
                }
                // right title 2
                TextView rightTV2 = (TextView) rl.findViewById(R.id.right_title2);
                if (rightTV2 != null) {
                    if(!StringUtils.isEmpty(rightTitle2)){
                        rightTV2.setText(rightTitle2);
                        rightTV2.setVisibility(View.VISIBLE);

                        rightTV2.getPaint().setAntiAlias(true);
                        // setFlags replaces all paint flags with anti-aliasing plus
                        // strike-through, which draws the original price crossed out.
                        rightTV2.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        rightTV2.setVisibility(View.INVISIBLE);
                    }
                }

                if(contentLayout != null) {
                    contentLayout.addView(rl);
                }
            }
        }
    }

    private void addSellTitle(Location2 titleLocation) {
        // Skipped entirely when the location or its text is missing, so no empty title row is
        // added.
        if(titleLocation != null && !StringUtils.isEmpty(titleLocation.text)) {
            RelativeLayout rl = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_result_sell_title, null);
            if (rl != null) {
                final TextView rightTV1 = (TextView) rl.findViewById(R.id.sellTitle);
                rightTV1.setText(titleLocation.text);

                if (!StringUtils.isEmpty(titleLocation.icon)) {
                    // The icon arrives asynchronously after the row is already added. setBounds is
                    // needed because setCompoundDrawables uses the drawable's bounds as they are;
                    // here they are 33dp square on the left of the title.
                    ImageLoader.loadNetworkOnly(getContext(),titleLocation.icon, true,new AbstractImageLoader.EmptyImageListener() {
                        @Override
                        public void onSuccess(Bitmap bmp, String url) {
                            if(bmp != null) {
                                Drawable drawable = new BitmapDrawable(bmp);
                                drawable.setBounds(0, 0, StringUtils.dpToPx(getContext(), 33.0f), StringUtils.dpToPx(getContext(), 33.0f));
                                rightTV1.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                    });
                }
                if (contentLayout != null) {
                    contentLayout.addView(rl);
                }
            }
        }
    }

    private void addFirstVipItems() {
        // One SellProductView per locationOne entry, each given the red layer and vip type before
        // bind; bind receives 0 here and 1 in addSecondVipItems.
        if (payResult.locationOne != null && payResult.locationOne.size()  > 0) {
            for (int i = 0; i < payResult.locationOne.size(); i++) {
                SellProductView mView = new SellProductView(getContext());
                mView.setWXData(payResult.redLayer);
                mView.setVipType(payResult.vipType);
                mView.bind(0,payResult.locationOne.get(i), getActivity());
                if (contentLayout != null) {
                    contentLayout.addView(mView);
                }
            }
        }
    }

    /**
     * Mirrors addFirstVipItems for locationTwo, passing 1 as the first bind argument.
     */
    private void addSecondVipItems() {
        if (payResult.locationTwo != null && payResult.locationTwo.size() > 0) {
            for (int i = 0; i < payResult.locationTwo.size(); i++) {
                SellProductView mView = new SellProductView(getContext());
                mView.setWXData(payResult.redLayer);
                mView.setVipType(payResult.vipType);
                mView.bind(1,payResult.locationTwo.get(i), getActivity());
                if (contentLayout != null) {
                    contentLayout.addView(mView);
                }
            }
        }
    }

    private void addInfoList() {
        // Nothing is added when locationThree is null or empty; otherwise its icon, text and url
        // are copied into InfoListView items.
        if (payResult.locationThree != null && payResult.locationThree.size() > 0) {
            InfoListView mView = new InfoListView(getContext());
            List<InfoListView.InfoItem> list = new ArrayList<>();
            for (int i = 0; i < payResult.locationThree.size(); i++) {
                InfoListView.InfoItem item = new InfoListView.InfoItem();
                item.icon = payResult.locationThree.get(i).icon;
                item.text = payResult.locationThree.get(i).text;
                item.url = payResult.locationThree.get(i).url;
                list.add(item);
            }
            mView.setData(list);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The fixed 115dp height overrides the WRAP_CONTENT passed to the constructor; side
            // margins are 12dp and vertical margins 22dp.
            params.height = StringUtils.dpToPx(getContext(), 115f);
            params.leftMargin = StringUtils.dpToPx(getContext(), 12f);
            params.rightMargin = StringUtils.dpToPx(getContext(), 12f);
            params.topMargin = StringUtils.dpToPx(getContext(), 22f);
            params.bottomMargin = StringUtils.dpToPx(getContext(), 22f);
            mView.setLayoutParams(params);
            mView.setIsScroll(true);
            // render runs after setData and setIsScroll, so it draws the copied list with
            // scrolling enabled.
            mView.render();
            if (contentLayout != null) {
                contentLayout.addView(mView);
            }
        }
    }

    /**
     * Appends a 1dp line with 12dp top and side margins that separates the order details from the
     * sale sections.
     */
    private void addDividerLine() {
        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.p_color_f0f0f0));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(getContext(), 1));
        layoutParams.topMargin = StringUtils.dpToPx(getContext(), 12);
        layoutParams.leftMargin = StringUtils.dpToPx(getContext(), 12);
        layoutParams.rightMargin = StringUtils.dpToPx(getContext(), 12);
        divider.setLayoutParams(layoutParams);
        if (contentLayout != null) {
            contentLayout.addView(divider);
        }
    }

    /**
     * Appends a white 15dp-high gap between the two sale sections.
     */
    private void addSpacer() {
        View spacer = new View(getContext());
        spacer.setBackgroundColor(getResources().getColor(R.color.white));
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(getContext(), 15)));
        if (contentLayout != null) {
            contentLayout.addView(spacer);
        }
    }

    private void showSharePopup() {
        final RedLayer redLayerInfo = payResult.redLayer;
        // Does nothing without a red layer or when a popup already exists, so repeated calls do
        // not stack popups.
        if (redLayerInfo != null && sharePopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.p_vip_share_red_layout, null);
            // Full-screen and focusable, so it covers the whole page and takes key input while
            // shown.
            sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            TextView first_line_TV = (TextView) contentView.findViewById(R.id.p_vip_share_red_fisrt_line);
            TextView second_line_TV = (TextView) contentView.findViewById(R.id.p_vip_share_red_second_line);
            TextView send_RedPackage_TV = (TextView) contentView.findViewById(R.id.p_vip_share_red_send_tv);
            final ImageView share_red_bg = (ImageView) contentView.findViewById(R.id.share_red_bg);
            ImageView close_img = (ImageView) contentView.findViewById(R.id.p_vip_share_red_close_img);
            RelativeLayout content_RT = (RelativeLayout) contentView.findViewById(R.id.p_vip_share_red_content);
            RelativeLayout main_layout_RT = (RelativeLayout) contentView.findViewById(R.id.p_vip_share_red_layout);

            first_line_TV.setText(redLayerInfo.firstLine);
            second_line_TV.setText(redLayerInfo.secondLine);
            send_RedPackage_TV.setText(redLayerInfo.sendText);
            // The popup appears only after the background image loads successfully and the
            // fragment view still exists. On error or a null bitmap it never shows, and the show
            // is tracked only when it really appears.
            ImageLoader.loadNetworkOnly(getContext(), redLayerInfo.imageUrl, true, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccess(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        share_red_bg.setImageBitmap(bitmap);

                        if (sharePopup != null) {
                            View rootView = getView();
                            if (rootView != null) {
                                sharePopup.showAtLocation(rootView, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY);
                                PayResultAnalytics.trackPayResultBlockShow();
                            }
                        }
                    }
                }
                @Override
                public void onError(int level) {

                }
            });

            // Tapping the outer layout closes the popup.
            main_layout_RT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissSharePopup();
                }
            });
            send_RedPackage_TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the next screen with the red layer, closes the popup, then records the
                    // click.
                    PayNavigator.openPayResult(getActivity(),payResult.redLayer);
                    dismissSharePopup();
                    PayResultAnalytics.trackPayResultAwardClick();
                }
            });
            close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopup();
                }
            });
        }
    }
    /**
     * Dismissing is a no-op when the popup was never built or is already hidden. sharePopup is
     * kept afterwards, so it is not rebuilt.
     */
    private void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }
}
