package com.iqiyi.pay.finance.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the loan pages (WFinanceActivity) for the product data the wallet hands on.
 */
public class LoanLauncher {

    public static void openLoanPage(Context context, String productData) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.finance.activities.WFinanceActivity"));
        intent.putExtra("productData", productData);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
