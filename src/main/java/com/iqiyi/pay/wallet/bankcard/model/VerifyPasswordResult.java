package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Wallet password check answer read by WalletPwdParser.
 */
public class VerifyPasswordResult extends FinanceBaseModel {

    public String code = "";
    public String message = "";
    public String uid = "";
    /**
     * walletPwdToken starts as empty text, so test it for empty rather than null.
     */
    public String walletPwdToken = "";
}
