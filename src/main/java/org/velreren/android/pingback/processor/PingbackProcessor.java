package org.velreren.android.pingback.processor;

import org.velreren.android.pingback.Pingback;

/***
 * 公共参数处理器，在处理器中添加Pingback的公共参数。
 */
public interface PingbackProcessor {

    /**
     * @param pingback to be processed.
     * @return true 继续，否则丢弃
     */
    boolean process(final Pingback pingback);
}
