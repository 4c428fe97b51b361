package com.iqiyi.pay.finance.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.iqiyi.pay.finance.model.ProductInfo;

/**
 * Opens the loan pages (WFinanceActivity) for the entry point the wallet hands on: the page reads
 * it as the product data's entry point and lists that entry's products.
 */
public class LoanLauncher {

    public static void openLoanPage(Context context, String entryPointId) {
        ProductInfo productData = new ProductInfo();
        productData.entryPoint = entryPointId;
        Intent intent = new Intent();
        // The activity is named by a string, so renaming or moving WFinanceActivity only shows up
        // when this start fails at run time.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.finance.activities.WFinanceActivity"));
        intent.putExtra("productData", new Gson().toJson(productData));
        if (!(context instanceof Activity)) {
            // Without an activity there is no task to start in, so Android requires NEW_TASK here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
