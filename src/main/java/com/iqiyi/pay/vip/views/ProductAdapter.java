/*
 * Renders a list of pay options as horizontally sized, selectable product cards and reports taps
 * to a listener. The constructor fixes the card width and the starting selection. Each full bind
 * then sets the card's width and border, and fills in its badge, name, price, discount line and
 * 12-month tag. A payload bind refreshes only the price, discount and tag. Tapping a card stores
 * its position in selectedIndex, calls the listener and redraws every card so that only one border
 * is highlighted. A 12-month tag with a marketing URL opens a full-screen popup, and the popup's
 * buy button reports through onYearSaleClick.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.image.AbstractImageLoader;
import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.PriceFormat;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.cashier.MobileCasherAnalytics;
import com.iqiyi.pay.vip.model3.PayOption;

import org.velreren.android.video.pay.R;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    /**
     * Callbacks to the host: onProductSelected fires when a card is tapped, and onYearSaleClick
     * fires from the year-sale popup's buy button.
     */
    public interface ProductActionListener {
        void onProductSelected(PayOption payOption, int position);

        void onYearSaleClick(PayOption payOption, int position);
    }

    private Context context;
    private List<PayOption> products;
    /**
     * Stays -1 only until the constructor runs; it becomes 0 when the initial list is empty, which
     * makes bindProduct recompute the width on every bind.
     */
    private int itemWidth = -1;
    private ProductActionListener listener;
    private String vipType;
    /**
     * Stays 0 when the constructor gets an out-of-range index and no option is marked recommended.
     */
    private int selectedIndex;
    private String statPage;
    private String statBlock;
    private String statRseat;

    /**
     * The list is read with size() here, so it must be non-null at construction, even though
     * getItemCount tolerates a null list later.
     */
    public ProductAdapter(Context context, List<PayOption> products, int selectedIndex, String vipType, String statPage, String statBlock, String statRseat) {
        this.context = context;
        this.products = products;
        this.vipType = vipType;
        this.statPage = statPage;
        this.statBlock = statBlock;
        this.statRseat = statRseat;
        // The width is computed once from the initial list size; setProducts does not recompute
        // it.
        itemWidth = computeItemWidth(this.products.size());
        // An out-of-range index falls back to the first option whose recommend is "1"; for
        // example, index -1 with recommend values "0","1","1" selects 1.
        if (selectedIndex < 0 || selectedIndex >= products.size()) {
            for (int i = 0; i < products.size(); i++) {
                if ("1".equals(products.get(i).recommend)) {
                    this.selectedIndex = i;
                    break;
                }
            }
        } else {
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * Only replaces the list; the caller must notify the adapter for the cards to redraw.
     */
    public void setProducts(List<PayOption> products) {
        this.products = products;
    }

    public void setListener(ProductActionListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; the card borders update on the next bind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setStatBlock(String statBlock) {
        this.statBlock = statBlock;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        bindProduct(holder, position);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position, List<Object> payloads) {
        bindPayload(holder, position, payloads);
    }

    public ProductViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.p_vip_product_unit, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Full bind. It draws the selection border from selectedIndex and installs the click handler
     * that changes the selection.
     */
    public void bindProduct(final ProductViewHolder holder, final int position) {
        final PayOption option = getProduct(position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.productBack.getLayoutParams();
        // A zero width means the list was empty at construction, so the width is derived from the
        // current size on each bind.
        if (itemWidth > 0) {
            layoutParams.width = itemWidth;
        } else {
            layoutParams.width = computeItemWidth(products.size());
        }
        holder.productBack.setLayoutParams(layoutParams);
        // The selected card gets the e7bb78 stroke and every other card gets the e4e4e4 stroke.
        if (position == getSelectedIndex()) {
            holder.productBack.setBackgroundResource(R.drawable.p_draw_5px_e7bb78_stroke);
        } else {
            holder.productBack.setBackgroundResource(R.drawable.p_draw_5px_e4e4e4_stroke);
        }
        bindBadge(holder, option);
        bindName(holder, option);
        bindPrice(holder, option);
        bindDiscount(holder, option);
        bindTag(holder, position, option);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time. notifyDataSetChanged rebinds every card,
                // so the previously selected card goes back to the plain border.
                selectedIndex = position;
                listener.onProductSelected(option, position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Payload contents are never inspected: any non-empty payload refreshes only the price,
     * discount and tag, and leaves the width, border, badge, name and click handler as they were.
     */
    public void bindPayload(ProductViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindProduct(holder, position);
        } else {
            PayOption option = getProduct(position);
            bindPrice(holder, option);
            bindDiscount(holder, option);
            bindTag(holder, position, option);
        }
    }

    public PayOption getProduct(int position) {
        // Returns null for positions outside the list instead of throwing.
        return (position >= 0 && position < getItemCount()) ? products.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an id follows the slot and not the option in it.
        return position;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * With a 1080 px screen, 2 items give 540 minus dp2px(18) each; more than 3 items give
     * 1080*2/5 = 432 minus dp2px(18), so about two and a half cards fit across the screen.
     */
    private int computeItemWidth(int size) {
        int itemWidth = 0;
        if (size == 0) {
            return itemWidth;
        }
        int screenWidth = StringUtils.getScreenWidth(context);
        if (size > 3) {
            itemWidth = ((screenWidth * 2) / 5) - StringUtils.dp2px(context, 18.0F);
        } else {
            itemWidth = (screenWidth / size) - StringUtils.dp2px(context, 18.0F);
        }
        return itemWidth;
    }

    /**
     * bind badge text
     */
    private void bindBadge(ProductViewHolder holder, PayOption option) {
        if (!StringUtils.isEmpty(option.promotion)) {
            holder.badgeText.setText(option.promotion);
            holder.badgeText.setVisibility(View.VISIBLE);
        } else {
            holder.badgeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * bind product name
     */
    private void bindName(ProductViewHolder holder, PayOption option) {
        holder.nameText.setText(option.text3);
    }

    /**
     * Splits the price into a small prefix and a large amount. For auto-renew options with text1,
     * text1 is shown as is and the prefix length is the length of description; otherwise the text
     * is a currency symbol plus the formatted price, and the prefix is one character.
     */
    private void bindPrice(ProductViewHolder holder, PayOption option) {
        // The custom font is loaded from the assets on every price bind and applied only if
        // loading returns a typeface.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/p_impact_custom.ttf");
        String priceText = "";
        int symbolLength = 1;
        if (option.autoRenew && !StringUtils.isEmpty(option.text1)) {
            priceText = option.text1;
            if (!StringUtils.isEmpty(option.description)) {
                symbolLength = option.description.length();
            }
        } else {
            // The formatting call depends on the mode: isTwMode uses formatAmountFixed, and every
            // other mode uses formatAmountShort.
            if (PayVipInfoUtils.isTwMode()) {
                priceText = PriceFormat.getCurrencySymbol(context, option.moneyUnit) + PriceFormat.formatAmountFixed(option.price, 1);
            } else {
                priceText = PriceFormat.getCurrencySymbol(context, option.moneyUnit) + PriceFormat.formatAmountShort(option.price, 1);
            }
        }
        if (!StringUtils.isEmpty(priceText)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(priceText);
            // For "$25", the "$" gets 14sp and the c07c57 color, and "25" gets 26sp and the a57459
            // color.
            ssb.setSpan(new AbsoluteSizeSpan(14, true), 0, symbolLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.p_color_c07c57)), 0,
                    symbolLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(26, true), symbolLength, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.p_color_a57459)), symbolLength,
                    priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.priceText.setText(ssb);
            if(typeface != null) {
                holder.priceText.setTypeface(typeface);
            }

            // Measures the price and the card with no size limits. If the card is at most 4 px
            // wider than the price, the amount is re-spanned at 24sp and the text is set again.
            int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.priceText.measure(specWidth, specHeight);
            holder.productBack.measure(specWidth, specHeight);
            if(holder.productBack.getMeasuredWidth() > 0 && holder.priceText.getMeasuredWidth() > 0 && holder.productBack.getMeasuredWidth() - holder.priceText.getMeasuredWidth() <= 4) {
                ssb.setSpan(new AbsoluteSizeSpan(14, true), 0, symbolLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.p_color_c07c57)), 0,
                        symbolLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(24, true), symbolLength, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.p_color_a57459)), symbolLength,
                        priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.priceText.setText(ssb);
            }
        }
    }

    /**
     * bind discount of the product
     */
    private void bindDiscount(ProductViewHolder holder, PayOption option) {
        // Clearing the paint flags removes any strike-through left by an earlier bind of this
        // reused holder; the flags are restored below only when the original price is shown.
        holder.discountText.getPaint().setFlags(0);
        // The three notice cases depend on vipType and option.type: "1" with type 1 and
        // payAutoRenew "3", "1" with type 2, or "2" with type 2.
        boolean autoYearNotice = "1".equals(vipType) && option.type == 1 && "3".equals(option.payAutoRenew);
        boolean upgradeNotice = "1".equals(vipType) && option.type == 2;
        boolean renewNotice = "2".equals(vipType) && option.type == 2;
        if (autoYearNotice || upgradeNotice || renewNotice) {
            // Shows the original price struck through only for plain products that are discounted;
            // for example, originalPrice 3000 against a display price of 2500 shows the currency
            // symbol followed by 3000 formatted with formatAmountShort.
            if (isPlainProduct(option) && option.originalPrice - getDisplayPrice(option) > 0) {
                String discountText = PriceFormat.getCurrencySymbol(context, option.moneyUnit) + PriceFormat.formatAmountShort(option.originalPrice, 1);
                holder.discountText.setText(discountText);
                holder.discountText.getPaint().setAntiAlias(true);
                holder.discountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.discountText.setVisibility(View.VISIBLE);
            } else {
                holder.discountText.setVisibility(View.INVISIBLE);
            }
        } else {
            // For type 3, gift months count toward the months; for example, amount 12 plus 2 gift
            // months gives 14.
            int monthAmount = option.amount + (option.type == 3 ? option.giftMonths : 0);
            if (monthAmount > 1) {
                // Prices are divided by 100 before being split per month; for example, a display
                // price of 24800 over 12 months gives 20.67 per month.
                float monthlyPrice = (float) (getDisplayPrice(option) / 100.0 / monthAmount);
                // A monthly price below 0.10, or a single-month option, hides the per-month line.
                if (monthlyPrice < 0.10) {
                    holder.discountText.setVisibility(View.INVISIBLE);
                } else {
                    // The prefix is description for auto-renew options that have one, and the
                    // currency symbol otherwise.
                    String valueText = getDisplayTitle(option) + PriceFormat.formatFloat(monthlyPrice);
                    String discountText = context.getString(R.string.p_vip_product_title2, valueText);
                    holder.discountText.setText(discountText);
                    holder.discountText.getPaint().setAntiAlias(true);
                    holder.discountText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.discountText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * bind auto year sale tag info, original price tag info or cheapest recommend info
     */
    private void bindTag(ProductViewHolder holder, final int position, final PayOption option) {
        // Clears the tap handling from any earlier bind, so a tag without a URL is never
        // clickable.
        holder.tagText.setOnClickListener(null);
        holder.tagText.setClickable(false);
        // Only 12-month options can show a tag; every other option has it hidden with GONE.
        if (option.amount == 12) {
            holder.tagText.setVisibility(View.VISIBLE);
            if (!PayVipInfoUtils.isTwMode() && !StringUtils.isEmpty(option.marketingPositionWords)) { // auto renew year with sale
                holder.tagText.setText(option.marketingPositionWords);
                // The click listener is attached only when a URL exists. Any listener from an
                // earlier bind is cleared at the start of this method.
                if (!StringUtils.isEmpty(option.marketingPositionUrl)) {
                    holder.tagText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showYearSalePopup(v, option, position);
                            MobileCasherAnalytics.trackAutoYearTipClick(statPage, statBlock, statRseat);
                        }
                    });
                }
                // The tip-block event is tracked on every bind that shows marketing words, whether
                // or not a URL makes the tag clickable.
                MobileCasherAnalytics.trackAutoYearTipBlock(statPage, statBlock, statRseat);
            } else if (option.originalPrice > getDisplayPrice(option)) { // with original price
                if (isPlainProduct(option)) {
                    holder.tagText.setText(context.getString(R.string.p_vip_product_title3, getSaveText(option)));
                } else {
                    holder.tagText.setVisibility(View.GONE);
                }
            } else if (hasCheapestYearSale() && ("0".equals(option.payAutoRenew) || "1".equals(option.payAutoRenew))) {
                holder.tagText.setText(context.getString(R.string.p_vip_product_title4));
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
    }

    public int getDisplayPrice(PayOption product) {
        // For auto-renew options, a positive style replaces price; for example, style 1500 with
        // price 2000 displays 1500, while style 0 falls back to 2000.
        return (product.autoRenew && product.style > 0) ? product.style : product.price;
    }

    private String getDisplayTitle(PayOption product) {
        return (product.autoRenew && !StringUtils.isEmpty(product.description)) ? product.description : PriceFormat
                .getCurrencySymbol(context, product.moneyUnit);
    }

    public boolean isPlainProduct(PayOption product) {
        // Plain means not auto-renew, or no text2, or text2 equal to moneyUnit ignoring case.
        // moneyUnit is dereferenced only when the option is auto-renew and text2 is non-empty.
        return (!product.autoRenew) || StringUtils.isEmpty(product.text2) || product.moneyUnit.equalsIgnoreCase(product.text2);
    }

    public String getSaveText(PayOption product) {
        // originalPrice 3000 against a display price of 2500 saves 500, formatted with
        // formatAmountInteger; with no saving the result is an empty string.
        if (product.originalPrice > getDisplayPrice(product)) {
            int save = product.originalPrice - getDisplayPrice(product);
            return PriceFormat.formatAmountInteger(save, 1);
        }
        return "";
    }

    /**
     * Builds a full-screen, focusable popup but shows it only once the marketing image loads
     * successfully; on a load error nothing appears. Exceptions during setup or showing are logged
     * and swallowed.
     */
    private void showYearSalePopup(final View anchor, final PayOption option, final int position) {
        try {
            View contentView = LayoutInflater.from(context).inflate(R.layout.p_vip_year_sale_pop, null);
            final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            ImageView imageLayout = (ImageView) contentView.findViewById(R.id.pop_bg);
            TextView buyBtn = (TextView) contentView.findViewById(R.id.year_btn);
            ImageView closeBtn = (ImageView) contentView.findViewById(R.id.year_close);
            // The marketing URL is attached only as the image view's tag before that view is
            // handed to the loader.
            imageLayout.setTag(option.marketingPositionUrl);
            ImageLoader.loadWithCallback(imageLayout, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccess(Bitmap bitmap, String url) {
                    try {
                        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
                        MobileCasherAnalytics.trackAutoYearTipShow(statPage, statBlock, statRseat);
                    } catch (Exception e) {
                        PayLog.logException(e);
                    }
                }

                @Override
                public void onError(int error) {
                }
            }, true);
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the purchase to the listener, then closes the popup and tracks the
                    // buy click.
                    listener.onYearSaleClick(option, position);
                    popupWindow.dismiss();
                    MobileCasherAnalytics.trackAutoYearTipBuyClick(statPage, statBlock, statRseat);
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }


    /**
     * Picks the option with the lowest integer per-month rate among options with a positive
     * amount, and reports whether that option is a 12-month one. A tie keeps the earlier option.
     */
    public boolean hasCheapestYearSale() {
        boolean isTargetYear = false;
        if (products != null) {
            int cheapest = Integer.MAX_VALUE;
            PayOption targetYear = null;
            for (int i = 0; i < products.size(); i++) {
                PayOption option = products.get(i);
                if (option.amount > 0) {
                    int rate;
                    if (option.type == 3) {
                        // Integer division truncates; for example, 2500/1 gives 2500, 6800/3 gives
                        // 2266 and 24800/12 gives 2066, so the 12-month option wins here.
                        rate = option.price / (option.amount + option.giftMonths);
                    } else {
                        rate = option.price / option.amount;
                    }
                    if (rate < cheapest) {
                        cheapest = rate;
                        targetYear = option;
                    }
                }
            }
            if (targetYear != null && targetYear.amount == 12) {
                isTargetYear = true;
            }
        }
        return isTargetYear;
    }

    /**
     * Caches each card's views once per holder so that binding can skip repeated lookups.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout productBack;
        private TextView nameText;
        private TextView priceText;
        private TextView discountText;
        private TextView tagText;
        private TextView badgeText;

        ProductViewHolder(View itemView) {
            super(itemView);
            productBack = (RelativeLayout) itemView.findViewById(R.id.product_back);
            nameText = (TextView) itemView.findViewById(R.id.product_title1);
            priceText = (TextView) itemView.findViewById(R.id.product_title2);
            discountText = (TextView) itemView.findViewById(R.id.product_title3);
            tagText = (TextView) itemView.findViewById(R.id.product_title4);
            badgeText = (TextView) itemView.findViewById(R.id.product_title5);
        }
    }
}
