/*
 * Holds the link color that HtmlUtils applies, parsed once when the class loads.
 */
package com.iqiyi.vr.ui.features.privacy;

import android.graphics.Color;

public class PrivacyColors {
    public static final int color = Color.parseColor("#0BBE06");
}
