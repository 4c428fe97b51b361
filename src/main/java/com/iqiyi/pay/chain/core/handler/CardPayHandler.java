package com.iqiyi.pay.chain.core.handler;

/**
 * Pays the submitted order by bank card in the app's wallet.
 */
public class CardPayHandler extends WalletPayHandler {
}
