/*
 * Shows the list of loan products and routes a selection to the product screen. On every resume,
 * the entry point is read from the arguments and page data is requested again. loadBalance then
 * rebuilds the rows: a header row from description and price, a divider row carrying the links,
 * and then the server's items. These rows are handed to a single ProductListAdapter. When a
 * selected product needs location and the permission is missing, the choice is held in the pending
 * fields until the permission result arrives. A help icon in the title bar opens an H5 page when
 * both of its fields are present.
 */
package com.iqiyi.pay.finance.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.basefinance.h5.launcher.H5PayLauncher;
import com.iqiyi.basefinance.h5.model.H5PayParam;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.finance.loanproduct.ProductListAdapter;
import com.iqiyi.pay.finance.contract.BalanceContract;
import com.iqiyi.pay.finance.model.ProductDetail;
import com.iqiyi.pay.finance.model.ProductInfo;
import com.iqiyi.pay.finance.presenter.WLoanProductDisplayPresenter;
import com.iqiyi.pay.finance.navigation.ProductNavigator;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Use case: 产品展示页面
 */

public class LoanProductListFragment extends BasePwdFragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener,
        BalanceContract.BalancePresenter {
    private RecyclerView recyclerView;
    private ImageView headerImage;
    private ProductListAdapter adapter;
    /**
     * This field holds the BalanceView side, which receives getPageData. It is set through
     * setView.
     */
    private BalanceContract.BalanceView presenter;
    /**
     * The same list instance is reused across loads and cleared before each rebuild, so rows do
     * not pile up on resume.
     */
    private List<ProductDetail> products = new ArrayList<>();
    private ProductInfo loanInfo;
    private String entryPoint;
    /**
     * These fields hold the selection across a location permission request, because the result
     * callback only receives the request code.
     */
    private String pendingEntryPoint;
    private ProductDetail pendingProduct;

    @Override
    public void reportRetain(String message) {
        // Unlike saveState's counterpart, this method only shows the message and leaves the
        // loading indicator as it is.
        showError(message);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public void setView(BalanceContract.BalanceView view) {
        if (view != null) {
            this.presenter = view;
        } else {
            // When the view is null, a WLoanProductDisplayPresenter is built with this fragment as
            // its callback. It must be set before onResume, which calls presenter.getPageData.
            this.presenter = new WLoanProductDisplayPresenter(getActivity(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layouts.p_w_loan_product_display, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume rather than onViewCreated refreshes the list every time the user
        // returns from a product screen.
        buildSavedState();
    }

    public void buildSavedState() {
        entryPoint = getArguments().getString("entryPoint");
        presenter.getPageData(entryPoint);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        setTitle(getString(ResourceIds.Strings.p_w_loan_money));
        restoreSavedState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // This lets the adapter drop any pending product it holds when the fragment is
            // destroyed.
            adapter.clearPendingProduct();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.Ids.phoneTopBack) {
            getActivity().finish();
        }
    }

    private void restoreSavedState() {
        recyclerView = (RecyclerView) findView(ResourceIds.Ids.p_w_recyclerview);
    }

    @Override
    public void loadBalance(ProductInfo balance) {
        hideLoading();
        loanInfo = balance;
        if (loanInfo != null) {
            loanInfo.entryPoint = entryPoint;
        }
        applySavedState();
    }

    private void applySavedState() {
        //添加Header信息
        if (loanInfo != null) {
            showHeaderImage();
            // Example: with three items, the list holds five rows. Index 0 is the header (status
            // 0), index 1 is the divider with links (status -1), and indexes 2 to 4 are the items.
            // loanInfo.items must be non-null, or addAll throws.
            products.clear();
            ProductDetail pro = new ProductDetail();
            pro.extraU = loanInfo.description;
            pro.extraV = loanInfo.price;
            pro.status = 0;
            products.add(pro);

            ProductDetail split = new ProductDetail();
            split.subItems = loanInfo.links;
            split.status = -1;
            products.add(split);
            products.addAll(loanInfo.items);
            setupList();
        } else {
            // A null result shows an empty error message and then closes the activity after hiding
            // the keyboard.
            showError("");
            ActivityUtils.hideKeyboardAndFinish(getActivity());
        }
    }

    private void showHeaderImage() {
        // The help icon needs both fields. extraP is set as the image tag for ImageLoader.display,
        // and extraQ is the URL opened in the H5 page on tap.
        boolean enabled = loanInfo != null && !TextUtils.isEmpty(loanInfo.extraP) && !TextUtils.isEmpty(loanInfo.extraQ);
        if (enabled) {
            trackHelpView();
            headerImage = getRightImage();
            headerImage.setVisibility(View.VISIBLE);
            headerImage.setTag(loanInfo.extraP);
            ImageLoader.display(headerImage);
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackHelpClick();
                    String title = getActivity().getString(ResourceIds.Strings.p_w_loan_money);
                    H5PayParam param = new H5PayParam.Builder().setUrl(loanInfo.extraQ).setTitle(title).build();
                    H5PayLauncher.launch(getActivity(), param);
                }
            });
        }
    }

    private void setupList() {
        trackListView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created once and reused on later resumes. The list info, rows, callback
        // and listener are re-applied each time.
        if (adapter == null) {
            adapter = new ProductListAdapter(getActivity());
        }
        adapter.setListInfo(loanInfo);
        adapter.setProducts(products);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(new ProductListAdapter.ProductActionListener() {
            @Override
            public void onProductSelected(String entry, ProductDetail p) {
                //判断是否需要请求定位
                if (p.needLocation.equalsIgnoreCase("true")) {
                    //需要定位
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        //没有定位权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The pending fields are stored before the request, so the result
                            // callback knows what to open. Request code 4567 is matched again in
                            // onRequestPermissionsResult.
                            pendingEntryPoint = entry;
                            pendingProduct = p;
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4567);
                        } else {
                            ProductNavigator.openProduct(getActivity(), entry, p);
                        }
                    } else {
                        ProductNavigator.openProduct(getActivity(), entry, p);
                    }
                } else {
                    ProductNavigator.openProduct(getActivity(), entry, p);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // In both branches, the product is opened. When granted, only request code 4567 opens it.
        // When denied, or when the results array is empty, it opens for any code using the pending
        // fields.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 4567:
                    //定位权限
                    ProductNavigator.openProduct(getActivity(), pendingEntryPoint, pendingProduct);
                    break;
                default:
                    break;
            }
        } else {
            ProductNavigator.openProduct(getActivity(), pendingEntryPoint, pendingProduct);
        }
    }

    private void trackListView() {
        if (loanInfo != null) {
            // The mcnt value falls back to "0" when no entry point was stamped onto the info.
            // Otherwise it carries the entry point, for example "home" stays "home".
            String mcnt = "0";
            if (!TextUtils.isEmpty(loanInfo.entryPoint)) {
                mcnt = loanInfo.entryPoint;
            }
            PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "22")
                    .addParam("rpage", "loan_product_list")
                    .addParam("mcnt", mcnt);
            pingbackEvent.send();
        }
    }

    private void trackHelpView() {
        // Sends a block-view pingback (t=21) for the help icon. It is called only when
        // showHeaderImage actually shows that icon.
        PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "21")
                .addParam("rpage", "loan_product_list")
                .addParam("block", "help")
                .addParam("mcnt", entryPoint);
        pingbackEvent.send();
    }

    private void trackHelpClick() {
        // Sends a click pingback (t=20) for the help icon just before its H5 page is launched.
        PingbackEvent pingbackEvent = (PingbackEvent) PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "loan_product_list")
                .addParam("block", "help")
                .addParam("rseat", "help")
                .addParam("mcnt", entryPoint);
        pingbackEvent.send();
    }
}
