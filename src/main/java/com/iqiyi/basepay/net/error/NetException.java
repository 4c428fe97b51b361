/*
 * Checked exception for network errors, with an optional message and an option field fixed to
 * null.
 */
package com.iqiyi.basepay.net.error;

import com.iqiyi.basepay.net.option.NetOption;

public class NetException extends  Exception {

    public final NetOption option = null;

    public NetException() {
    }

    public NetException(String detailMessage) {
        super(detailMessage);
    }
}
