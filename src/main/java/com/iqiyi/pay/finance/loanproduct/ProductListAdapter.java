/*
 * Backs a RecyclerView loan-product list in which each ProductDetail row is drawn as a banner
 * carousel, a reminder prompt or a product card, chosen from its status field. onCreateViewHolder
 * and onBindViewHolder go through createHolder and bindItem, which hand the row's ProductDetail to
 * the holder's bind. A product tap made while logged out is kept in pendingProduct and replayed on
 * a later product bind once login holds; otherwise the holder opens a page, a web view, the
 * listener or an authorize pop fragment, depending on listInfo.isSelected and the product's way.
 * The banner holder shares bannerCyclic and bannerDots with the adapter-level selectDot, so
 * setupDots runs before any dot is selected. Pingbacks are sent for clicks and for each disabled
 * row that is bound.
 */
package com.iqiyi.pay.finance.loanproduct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iqiyi.basefinance.api.BaseModel;
import com.iqiyi.basefinance.api.utils.FinanceInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.image.AbstractImageLoader;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginLauncher;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.view.ShadowBackground;
import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.finance.activities.WFinanceActivity;
import com.iqiyi.pay.finance.navigation.ProductNavigator;
import com.iqiyi.pay.finance.model.ProductDetail;
import com.iqiyi.pay.finance.model.ProductInfo;
import com.iqiyi.pay.finance.model.ProductLink;
import com.iqiyi.pay.finance.presenter.WAuthorizedPresenter;
import com.iqiyi.pay.finance.ui.LoanAuthorizePopFragment;
import com.iqiyi.pay.finance.ui.LoanProductListFragment;

import java.util.List;

/**
 * Holds the product list and listInfo by reference. setProducts and setListInfo are expected
 * before binding, because getItemCount reads products directly and the click paths read listInfo.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.BaseViewHolder> {

    private static final String TAG = "WLoanProductDisplayAdapter";

    private Activity activity;
    private LayoutInflater inflater;
    private List<ProductDetail> products;
    private ProductInfo listInfo;
    private ProductActionListener actionListener;
    /**
     * Starts empty and is replaced by listInfo.entryPoint in setListInfo. It is sent as mcnt in
     * every pingback and passed to navigation and to the authorize fragment.
     */
    private String entryPoint = "";
    // jump to login and return,use to pendingClick
    private ProductDetail pendingProduct;
    private LoanProductListFragment callback;
    /**
     * Set true by BannerViewHolder.bind when a banner has more than one sub item. It gates dot
     * creation, auto-flipping and the restart of flipping after a touch ends.
     */
    private boolean bannerCyclic;
    /**
     * One dot per banner sub item, rebuilt by setupDots; selectDot indexes it by the flipper's
     * displayed child.
     */
    private ImageView[] bannerDots;

    /**
     * Only handleProductAction calls this, for products whose way is 2 in a selected list, passing
     * entryPoint as fromPage.
     */
    public interface ProductActionListener {
        void onProductSelected(String fromPage, ProductDetail product);
    }

    public void setActionListener(ProductActionListener listener) {
        actionListener = listener;
    }

    public ProductListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * A null info leaves entryPoint at its previous value.
     */
    public void setListInfo(ProductInfo info) {
        listInfo = info;
        if (listInfo != null) {
            entryPoint = listInfo.entryPoint;
        }
    }

    /**
     * Stores the reference only; no notify call is made here, so the caller refreshes the
     * RecyclerView.
     */
    public void setProducts(List<ProductDetail> products) {
        this.products = products;
    }

    /**
     * View types mirror getItemViewType: -1 builds the banner holder, 0 the prompt holder and 1
     * the product holder. Any other value throws, so getItemViewType must only return these three.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case -1:
                viewHolder = new BannerViewHolder(parent);
                break;
            case 0:
                viewHolder = new PromptViewHolder(parent);
                break;
            case 1:
                viewHolder = new ProductViewHolder(parent);
                break;
            default:
                throw new IllegalStateException("Invalid view type: " + viewType);
        }

        return viewHolder;
    }

    /**
     * getProduct yields null for an out-of-range index, and the holder then receives null.
     */
    public void bindItem(BaseViewHolder holder, int index) {
        ProductDetail info = getProduct(index);
        holder.bind(activity, index, info);
    }

    /**
     * Bounds are checked against getItemCount, so an index equal to the list size returns null
     * instead of throwing.
     */
    private ProductDetail getProduct(int index) {
        if (index >= 0 && index < getItemCount()) {
            return products.get(index);
        }

        return null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * A status of -1, 0 or 1 is used as the view type itself. Null entries and any other status
     * fall through to the default adapter type, which is 0, so they are bound by the prompt
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        ProductDetail info = products.get(position);
        if (info != null) {
            if (info.status == -1) {
                return -1;
            } else if (info.status == 0) {
                return 0;
            } else if (info.status == 1) {
                return 1;
            }
        }

        return super.getItemViewType(position);
    }

    /**
     * Collapses a row to 0 by 0 and GONE, or restores it to full width and a 36dp height. The
     * layout params object is edited in place.
     */
    private void setItemVisible(View view, boolean status) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (status) {
            layoutParams.height = CommonUtils.dpToPx(activity, 36);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
    }

    /**
     * The base bind only logs; each subclass calls it first and then fills its own views.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View view) {
            super(view);
        }

        void bind(Context context, int index, ProductDetail info) {
            ErrorLogger.log(TAG, "baseViewHolder bind");
        }
    }

    /**
     * Draws one product card. A state of 3 renders the card greyed out with an offline
     * description; any other state shows the slogans, the credit figures and the rate figures.
     */
    private class ProductViewHolder extends BaseViewHolder {
        private RelativeLayout itemRoot;
        private ImageView productIcon;
        private TextView productName;
        private ImageView superscript;
        private ImageView adSpace;
        private LinearLayout slogans;
        private TextView goLoanButton;

        private TextView availableCreditTitle;
        private TextView availableCreditValue;

        private TextView interestRateTitle;
        private TextView interestRateValue;

        private RelativeLayout leftLayout;
        private RelativeLayout rightLayout;

        private LinearLayout productDesc;

        /**
         * Captured once at creation so that a recycled holder that was greyed for state 3 can get
         * its layout colours back on the next bind.
         */
        private ColorStateList buttonTextColors;
        private ColorStateList nameTextColors;

        ProductViewHolder(ViewGroup parent) {
            super(inflater.inflate(ResourceIds.Layouts.p_w_product_item_layout_new, parent, false));

            itemRoot = (RelativeLayout) itemView.findViewById(ResourceIds.Ids.p_w_recyclerview_item);
            productIcon = (ImageView) itemView.findViewById(ResourceIds.Ids.p_w_product_icon);
            productName = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_product_name);
            superscript = (ImageView) itemView.findViewById(ResourceIds.Ids.p_w_superscript);
            adSpace = (ImageView) itemView.findViewById(ResourceIds.Ids.p_w_advertising_space);
            slogans = (LinearLayout) itemView.findViewById(ResourceIds.Ids.p_w_slogans);
            goLoanButton = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_go_loan);
            availableCreditTitle = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_available_credit_title);
            availableCreditValue = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_available_credit_value);
            interestRateTitle = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_interest_rate_title);
            interestRateValue = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_interest_rate_value);
            leftLayout = (RelativeLayout) itemView.findViewById(ResourceIds.Ids.p_w_left_rel);
            rightLayout = (RelativeLayout) itemView.findViewById(ResourceIds.Ids.p_w_right_rel);
            productDesc = (LinearLayout) itemView.findViewById(ResourceIds.Ids.p_w_product_des);
            buttonTextColors = goLoanButton.getTextColors();
            nameTextColors = productName.getTextColors();
        }

        @Override
        void bind(Context context, int index, final ProductDetail info) {
            super.bind(context, index, info);

            // Both images load asynchronously and are set as the view background, not its source,
            // only when a load succeeds.
            loadLogo(info.logoLink, productIcon);
            loadLogo(info.superscript, superscript);
            showAdSpace(info);
            goLoanButton.setText(info.buttonText);
            // The button always routes to onApplyClick, whatever the state; only the whole-row
            // listener below treats state 3 differently.
            goLoanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onApplyClick(info);
                }
            });

            // A new white ShadowBackground with a translucent black shadow is built on every bind,
            // with its sizes converted from dp.
            ShadowBackground shadow = new ShadowBackground();
            shadow.setBackground(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), CommonUtils.dpToPx(activity, 3));
            shadow.setShadow(Color.parseColor("#1A000000"), CommonUtils.dpToPx(activity, 2), CommonUtils.dpToPx(activity, 4));
            shadow.apply();
            // The shadow drawable is given a software layer before it is set as the background.
            itemRoot.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(itemRoot, shadow);

            // In state 3 a row tap reports a disabled click and opens offlineLink in a web view
            // titled with the loan-money string; an empty offlineLink makes the tap do nothing.
            // Any other state goes through onApplyClick, like the button.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (3 == info.state) {  // 跳转
                        if (!TextUtils.isEmpty(info.offlineLink)) {
                            reportDisabledClick(info.id);
                            String title = activity.getString(ResourceIds.Strings.p_w_loan_money);
                            WebPageParams configuration = new WebPageParams.Builder()
                                    .setTitle(title).setUrl(info.offlineLink)
                                    .build();
                            BaseInfoUtils.openWebview(activity, configuration);
                        }
                    } else {
                        onApplyClick(info);
                    }
                }
            });

            // The disabled-show pingback is sent on every bind of a state-3 row, so scrolling the
            // same row back into view sends it again.
            if (3 == info.state) {
                goLoanButton.setTextColor(activity.getResources().getColor(ResourceIds.Colors.p_color_bbbbbb));
                reportDisabledShow();
                // Only the disabled branch sets this grey colour; the other branch restores the
                // colours the views had when the holder was created.
                setTextColorOrHide(productName, info.name, activity.getResources().getColor(ResourceIds.Colors.p_color_bbbbbb));
                // This replaces any earlier description and makes productDesc visible.
                showDescription(info);
                slogans.setVisibility(View.INVISIBLE);
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
            } else {
                // Restores the colours captured in the constructor, undoing any grey left by an
                // earlier state-3 bind of this holder.
                goLoanButton.setTextColor(buttonTextColors);
                productName.setTextColor(nameTextColors);
                setTextOrHide(productName, info.name);
                showTags(info);
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                productDesc.setVisibility(View.GONE);
                // Title and value share a layout, so the later call decides its visibility. For
                // example, title "Limit" with an empty value leaves leftLayout INVISIBLE, while an
                // empty title with a non-empty value leaves it VISIBLE.
                setTextOrHideWithLayout(availableCreditTitle, info.availableCreditTitle, leftLayout);
                setTextOrHideWithLayout(availableCreditValue, info.availableCreditValue, leftLayout);
                setTextOrHideWithLayout(interestRateTitle, info.interestRateTitle, rightLayout);
                setTextOrHideWithLayout(interestRateValue, info.interestRateValue, rightLayout);
            }
            // Runs on every product bind, so a product stored before login is replayed on the
            // first product bind after login succeeds.
            resumePendingProduct();
        }

        /**
         * Matches by id, so the pending product must still be in the current list.
         */
        private void resumePendingProduct() {
            // login return
            if (pendingProduct != null && LoginManager.isLoggedIn() && products != null && products.size() > 0) {
                // The first product whose id matches is dispatched and pendingProduct is cleared,
                // so the replay happens once.
                for (int i = 0; i < products.size(); i++) {
                    if (TextUtils.equals(pendingProduct.id, products.get(i).id)) {
                        dispatchProductClick(i);
                        pendingProduct = null;
                        return;
                    }
                }
            }
        }

        /**
         * Acts only on products whose state is 1. A selected list goes through
         * handleProductAction; otherwise the authorize fragment is opened with the adapter's
         * entryPoint.
         */
        private void dispatchProductClick(int position) {
            if (listInfo != null && listInfo.isSelected) {
                if (products.get(position).state == 1) {
                    handleProductAction(products.get(position));
                }
            } else {
                if (products.get(position).state == 1) {
                    openProductFragment(entryPoint, products.get(position));
                }
            }
        }

        /**
         * Only 1 to 3 slogans are drawn. Zero slogans or 4 and more hide the strip with INVISIBLE,
         * which keeps its space. For example, 3 slogans give three chips 17dp high, each with a
         * 5dp left margin and 6dp side padding.
         */
        private void showTags(ProductDetail info) {
            boolean hasTags = false;
            int tagsSize = (info.slogans != null) ? info.slogans.size(): 0;
            if (tagsSize > 0 && tagsSize < 4) {
                hasTags = true;
            }
            if (hasTags) {
                slogans.setVisibility(View.VISIBLE);
                // Clearing first keeps a recycled holder from piling new chips onto those from its
                // earlier bind.
                slogans.removeAllViews();
                for (int i = 0; i < info.slogans.size(); i++) {
                    TextView textView = new TextView(activity);
                    textView.setBackgroundResource(ResourceIds.Drawables.p_w_draw_2dp_dab176_stroke);
                    textView.setText(info.slogans.get(i));
                    textView.setTextSize(10.0f);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setPadding(CommonUtils.dpToPx(activity, 6), 0, CommonUtils.dpToPx(activity, 6), 0);  // 左右
                    textView.setTextColor(activity.getResources().getColor(ResourceIds.Colors.p_color_bbbbbb));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = CommonUtils.dpToPx(activity, 17);
                    layoutParams.setMargins(CommonUtils.dpToPx(activity, 5), 0, 0, 0);
                    slogans.addView(textView, layoutParams);
                }

            } else {
                slogans.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * A fresh TextView holding offlineDesc in grey at size 12 is built on each call.
         */
        private void showDescription(ProductDetail info) {
            TextView textView  = new TextView(activity);
            textView.setText(info.offlineDesc);
            textView.setTextSize(12.0f);
            textView.setTextColor(activity.getResources().getColor(ResourceIds.Colors.p_color_bbbbbb));
            productDesc.removeAllViews();
            productDesc.addView(textView);
            productDesc.setVisibility(View.VISIBLE);
        }

        /**
         * Only an advertisingSpace of 1 shows the badge; any other value hides it with INVISIBLE,
         * so the card layout does not shift.
         */
        private void showAdSpace(ProductDetail info) {
            if (info.advertisingSpace == 1) {
                adSpace.setVisibility(View.VISIBLE);
            } else {
                adSpace.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The click pingback is sent before the login check, so it is reported whether or not the
         * user is logged in. When logged out, the product is stored and the login page opens;
         * resumePendingProduct replays it later.
         */
        private void onApplyClick(final ProductDetail info) {
            reportBlockClick("loan_product", info.id, entryPoint);
            if (!LoginManager.isLoggedIn()) {
                // 登录
                pendingProduct = info;
                FinanceInfoUtils.openLoginPage(activity, new BaseModel() {});
            } else {
                handleProductAction(info);
            }
        }

        /**
         * Reads listInfo without a null check, so setListInfo must have been given a non-null
         * info. In a selected list, needBindPhone launches LoginLauncher instead of navigating;
         * otherwise way 0 opens a page, 1 a web page and 2 the action listener, which must have
         * been set, while any other way does nothing. In an unselected list, the product needs a
         * non-empty id to open the authorize fragment, or a toast is shown.
         */
        private void handleProductAction(final ProductDetail info) {
            if (listInfo.isSelected) {
                if (info.needBindPhone) {
                    LoginLauncher.launch(activity);
                } else {
                    switch (info.way) {
                        case 0:
                            ProductNavigator.navigateToPage(activity, info, entryPoint);
                            break;
                        case 1:
                            ProductNavigator.navigateToWeb(activity, info, entryPoint);
                            break;
                        case 2:
                            actionListener.onProductSelected(entryPoint, info);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(info.id)) {
                    openProductFragment(listInfo.entryPoint, info);
                } else {
                    ToastUtils.showToast(activity, "id can not be empty");
                }
            }
        }

        /**
         * On error only a log line is written, and the view keeps whatever background it already
         * had.
         */
        private void loadLogo(String url, final ImageView imageView) {
            ImageLoader.load(activity, url, new AbstractImageLoader.ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap, String url) {
                    // 设置image背景
                    Drawable d = new BitmapDrawable(bitmap);
                    imageView.setBackgroundDrawable(d);
                }

                @Override
                public void onError(int errorCode) {
                    ErrorLogger.log(TAG, "get logo image failed");
                }
            });
        }

        /**
         * INVISIBLE keeps the view's space, and the old text stays in the view while it is hidden.
         */
        private void setTextOrHide(TextView textView, String text) {
            if (!TextUtils.isEmpty(text)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Changes the visibility of the enclosing layout, not of the text view; empty text leaves
         * the previous text in place.
         */
        private void setTextOrHideWithLayout(TextView textView, String text, RelativeLayout layout) {
            if (!TextUtils.isEmpty(text)) {
                layout.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The colour is applied only when there is text to show.
         */
        private void setTextColorOrHide(TextView textView, String text, int color) {
            if (!TextUtils.isEmpty(text)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
                textView.setTextColor(color);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Puts entryPoint and the serializable product in the fragment arguments and builds a
         * WAuthorizedPresenter with the fragment before showing it. The cast requires the activity
         * to be a WFinanceActivity; the result of showSubContainer() is passed as the last
         * argument to showFragment.
         */
        private void openProductFragment(String entryPoint, ProductDetail info) {
            LoanAuthorizePopFragment fragment = new LoanAuthorizePopFragment();
            Bundle bundle = new Bundle();
            bundle.putString("entryPoint", entryPoint);
            bundle.putSerializable("product", info);
            new WAuthorizedPresenter(activity, fragment);
            fragment.setArguments(bundle);

            WFinanceActivity wFinanceActivity = (WFinanceActivity) activity;
            wFinanceActivity.showFragment(fragment, true, false, wFinanceActivity.showSubContainer());
        }
    }

    /**
     * Shows the banner sub items as pages in a ViewFlipper with an indicator dot per item.
     * Auto-flipping and swipe handling are used only when there is more than one item.
     */
    private class BannerViewHolder extends BaseViewHolder {
        private ViewFlipper viewFlipper;
        private LinearLayout cycleIndicator;
        private RelativeLayout bannerRoot;

        BannerViewHolder(ViewGroup parent) {
            super(inflater.inflate(ResourceIds.Layouts.p_w_banner_item_layout, parent, false));
            bannerRoot = (RelativeLayout) itemView.findViewById(ResourceIds.Ids.p_w_banner_root);
            viewFlipper = (ViewFlipper) itemView.findViewById(ResourceIds.Ids.p_w_viewflipper);
            cycleIndicator = (LinearLayout) itemView.findViewById(ResourceIds.Ids.p_w_cycle_indicator);
        }

        @Override
        void bind(Context context, int index, ProductDetail info) {
            super.bind(context, index, info);

            // A banner with more than one sub item switches bannerCyclic on before setupDots reads
            // it.
            final int bannerSize = (info.subItems == null) ? 0: info.subItems.size();
            if (bannerSize > 1) {
                bannerCyclic = true;
            }

            // Dots are built before any image loads, so they exist when the animation listener or
            // a swipe calls selectDot.
            setupDots(cycleIndicator, bannerSize);

            if (info.subItems != null && bannerSize > 0) {
                // Clearing first keeps a rebind from appending a second copy of every page.
                viewFlipper.removeAllViews(); // first remove all views
                for (int i = 0; i < bannerSize; i++) {
                    String url = info.subItems.get(i).imageLink;
                    final ProductLink bannerInfo = info.subItems.get(i);
                    // Each page is told the total count: a sole page gets a plain click listener,
                    // and pages of a longer banner get the swipe-handling touch listener.
                    final int bannerLength = bannerSize;
                    // Pages are added as each load succeeds, so a failed image leaves no page, and
                    // the flipper's child order follows the order in which the loads complete.
                    ImageLoader.load(activity, url, new AbstractImageLoader.ImageLoadListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap, String url) {
                            // 设置image背景
                            Drawable d = new BitmapDrawable(bitmap);
                            viewFlipper.addView(createBannerView(viewFlipper, d, bannerInfo, bannerLength));
                        }

                        @Override
                        public void onError(int errorCode) {
                            ErrorLogger.log(TAG, "get image failed");
                        }
                    });
                }
                // The default animations slide the next page in from the right; the touch listener
                // swaps them only for a backward swipe and then restores them.
                viewFlipper.setInAnimation(activity, ResourceIds.Anims.fragment_slide_enter_right_in);
                viewFlipper.setOutAnimation(activity, ResourceIds.Anims.fragment_slide_exit_left_out);

                //设置轮播间隔时间
                viewFlipper.setFlipInterval(5000);
                // A single banner never flips on its own.
                if (bannerCyclic) {
                    viewFlipper.startFlipping();
                }
                // Comes after setInAnimation because the listener is attached to getInAnimation().
                addFlipAnimationListener(viewFlipper);
            } else {
                // With no sub items the whole banner area is hidden.
                bannerRoot.setVisibility(View.GONE);
            }
        }

        /**
         * Dots are built only when cycling; with length 0 no dot is selected.
         */
        private void setupDots(LinearLayout group, int length) {
            if (bannerCyclic) {
                bannerDots = new ImageView[length];
                group.removeAllViews();
                for (int i = 0; i < length; i++) {
                    ImageView dot = new ImageView(activity);
                    dot.setBackgroundDrawable(activity.getResources().getDrawable(ResourceIds.Drawables.p_w_selector_banner_white_dot));
                    bannerDots[i] = dot;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // These margins are raw pixels, not dp.
                    layoutParams.setMargins(3, 0, 3, 0);
                    bannerDots[i].setLayoutParams(layoutParams);
                    group.addView(bannerDots[i]);
                }
                if (length > 0) {
                    // The first dot is selected to match the flipper, which starts on child 0.
                    bannerDots[0].setSelected(true);
                }
            }
        }

        /**
         * Returns a page image that either opens its link on click or, for a longer banner,
         * handles swipes and taps itself.
         */
        @SuppressLint("ClickableViewAccessibility")
        private ImageView createBannerView(final ViewFlipper flipper, final Drawable drawable, final ProductLink info, final int length) {
            ImageView image = new ImageView(activity);
            image.setBackgroundDrawable(drawable);
            image.setScaleType(ImageView.ScaleType.CENTER);
            if (length <= 1) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportBlockClick("loan_banner", info.id, entryPoint);
                        onBannerClick(activity, info);
                    }
                });
            } else {
                image.setOnTouchListener(new View.OnTouchListener() {
                    // These fields persist across the events of one gesture, carrying the down
                    // position to the up event.
                    float downX = 0;
                    float upX = 0;
                    float downY = 0;
                    float upY = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Auto-flipping stops on touch-down so the page does not change under the
                        // finger.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            flipper.stopFlipping();
                            downX = event.getX();
                            downY = event.getY();
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            final float moveX = event.getX() - downX;
                            final float moveY = event.getY() - downY;

                            // A mostly horizontal move asks the parents not to intercept, so the
                            // list does not take the swipe. For example, moveX 40 and moveY 10
                            // keep the gesture on the banner.
                            if (Math.abs(moveX) > Math.abs(moveY)) {
                                // 查询点击的view的parent，让它们的onTouch无法执行
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (bannerCyclic) {
                                flipper.startFlipping();
                            }
                            upX = event.getX();
                            // A negative difference means the finger moved right. For example,
                            // down at 100 and up at 450 gives -350, which shows the previous page
                            // with the reversed animations; down at 450 and up at 100 gives 350,
                            // which shows the next page. Anything within 300 either way, such as
                            // 200 to 180, is treated as a tap on the banner.
                            if (downX - upX < -300) {
                                upX = 0;
                                downX = 0;
                                flipper.setInAnimation(activity, ResourceIds.Anims.fragment_slide_enter_left_in);
                                flipper.setOutAnimation(activity, ResourceIds.Anims.fragment_slide_exit_right_out);
                                flipper.showPrevious();
                                selectDot(viewFlipper.getDisplayedChild());
                            } else if (downX - upX > 300) {
                                upX = 0;
                                downX = 0;
                                flipper.showNext();
                                selectDot(viewFlipper.getDisplayedChild());
                            } else {
                                reportBlockClick("loan_banner", info.id, entryPoint);
                                onBannerClick(activity, info);
                            }
                            // setInAnimation with a resource id loads a new Animation object,
                            // which drops the listener on the old one. Re-attaching it here keeps
                            // the dots in step after each swipe.
                            flipper.setInAnimation(activity, ResourceIds.Anims.fragment_slide_enter_right_in);
                            flipper.setOutAnimation(activity, ResourceIds.Anims.fragment_slide_exit_left_out);
                            addFlipAnimationListener(flipper);
                        }

                        // Every event is consumed, so no click listener would fire; taps are
                        // handled on ACTION_UP above instead.
                        return true;
                    }
                });
            }
            return image;
        }

        /**
         * "h5" links open in a web view titled with the link name, and "biz" links pass bizData
         * on. A null link or any other type does nothing.
         */
        private void onBannerClick(Context context, ProductLink linkInfo) {
            if (linkInfo != null) {
                if ("h5".equals(linkInfo.type)) {
                    openWebView(linkInfo.name, linkInfo.link);
                } else if ("biz".equals(linkInfo.type)) {
                    // jump to sdk interface
                    FinanceInfoUtils.openPayRegister(context, linkInfo.bizData);
                }
            }
        }

        /**
         * Each time an incoming page finishes sliding in, whether from auto-flipping or a swipe,
         * the dot for the displayed child is selected.
         */
        private void addFlipAnimationListener(final ViewFlipper flipper) {
            flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ErrorLogger.log(TAG, "onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    selectDot(flipper.getDisplayedChild());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    ErrorLogger.log(TAG, "onAnimationRepeat");
                }
            });
        }
    }

    /**
     * A reminder row is shown only when reminderText is non-empty; otherwise it collapses to zero
     * size.
     */
    private class PromptViewHolder extends BaseViewHolder {
        private ImageView arrowImage;
        private TextView promptContent;

        PromptViewHolder(ViewGroup parent) {
            super(inflater.inflate(ResourceIds.Layouts.p_w_prompt_item_layout, parent, false));
            arrowImage = (ImageView) itemView.findViewById(ResourceIds.Ids.p_w_arrow_img);
            promptContent = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_prompt_content);
        }

        @Override
        void bind(Context context, int index, final ProductDetail info) {
            super.bind(context, index, info);
            if (!TextUtils.isEmpty(info.reminderText)) {
                setItemVisible(itemView, true);
                promptContent.setText(info.reminderText);
                // With no link the arrow is hidden, but the row stays clickable: the pingback is
                // still sent, and openWebView ignores the empty URL.
                if (TextUtils.isEmpty(info.reminderLink)) {
                    arrowImage.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportBlockClick("reminder", "reminder", entryPoint);
                        openWebView("", info.reminderLink);
                    }
                });
            } else {
                setItemVisible(itemView, false);
            }
        }
    }

    /**
     * Sends a t=20 click pingback for the list page. Callers pass "loan_product", "loan_banner" or
     * "reminder" as the block, with the item id (or "reminder") as rseat and entryPoint as mcnt.
     */
    private void reportBlockClick(String block, String rseat, String mcnt) {
        PingbackBuilder.addParam("t", "20").addParam("rpage", "loan_product_list")
                .addParam("block", block).addParam("rseat", rseat).addParam("mcnt", mcnt).send();
    }

    /**
     * Selects only the dot at position and clears all others; a position outside the array leaves
     * every dot cleared. bannerDots must already be built by setupDots.
     */
    private void selectDot(int position) {
        for (int i = 0; i < bannerDots.length; i++) {
            if (i == position) {
                bannerDots[i].setSelected(true);
            } else {
                bannerDots[i].setSelected(false);
            }
        }
    }

    /**
     * An empty URL is ignored, and an empty title is replaced by the loan-money string.
     */
    private void openWebView(String title, String url) {
        if (!TextUtils.isEmpty(url)) {
            String titleStr = CommonUtils.isEmptyString(title)
                    ? activity.getResources().getString(ResourceIds.Strings.p_w_loan_money) : title;
            WebPageParams configuration = new WebPageParams.Builder()
                    .setTitle(titleStr).setUrl(url)
                    .build();
            BaseInfoUtils.openWebview(activity, configuration);
        }
    }

    /**
     * A t=21 pingback with block loan_product_disable, sent each time a state-3 product is bound.
     */
    private void reportDisabledShow() {
        PingbackBuilder.addParam("t", "21").addParam("rpage", "loan_product_list").addParam("block", "loan_product_disable")
                .addParam("mcnt", entryPoint).send();
    }

    /**
     * A t=20 click pingback for a disabled product, with the product id as rseat.
     */
    private void reportDisabledClick(String rseat) {
        PingbackBuilder.addParam("t", "20").addParam("rpage", "loan_product_list").addParam("block", "loan_product_disable")
                .addParam("rseat", rseat).addParam("mcnt", entryPoint).send();
    }

    /**
     * Drops any product waiting for login, so a later bind will not replay it.
     */
    public void clearPendingProduct() {
        pendingProduct = null;
    }

    public void setCallback(LoanProductListFragment callback) {
        this.callback = callback;
    }
}
