/*
 * Hosts the finance flow for one product, which arrives as JSON text in the "productData" intent
 * extra. The text is read on creation and again on each new intent, then parsed with Gson into a
 * ProductInfo. Its status picks the page: status 1 opens the authorize fragment for the first
 * item, and any other status opens the product list fragment. A secondary container can be shown
 * with showSubContainer and hidden with hideSubContainer, and a back press clears it after a short
 * delay.
 */
package com.iqiyi.pay.finance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.finance.model.ProductInfo;
import com.iqiyi.pay.finance.presenter.WAuthorizedPresenter;
import com.iqiyi.pay.finance.presenter.WLoanProductDisplayPresenter;
import com.iqiyi.pay.finance.ui.LoanAuthorizeFragment;
import com.iqiyi.pay.finance.ui.LoanProductListFragment;
import com.iqiyi.pay.wallet.base.PayFlowActivity;

public class WFinanceActivity extends PayFlowActivity {
    /**
     * The parsed product and the raw JSON it came from; both are replaced on each new intent.
     */
    ProductInfo product;
    String productData;
    /**
     * Set only by showSubContainer, so hideSubContainer needs an earlier showSubContainer call.
     */
    private LinearLayout mainContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productData = getIntent().getStringExtra("productData");
        if (TextUtils.isEmpty(productData)) {
            showErrorAndExit(getString(ResourceIds.Strings.p_getdata_error));
        }
        loadProduct();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the current product and loads its page again.
        productData = intent.getStringExtra("productData");
        if (TextUtils.isEmpty(productData)) {
            showErrorAndExit(getString(ResourceIds.Strings.p_getdata_error));
        }
        loadProduct();
    }

    private void loadProduct() {
        // A default Gson maps JSON keys to field names exactly as declared, so the text must use
        // keys such as "entryPoint", "status" and "items".
        product = new Gson().fromJson(productData, ProductInfo.class);
        if (product != null) {
            // Example: {"status":1,"items":[{...}]} opens the authorize page, while a status of 0,
            // or one left out, opens the list.
            if (product.status == 1) {
                showSubPage();
            } else {
                showDetailPage();// 产品list页
            }
        } else {
            showErrorAndExit(getString(ResourceIds.Strings.p_getdata_error));
        }
    }

    private void showSubPage() {
        LoanAuthorizeFragment mFragment = new LoanAuthorizeFragment();
        Bundle args = new Bundle();
        args.putString("entryPoint", product.entryPoint);
        // Only the first item is passed, so status 1 needs a nonempty items list; ProductDetail is
        // Serializable, which putSerializable requires.
        args.putSerializable("product", product.items.get(0));
        // The presenter is created with the activity and the fragment and is not kept in a field
        // here.
        new WAuthorizedPresenter(this, mFragment);
        mFragment.setArguments(args);
        showFragment(mFragment, true, false);
    }

    /**
     * Returns the container id so that a caller can place a fragment in it.
     */
    public int showSubContainer() {
        mainContainer = (LinearLayout) findViewById(ResourceIds.Ids.mainContainerSub);
        mainContainer.setVisibility(View.VISIBLE);
        return ResourceIds.Ids.mainContainerSub;
    }

    public void hideSubContainer() {
        mainContainer.setVisibility(View.GONE);
        // Besides hiding the container, popBackStack removes the latest back-stack entry.
        getSupportFragmentManager().popBackStack();
    }

    private void showDetailPage() {
        LoanProductListFragment listFragment = new LoanProductListFragment();
        Bundle args = new Bundle();
        // The list fragment receives the raw JSON text, not the parsed ProductInfo.
        args.putString("productData", productData);
        args.putString("entryPoint", product.entryPoint);
        listFragment.setArguments(args);
        new WLoanProductDisplayPresenter(this, listFragment);
        showFragment(listFragment, true, false);
    }

    private void showErrorAndExit(String msg) {
        ToastUtils.showToast(this, msg);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the sub container is emptied and hidden 500 ms later;
        // the null check skips this when showSubContainer was never called.
        if (mainContainer != null)
            mainContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainContainer.removeAllViews();
                    mainContainer.setVisibility(View.GONE);
                }
            }, 500L);
    }
}
