/*
 * Opens a product's link in the host web view, with the product's name as the title. The four
 * other methods all pass through to openProduct with their arguments reordered, so they behave the
 * same way.
 */
package com.iqiyi.pay.finance.navigation;

import android.app.Activity;

import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.pay.finance.model.ProductDetail;

/**
 * Opens a loan product: its page is the product's link in the host's web view.
 */
public class ProductNavigator {

    public static void openProduct(Activity activity, String entryPoint, ProductDetail product) {
        // A null product opens nothing and gives the caller no sign of it.
        if (product != null) {
            BaseInfoUtils.openWebview(activity, new WebPageParams.Builder().setUrl(product.link).setTitle(product.name).build());
        }
    }

    public static void openProductDetail(Activity activity, ProductDetail product, String entryPoint) {
        // The argument order differs from openProduct: here the product comes before the entry
        // point.
        openProduct(activity, entryPoint, product);
    }

    public static void reopenProduct(Activity activity, ProductDetail product, String entryPoint) {
        openProduct(activity, entryPoint, product);
    }

    public static void navigateToPage(Activity activity, ProductDetail product, String entryPoint) {
        openProduct(activity, entryPoint, product);
    }

    public static void navigateToWeb(Activity activity, ProductDetail product, String entryPoint) {
        openProduct(activity, entryPoint, product);
    }
}
