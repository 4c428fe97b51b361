/*
 * Renders a wallet balance screen in one of two layouts, chosen by the status string of a
 * BalanceInfo that a presenter delivers through showItem. Statuses "1", "2" and "3" fill the
 * before-upgrade layout, and the last two also disable the main button; status "0" fills the
 * upgraded layout with the balance, two product cards and a settings menu. Each show method
 * re-binds its layout's views, so shared fields such as posBtn, getBtn, btnTipsTv and introduceTv
 * point into whichever layout was bound last. The presenter is run on resume and told onBack on
 * stop, and loading and retry go through setLoading. The product-tip, menu and record popups are
 * each built lazily on first use and then reused.
 */
package com.iqiyi.pay.plus.balance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.IntProperty;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basefinance.base.BaseFragment;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.user.LoginLauncher;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.view.ShadowBackground;
import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.plus.contract.ResultContract;
import com.iqiyi.pay.plus.model.ActivityProduct;
import com.iqiyi.pay.plus.model.BalanceInfo;
import com.iqiyi.pay.plus.navigation.PlusNavigator;
import com.iqiyi.pay.plus.tracking.LqTracker;
import com.iqiyi.pay.plus.presenter.StatusPollPresenter;
import com.iqiyi.pay.wallet.balance.launch.BalanceLauncher;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Acts as the view side of ResultContract: the presenter pushes data through showItem, loading
 * state through setLoading and refresh, and a one-off animation through hideEmpty.
 */
public class BalanceFragment extends BaseFragment implements ResultContract.View2 {
    /**
     * Assigned only in accept; onResume, onStop and the retry click on the empty view all call it
     * without a null check except the retry.
     */
    private ResultContract.Presenter presenter;

    private String bizId;
    private TextView phoneTitleTv;
    private TextView phoneRightTxt;
    private View titleLayout;
    private View beforeUpRoot;
    private View uppedRoot;

    private View beforeUpBar;
    private View uppedBar;

    private ImageView beforeUpLogoIv;
    private ImageView uppedBalanceIconIv;
    private TextView beforeUpBalanceTv;
    private TextView uppedBalanceTv;
    private TextView uppedBalanceInfoTv;

    private ViewGroup beforeUpDetailLayout;
    private ViewGroup uppedDetailLayout;
    private ViewGroup beforeUpDetailItems;
    private TextView detailTitleTv;

    private TextView posBtn;
    private TextView btnTipsTv;
    private TextView getBtn;
    private TextView introduceTv;

    private TextView activityInfoTv;

    private ImageView goldIconIv;
    private ImageView profitIconIv;
    private ImageView goldInfoIv;
    private ImageView profitInfoIv;

    private TextView goldInfoTv, goldSubTitleTv;
    private TextView profitInfoTv, profitSubTitleTv;
    private TextView sharedTv;
    private ImageView animIv;
    private PopupWindow menuPopup;
    private PopupWindow accountRecordPopup;

    private View menuBottomView;
    private TextView balanceRecordItem;
    private TextView profitRecordItem;
    private PopupWindow productTipPopup;
    private TextView productTipsTv;
    private ImageView tipTagIv;

    /**
     * Last BalanceInfo passed to showItem. The field outlives the view, so onViewCreated can
     * redraw from it, and click handlers, menus and tracking codes read it long after binding.
     */
    private BalanceInfo balanceInfo;
    /**
     * Shared by the hideEmpty animation post and the product-tip auto-dismiss timer; dismissing
     * the tip clears every pending callback on it, including a hideEmpty post not yet run.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Puts bizId into the fragment arguments so it survives recreation; onViewCreated reads it
     * back under the same key.
     */
    public static BalanceFragment newInstance(String bizId) {
        Bundle bundle = new Bundle();
        bundle.putString("", bizId);
        BalanceFragment tab = new BalanceFragment();
        tab.setArguments(bundle);
        return tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layouts.p_w_plus_layout_index, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            bizId = getArguments().getString("");
        }

        initViews(view);

        // The created presenter is not stored here; the presenter field is filled only when accept
        // is called.
        new StatusPollPresenter(this);

        // With no data yet, both layouts stay hidden until the presenter answers. With data kept
        // from an earlier view, the matching layout is rebuilt at once.
        if (balanceInfo == null) {
            resetViews();
        } else {
            showItem(balanceInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTopBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Cleared on every resume and set by the first showItem after it, so the show event is tracked
     * once per resume. For example, three poll results after one resume produce one event.
     */
    boolean reported = false;
    @Override
    public void onResume() {
        super.onResume();
        reported = false;
        presenter.run();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onBack();
    }

    /**
     * Only the two layout roots are looked up here; their inner views are found later by
     * initBeforeUpViews or initUppedViews when that layout is shown.
     */
    private void initViews(View root) {
        initTitleViews(root);
        beforeUpRoot = root.findViewById(ResourceIds.Ids.before_up_root);
        uppedRoot = root.findViewById(ResourceIds.Ids.upped_root);
    }

    private void initTitleViews(View root) {
        titleLayout = root.findViewById(ResourceIds.Ids.p_w_title_layout);
        phoneTitleTv = (TextView) titleLayout.findViewById(ResourceIds.Ids.phoneTitle);
        phoneTitleTv.setText("");
        phoneRightTxt = (TextView) titleLayout.findViewById(ResourceIds.Ids.phoneRightTxt);
    }

    /**
     * Called from both layout initializers with different roots, so these four fields are
     * overwritten to point into the layout bound most recently.
     */
    private void initButtonViews(View root) {
        btnTipsTv = (TextView) root.findViewById(ResourceIds.Ids.btn_tips_tv);
        posBtn = (TextView) root.findViewById(ResourceIds.Ids.pos_btn);
        getBtn = (TextView) root.findViewById(ResourceIds.Ids.get_btn);
        introduceTv = (TextView) root.findViewById(ResourceIds.Ids.introduce_tv);
    }

    /**
     * Runs on every showBeforeUp, so lookups and the card background are reapplied on each poll
     * result rather than once.
     */
    private void initBeforeUpViews(View beforeUpRoot) {
        beforeUpBar = beforeUpRoot.findViewById(ResourceIds.Ids.before_up_bar);
        beforeUpLogoIv = (ImageView) beforeUpBar.findViewById(ResourceIds.Ids.before_up_logo_img);
        beforeUpBalanceTv = (TextView) beforeUpBar.findViewById(ResourceIds.Ids.before_up_balance_tv);

        beforeUpDetailLayout = (ViewGroup) beforeUpRoot.findViewById(ResourceIds.Ids.before_up_detail_layout);
        detailTitleTv = (TextView) beforeUpDetailLayout.findViewById(ResourceIds.Ids.detail_title_tv);
        beforeUpDetailItems = (ViewGroup) beforeUpDetailLayout.findViewById(ResourceIds.Ids.before_up_detail_items_container);
        applyCardStyle(beforeUpDetailLayout);

        initButtonViews(beforeUpRoot);
    }

    // Shadowed card background; drawn with a software layer
    private void applyCardStyle(View view) {
        // Corner radius 4dp, shadow blur 10dp and shadow offset 3dp, converted to pixels for the
        // current screen density.
        int radius = CommonUtils.dipToPx(getActivity(), 4.0f);
        int shadowRadius = CommonUtils.dipToPx(getActivity(), 10.0f);
        int dx = CommonUtils.dipToPx(getActivity(), 3.0f);
        ShadowBackground shadowBackground = new ShadowBackground();
        shadowBackground.setColors(Color.parseColor(""), Color.parseColor(""), dx);
        shadowBackground.setShadow(Color.parseColor(""), radius, shadowRadius);
        shadowBackground.update();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, shadowBackground);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Runs on every showUpped; it also rebinds the shared button fields to the upgraded layout
     * through initButtonViews.
     */
    private void initUppedViews(View uppedRoot) {
        uppedBar = uppedRoot.findViewById(ResourceIds.Ids.upped_bar);
        uppedBalanceTv = (TextView) uppedBar.findViewById(ResourceIds.Ids.upped_balance_tv);
        uppedBalanceInfoTv = (TextView) uppedBar.findViewById(ResourceIds.Ids.upped_balance_info_tv);
        uppedBalanceIconIv = (ImageView) uppedBar.findViewById(ResourceIds.Ids.upped_balance_icon);

        activityInfoTv = (TextView) uppedRoot.findViewById(ResourceIds.Ids.activity_info);

        uppedDetailLayout = (ViewGroup) uppedRoot.findViewById(ResourceIds.Ids.upped_detail_layout);

        goldIconIv = (ImageView) uppedDetailLayout.findViewById(ResourceIds.Ids.gold_icon_iv);
        goldInfoTv = (TextView) uppedDetailLayout.findViewById(ResourceIds.Ids.gold_info_tv);
        goldSubTitleTv = (TextView) uppedDetailLayout.findViewById(ResourceIds.Ids.gold_sub_titls);
        goldInfoIv = (ImageView)  uppedDetailLayout.findViewById(ResourceIds.Ids.gold_info_iv);
        sharedTv = (TextView) uppedDetailLayout.findViewById(ResourceIds.Ids.shared_tv);
        // animIv is looked up from the root, not the detail card, and hideEmpty later casts its
        // layout params to FrameLayout.LayoutParams.
        animIv = (ImageView) uppedRoot.findViewById(ResourceIds.Ids.anim_tv);

        profitIconIv = (ImageView) uppedDetailLayout.findViewById(ResourceIds.Ids.profit_icon_iv);
        profitInfoTv = (TextView) uppedDetailLayout.findViewById(ResourceIds.Ids.profit_info_tv);
        profitInfoIv = (ImageView)  uppedDetailLayout.findViewById(ResourceIds.Ids.profit_info_iv);
        profitSubTitleTv = (TextView) uppedDetailLayout.findViewById(ResourceIds.Ids.profit_sub_titls);

        applyCardStyle(uppedDetailLayout);

        initButtonViews(uppedRoot);
    }

    @Override
    public void refresh() {
        showLoading();
    }

    @Override
    public void showItem(final BalanceInfo balanceInfo) {
        // Null data and a destroyed view are ignored, so balanceInfo keeps its previous value in
        // either case.
        if (isViewAlive() && balanceInfo != null) {
            this.balanceInfo = balanceInfo;
            if (!reported) {
                reported = true;
                LqTracker.trackLqShow(bizId, balanceInfo.status, hasInfoText());
            }

            // Dispatches on the status string; any value other than "0" to "3" stores the data but
            // leaves the screen as it was.
            if ("1".equals(balanceInfo.status)) {
                showBeforeUp(balanceInfo);
            } else if("3".equals(balanceInfo.status)) {
                showProcessingState(balanceInfo);
            } else if("2".equals(balanceInfo.status)) {
                showPendingState(balanceInfo);
            } else if("0".equals(balanceInfo.status)) {
                showUpped(balanceInfo);
            }
        }
    }

    public void showBeforeUp(final BalanceInfo balanceInfo) {
        // Does nothing when walletUpgrade is absent, so the before-upgrade layout is shown only
        // with its upgrade block present.
        if (isViewAlive() && balanceInfo.walletUpgrade != null) {
            beforeUpRoot.setVisibility(View.VISIBLE);
            uppedRoot.setVisibility(View.GONE);
            hideEmptyView();

            // Must run before the lines below, because posBtn, getBtn, btnTipsTv and introduceTv
            // may still point into the upgraded layout.
            initBeforeUpViews(beforeUpRoot);

            phoneTitleTv.setText(balanceInfo.title);
            introduceTv.setText(getString(ResourceIds.Strings.w_plus_introduce, new Object[]{}));
            phoneRightTxt.setVisibility(View.VISIBLE);
            phoneRightTxt.setText(ResourceIds.Strings.p_w_balance_record);
            phoneRightTxt.setBackgroundColor(0);

            phoneRightTxt.setOnClickListener(new View.OnClickListener() {//零钱明细
                @Override
                public void onClick(View v) {
                    LqTracker.trackLqDeal(getBalanceCode());
                    // Opens the balance detail page without the web page menu bar (showBar false).
                    openWebPage(getString(ResourceIds.Strings.p_w_balance_record), balanceInfo.balanceDetailUrl, false);
                }
            });

            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LqTracker.trackLqUpdate(bizId, getBalanceCode(), hasInfoText());
                    // Goes through openPage, which sends a logged-out user to login instead of the
                    // upgrade page.
                    openPage(balanceInfo.walletUpgrade.jumpToCradInfo);
                }
            });

            beforeUpLogoIv.setTag(balanceInfo.walletUpgrade.imageUrl);
            ImageLoader.display(beforeUpLogoIv);
            beforeUpBalanceTv.setText(getString(ResourceIds.Strings.w_plus_balance_str, new Object[]{}));
            detailTitleTv.setText(balanceInfo.walletUpgrade.contentTitle);

            posBtn.setBackgroundResource(ResourceIds.Drawables.p_w_draw_45dp_ff7539);
            posBtn.setText(balanceInfo.buttonComment);
            getBtn.setText(ResourceIds.Strings.p_w_withdraw);

            getBtn.setOnClickListener(new View.OnClickListener() {//提现
                @Override
                public void onClick(View v) {
                    LqTracker.trackLqOut(getBalanceCode());
                    BalanceLauncher.openBalance(activity);
                }
            });

            // buttonVal drives both this tip text and the hasInfoText flag sent with tracking
            // events.
            showTip(balanceInfo.buttonVal);
            bindIntroduceClick(balanceInfo.title, balanceInfo.productIntroductionUrl);
            fillDetailItems(balanceInfo.walletUpgrade.detail, balanceInfo.walletUpgrade.subDetail, balanceInfo.walletUpgrade.detailImageUrl);
        }
    }

    private void fillDetailItems(List<String> titles, List<String> subTitles, List<String> imgUrls) {
        // Clearing first keeps repeated poll results from stacking duplicate rows.
        beforeUpDetailItems.removeAllViews();
        if (titles != null && !titles.isEmpty()) {

            // At most three rows are shown: five titles give three rows, and one title gives one.
            int size = Math.min(titles.size(), 3);

            for (int i = 0; i < size;i++) {
                View view = LayoutInflater.from(activity).inflate(ResourceIds.Layouts.p_w_plus_item_index_detail, beforeUpDetailItems, false);
                ImageView iconIv = (ImageView) view.findViewById(ResourceIds.Ids.icon);
                TextView itemInfoTv = (TextView) view.findViewById(ResourceIds.Ids.item_info);
                TextView itemSubInfoTv = (TextView) view.findViewById(ResourceIds.Ids.item_sub_info);

                // subTitles and imgUrls are indexed with the same i, so each must hold at least as
                // many entries as the rows shown.
                iconIv.setTag(imgUrls.get(i));
                ImageLoader.display(iconIv);
                itemInfoTv.setText(parseStyledText(titles.get(i)));
                itemSubInfoTv.setText(subTitles.get(i));

                beforeUpDetailItems.addView(view);
            }
        }
    }

    private void openPage(String url) {
        // An empty user id is treated as logged out.
        if (TextUtils.isEmpty(LoginManager.getUserId())) {
            LoginLauncher.toLogin(activity);
        } else {
            PlusNavigator.openUpgradePage(hostActivity, bizId, url);
        }
    }

    public void showPendingState(final BalanceInfo balanceInfo) {
        if (isViewAlive() && balanceInfo.walletUpgrade != null) {
            // showBeforeUp must run first; it sets the orange background and a click listener, and
            // setting a listener makes a view clickable, so the overrides below only hold when
            // applied after it.
            showBeforeUp(balanceInfo);

            posBtn.setBackgroundResource(ResourceIds.Drawables.p_w_draw_45dp_ffc39e);
            // The click listener set by showBeforeUp is kept, but the button no longer reacts to
            // taps.
            posBtn.setClickable(false);
        }
    }

    public void showProcessingState(final BalanceInfo balanceInfo) {
        if (isViewAlive() && balanceInfo.walletUpgrade != null) {
            showBeforeUp(balanceInfo);

            posBtn.setBackgroundResource(ResourceIds.Drawables.p_w_draw_45dp_ffc39e);
            posBtn.setClickable(false);
        }
    }

    public void showUpped(final BalanceInfo balanceInfo) {
        // Does nothing when qiyiWallet is absent, since every section below reads from it.
        if (isViewAlive() && balanceInfo.qiyiWallet != null) {
            uppedRoot.setVisibility(View.VISIBLE);
            beforeUpRoot.setVisibility(View.GONE);
            hideEmptyView();
            initUppedViews(uppedRoot);
            // The floating image stays hidden until hideEmpty runs its animation.
            animIv.setVisibility(View.GONE);
            phoneTitleTv.setText(balanceInfo.title);
            introduceTv.setText(getString(ResourceIds.Strings.w_plus_introduce, new Object[]{}));
            phoneRightTxt.setVisibility(View.VISIBLE);
            // The title's right view turns from a text link into an icon-only button that opens
            // the settings menu.
            phoneRightTxt.setText("");
            phoneRightTxt.setBackgroundResource(ResourceIds.Drawables.p_w_phone_title_setting);

            phoneRightTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });

            // The activity line appears only with a non-empty title and may carry { } and [ ]
            // markup.
            if (TextUtils.isEmpty(balanceInfo.qiyiWallet.activityTitle)) {
                activityInfoTv.setVisibility(View.GONE);
            } else {
                activityInfoTv.setVisibility(View.VISIBLE);
                activityInfoTv.setText(parseStyledText(balanceInfo.qiyiWallet.activityTitle));
            }

            // balance is in hundredths, so 12345 is shown as 123.45.
            uppedBalanceTv.setText(formatAmount(balanceInfo.balance));

            // The gold card uses the first product and the profit card the second; either card
            // keeps its old content when its product is missing.
            fillGoldInfo(balanceInfo);
            fillProfitInfo(balanceInfo);

            bindIntroduceClick(balanceInfo.title, balanceInfo.productIntroductionUrl);
            showTip(balanceInfo.buttonVal);

            posBtn.setBackgroundResource(ResourceIds.Drawables.p_w_draw_45dp_ff7539);
            posBtn.setText(balanceInfo.buttonComment);

            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LqTracker.trackLqRollin(bizId, getBalanceCode(), hasInfoText());
                    // Roll-in and roll-out both open the recharge page, told apart only by the
                    // second argument, 1 here and 2 for getBtn.
                    PlusNavigator.openRechargePage(hostActivity, 1, bizId);
                }
            });

            getBtn.setText(ResourceIds.Strings.p_withdraw);

            getBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LqTracker.trackLqRollout(bizId, getBalanceCode(), hasInfoText());
                    PlusNavigator.openRechargePage(hostActivity, 2, bizId);
                }
            });

            uppedBalanceIconIv.setTag(balanceInfo.qiyiWallet.qiyiWalletBalanceUrl);
            ImageLoader.display(uppedBalanceIconIv);
        }
    }

    @Override
    public void hideEmpty() {
        if (isViewAlive()) {
            // Posting defers the work until queued main-thread work has run; the view is checked
            // again inside, since it may be gone by then.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isViewAlive()) {
                        animIv.setVisibility(View.VISIBLE);
                        int[] xy = new int[2];
                        // Fills xy with the subtitle's screen x and y, which place the image near
                        // the subtitle's right end.
                        goldSubTitleTv.getLocationOnScreen(xy);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animIv.getLayoutParams();
                        // Starts the image 180px below a point 44dp above the subtitle; at 3x
                        // density with the subtitle at y 600, topMargin is 600 - 132 + 180 = 648,
                        // and the -180 translation moves it up to where 468 would be.
                        params.topMargin = xy[1] - CommonUtils.dipToPx(activity, 44.0f) + 180;
                        params.leftMargin = xy[0] + goldSubTitleTv.getWidth() - CommonUtils.dipToPx(activity, 50.0f);
                        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(animIv, "translationY", 0, -180);
                        // Six keyframes split progress into five equal parts: fade in over the
                        // first fifth, hold for three fifths, fade out over the last fifth.
                        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animIv, "alpha", 0.1f, 1f, 1f, 1f, 1f, 0.1f);

                        int padding = CommonUtils.dipToPx(activity, 22.0f);
                        // Animates only the bottom padding through a custom property; it stays 0
                        // for the first three fifths, then reaches 11dp and 22dp over the last two
                        // fifths (values shown for 22dp).
                        ObjectAnimator sizeAnim = ObjectAnimator.ofInt(animIv, new IntProperty<ImageView>("padding") {
                            @Override
                            public Integer get(ImageView object) {
                                return object.getPaddingBottom();
                            }

                            @Override
                            public void setValue(ImageView object, int value) {
                                object.setPadding(0, 0, 0, value);
                            }
                        }, 0, 0, 0, 0, padding/2, padding);

                        // All three animators share the one-second duration set on the set.
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(translationAnim, alphaAnim, sizeAnim);
                        set.setDuration(1000);
                        set.start();

                        set.setInterpolator(new AccelerateInterpolator());
                        // The image is hidden again whether the animation finishes or is
                        // cancelled.
                        set.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                animIv.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                animIv.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns the current status as the tracking code, or an empty code when no data has arrived.
     */
    private String getBalanceCode() {
        return balanceInfo == null ? "" : balanceInfo.status;
    }

    /**
     * True only when data exists and buttonVal, the tip shown above the buttons, is non-empty.
     */
    private boolean hasInfoText() {
        return balanceInfo != null && !TextUtils.isEmpty(balanceInfo.buttonVal);
    }

    private void fillGoldInfo(final BalanceInfo balanceInfo) {
        // Only the first product fills the gold card; an empty or null list leaves the card
        // unchanged.
        if (balanceInfo.qiyiWallet.products != null && balanceInfo.qiyiWallet.products.isEmpty() == false) {
            final ActivityProduct product = balanceInfo.qiyiWallet.products.get(0);

            goldIconIv.setTag(product.productImageUrl);
            ImageLoader.display(goldIconIv);

            goldInfoTv.setText(product.productName);

            StringBuilder subTitles = new StringBuilder();
            // Wraps the count in braces so parseStyledText colors it; count 30 with unit "coins"
            // gives the label, then a colored 30, then " coins".
            subTitles.append(getString(ResourceIds.Strings.w_plus_user_get_profit)).append(" {").append(product.profitCount).append("} ").append(product.profitUnit);
            goldSubTitleTv.setText(parseStyledText(subTitles.toString()));

            // Updates the shared badge from the product's userProductStatus.
            applySharedState(product.userProductStatus);

            goldInfoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LqTracker.trackLqVipSign(getBalanceCode());
                    showProductTip(goldInfoIv, true, product);
                }
            });
        }
    }

    /**
     * Handles only 1 and 0; any other value leaves the badge's previous look and text.
     */
    private void applySharedState(int shared) {
        if (shared == 1) {
            sharedTv.setBackgroundResource(ResourceIds.Drawables.p_w_draw_half_45dp_e1fff0);
            sharedTv.setTextColor(Color.parseColor(""));
            sharedTv.setText(ResourceIds.Strings.w_plus_user_shared);
        } else if (shared == 0) {
            sharedTv.setBackgroundResource(ResourceIds.Drawables.p_w_draw_half_45dp_f6f6f6);
            sharedTv.setTextColor(Color.parseColor(""));
            sharedTv.setText(ResourceIds.Strings.w_plus_user_un_shared);
        }
    }

    private void fillProfitInfo(final BalanceInfo balanceInfo) {
        // Needs a second product; with a single product the profit card keeps whatever it showed
        // before.
        if (balanceInfo.qiyiWallet.products != null && balanceInfo.qiyiWallet.products.size() >= 2) {
            final ActivityProduct product = balanceInfo.qiyiWallet.products.get(1);

            profitIconIv.setTag(product.productImageUrl);
            ImageLoader.display(profitIconIv);

            profitInfoTv.setText(product.productName);

            StringBuilder subTitles = new StringBuilder();
            subTitles.append(getString(ResourceIds.Strings.w_plus_user_get_profit)).append(" {").append(product.profitCount).append("} ").append(product.profitUnit);

            profitSubTitleTv.setText(parseStyledText(subTitles.toString()));

            profitInfoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LqTracker.trackLqIncomeSign(getBalanceCode());
                    showProductTip(profitInfoIv, false, product);
                }
            });
        }
    }

    private void showProductTip(View view, boolean isGold, ActivityProduct product) {
        if (isViewAlive() && !TextUtils.isEmpty(product.productComment)) {

            // Built once and reused for both cards; productTipsTv and tipTagIv are set here and
            // read on every later call.
            if (productTipPopup == null) {

                View root = LayoutInflater.from(activity).inflate(ResourceIds.Layouts.p_w_plus_index_product_tip, null);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissProductTip();
                    }
                });

                productTipPopup = new PopupWindow(root, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

                productTipsTv = (TextView) root.findViewById(ResourceIds.Ids.product_tips_tv);
                tipTagIv = (ImageView) root.findViewById(ResourceIds.Ids.tip_tag_iv);

                // Removes every callback on mainHandler, cancelling the 5 second timer and any
                // pending hideEmpty post.
                productTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mainHandler.removeCallbacksAndMessages(null);
                    }
                });
            }

            int[] xy = new int[2];
            // The anchor's screen x becomes the tag's left margin, lining the tag up with the
            // tapped info icon.
            view.getLocationOnScreen(xy);
            int x = xy[0];

            if (tipTagIv.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipTagIv.getLayoutParams();
                params.leftMargin = x;
                tipTagIv.setLayoutParams(params);
            }

            if (productTipsTv.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productTipsTv.getLayoutParams();
                // The gold tip text hugs the left edge with a 20dp margin; the profit tip hugs the
                // right edge with a 10dp margin.
                if (isGold) {
                    params.leftMargin = CommonUtils.dipToPx(activity, 20.0f);
                    params.rightMargin = 0;
                    params.gravity = Gravity.LEFT;
                } else {
                    params.rightMargin = CommonUtils.dipToPx(activity, 10.0f);
                    params.leftMargin = 0;
                    params.gravity = Gravity.RIGHT;
                }
                productTipsTv.setLayoutParams(params);
            }

            productTipsTv.setText(product.productComment);
            // Drops below the anchor with a 5px vertical gap.
            productTipPopup.showAsDropDown(view, 0 , 5);

            // Auto-dismisses after 5 seconds unless dismissed sooner, which also removes this
            // timer.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProductTip();
                }
            }, 5000);
        }
    }

    private void dismissProductTip() {
        // Skips the dismiss when the popup was never built or the view is gone.
        if (productTipPopup != null && isViewAlive()) {
            productTipPopup.dismiss();
        }
    }

    /**
     * Builds the settings popup once; showMenu reuses it afterwards.
     */
    private void initMenu() {
        View view = LayoutInflater.from(activity).inflate(ResourceIds.Layouts.p_w_plus_index_menu, null);
        menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets taps outside the popup
        // dismiss it.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());

        menuBottomView = view.findViewById(ResourceIds.Ids.p_w_wallet_pop_bottom);
        view.findViewById(ResourceIds.Ids.p_w_wallet_pop_top).setOnClickListener(new View.OnClickListener() {//账户设置
            @Override
            public void onClick(View v) {
                dismissMenu();
                LqTracker.trackLqAccount(getBalanceCode());
                // Opens the account page without the web page menu bar.
                openWebPage(getString(ResourceIds.Strings.w_plus_account_info), balanceInfo.qiyiWalletAccountUrl, false);
            }
        });

        menuBottomView.setOnClickListener(new View.OnClickListener() {//账户记录
            @Override
            public void onClick(View v) {
                dismissMenu();
                showRecordMenu();
            }
        });
    }

    private void showMenu() {
        if (isViewAlive()) {
            if (menuPopup == null) {
                initMenu();
            }

            // Shifts the popup left from the title's right edge: a 1080px title at 3x density
            // gives x = 1080 - 405 = 675.
            int offset = CommonUtils.dipToPx(activity, 135.0f);
            int x = titleLayout.getWidth() - offset;
            menuPopup.showAsDropDown(titleLayout, x, 0);

            // The record entry is hidden when neither balance nor profit detail URL exists, which
            // matches the guard in showRecordMenu.
            if (balanceInfo == null || (TextUtils.isEmpty(balanceInfo.balanceDetailUrl) && TextUtils.isEmpty(balanceInfo.profitDetailUrl))) {
                menuBottomView.setVisibility(View.GONE);
            } else {
                menuBottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dismissMenu() {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    private void showRecordMenu() {
        if (!isViewAlive()){
            return;
        }
        // Shows nothing when there is no data or neither record URL is set.
        if (balanceInfo == null || (TextUtils.isEmpty(balanceInfo.profitDetailUrl) && TextUtils.isEmpty(balanceInfo.balanceDetailUrl))) {
            return;
        }

        if (accountRecordPopup == null) {
            View view = LayoutInflater.from(activity).inflate(ResourceIds.Layouts.p_w_plus_index_account_record_menu, null);
            // Covers the screen with a transparent background, so the root click listener below
            // catches any tap outside the items.
            accountRecordPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            accountRecordPopup.setOutsideTouchable(true);
            accountRecordPopup.setBackgroundDrawable(new ColorDrawable(0));

            balanceRecordItem = (TextView) view.findViewById(ResourceIds.Ids.balance_record_item);

            balanceRecordItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRecordMenu();
                    if (balanceInfo != null && !TextUtils.isEmpty(balanceInfo.balanceDetailUrl)) {
                        LqTracker.trackLqDeal(getBalanceCode());
                        openWebPage(getString(ResourceIds.Strings.w_plus_balance_record), balanceInfo.balanceDetailUrl, true);
                    }
                }
            });

            profitRecordItem = (TextView) view.findViewById(ResourceIds.Ids.profit_record_item);
            profitRecordItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRecordMenu();
                    LqTracker.trackLqVipDeal(getBalanceCode());
                    if (balanceInfo != null && !TextUtils.isEmpty(balanceInfo.profitDetailUrl)) {
                        openWebPage(getString(ResourceIds.Strings.w_plus_profit_record), balanceInfo.profitDetailUrl, true);
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRecordMenu();
                }
            });
        }

        // Shown first and then filtered: each record item is visible only when its URL is
        // non-empty.
        accountRecordPopup.showAsDropDown(titleLayout);

        if (TextUtils.isEmpty(balanceInfo.balanceDetailUrl)) {
            balanceRecordItem.setVisibility(View.GONE);
        } else {
            balanceRecordItem.setVisibility(View.VISIBLE);
            balanceRecordItem.setText(getString(ResourceIds.Strings.w_plus_record, new Object[]{}));
        }

        if (TextUtils.isEmpty(balanceInfo.profitDetailUrl)) {
            profitRecordItem.setVisibility(View.GONE);
        } else {
            profitRecordItem.setVisibility(View.VISIBLE);
        }
    }

    private void dismissRecordMenu() {
        if (accountRecordPopup != null) {
            accountRecordPopup.dismiss();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so the tip's space is kept and the buttons don't shift.
     */
    private void showTip(String tips) {
        if (isViewAlive()) {
            if (TextUtils.isEmpty(tips)) {
                btnTipsTv.setVisibility(View.INVISIBLE);
            } else {
                btnTipsTv.setVisibility(View.VISIBLE);
                btnTipsTv.setText(tips);
            }
        }
    }

    /**
     * A missing URL hides the introduction link; otherwise its click opens the page titled with
     * the formatted product title.
     */
    private void bindIntroduceClick(final String title, final String url) {
        if (TextUtils.isEmpty(url)) {
            introduceTv.setVisibility(View.GONE);
        } else {
            introduceTv.setVisibility(View.VISIBLE);
            introduceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LqTracker.trackLqIntroduce(getBalanceCode());
                    openWebPage(getString(ResourceIds.Strings.w_plus_introduce, title), url, false);
                }
            });
        }
    }

    @Override
    public void accept(ResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void resetViews() {
        if (isViewAlive()) {
            beforeUpRoot.setVisibility(View.GONE);
            uppedRoot.setVisibility(View.GONE);
            hideEmptyView();
        }
    }

    @Override
    public void setLoading(boolean showLoading) {
        // Shows the empty view when loading is asked for or no data has arrived; with showLoading
        // false and data present it does nothing.
        if (isViewAlive() && (showLoading || balanceInfo == null)) {
            beforeUpRoot.setVisibility(View.GONE);
            uppedRoot.setVisibility(View.GONE);
            phoneRightTxt.setVisibility(View.GONE);

            // Tapping the empty view runs the presenter again as a retry.
            showEmptyView(ResourceIds.Ids.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.run();
                    }
                }
            });
        }
    }

    /**
     * showBar is passed to setShowMenu, so record pages open with the web page menu and the other
     * pages without it.
     */
    private void openWebPage(String title, String url, boolean showBar) {
        if (isViewAlive()) {
            WebPageParams pageParams = new WebPageParams.Builder()
                    .setUrl(url)
                    .setTitle(title)
                    .setShowMenu(showBar)
                    .build();

            BaseInfoUtils.openWebview(activity, pageParams);
        }
    }

    /**
     * Divides the stored hundredths by 100 and keeps exactly two decimals: 5 gives 0.05 and 100
     * gives 1.00.
     */
    private CharSequence formatAmount(long value) {
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(value / 100d);
    }

    /**
     * Colors the text put between { and }, and strikes through and colors
     * the text put between [ and ].
     */
    private CharSequence parseStyledText(String text) {
        // Null or empty input returns an empty text without building a span.
        CharSequence styledText = "";
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int nextStartIndex = 0;
            // Walks the text one position at a time; a marked section jumps the index past its
            // closing character.
            while (nextStartIndex < text.length()) {
                char ch = text.charAt(nextStartIndex);
                switch(ch) {
                    case '{':
                        // Each { or [ needs its closer later in the text. Markers do not nest: in
                        // "{a[b]}" the whole "a[b]" is colored, brackets included.
                        int nextCloseIndex = text.indexOf('}', nextStartIndex);
                        // The markers are dropped: "get {10} coins [20]" yields "get ", a colored
                        // "10", " coins " and a struck-through, colored "20".
                        Spannable span = new SpannableString(text.substring(nextStartIndex + 1, nextCloseIndex));
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.append(span);
                        nextStartIndex = nextCloseIndex + 1;
                        break;
                    case '[':
                        nextCloseIndex = text.indexOf(']', nextStartIndex);
                        span = new SpannableString(text.substring(nextStartIndex + 1, nextCloseIndex));
                        span.setSpan(new StrikethroughSpan(), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.append(span);
                        nextStartIndex = nextCloseIndex + 1;
                        break;
                    default:
                        // Plain characters, including a stray } or ], are copied as they are.
                        builder.append(ch);
                        nextStartIndex++;
                        break;
                }
            }

            styledText = builder;
        }
        return styledText;
    }
}
