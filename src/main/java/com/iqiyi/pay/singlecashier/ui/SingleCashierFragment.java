package com.iqiyi.pay.singlecashier.ui;

import com.iqiyi.pay.common.cashier.CashierFragment;

/**
 * The cashier of a single product (demand, live, educate): the common cashier for the order the
 * URI names.
 */
public class SingleCashierFragment extends CashierFragment {
}
