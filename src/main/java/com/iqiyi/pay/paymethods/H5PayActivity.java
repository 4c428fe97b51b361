/*
 * Hosts the H5 payment page. createIntent packs payType, type and url into extras, and onCreate
 * reads them back. It then either finishes at once when url is empty or shows an H5PayFragment
 * built from the same three values.
 */
package com.iqiyi.pay.paymethods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.basepay.base.BaseActivity;
import com.iqiyi.basepay.util.StringUtils;

import org.velreren.android.video.pay.R;

public class H5PayActivity extends BaseActivity {
    private String url;
    private int type;
    private String payType;

    public static Intent createIntent(Context context, String payType, int type, String url) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);
        readIntentExtras();
        // An empty or missing url ends the activity before any fragment is created, so this
        // activity never hands the fragment an empty address.
        if(StringUtils.isEmpty(url)){
            finish();
        }else{
            openPayPage();
        }
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            payType = getIntent().getStringExtra("payType");
            // type falls back to 0 when the extra is absent. The fragment treats 0 as neither an
            // address nor HTML and loads nothing.
            type = getIntent().getIntExtra("type", 0);
        }
    }

    private void openPayPage() {
        showFragment(H5PayFragment.newInstance(payType , type ,url), true);
    }
}
