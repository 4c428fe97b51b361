/*
 * Declares word segmentation whose words arrive later through ISegResultListener, plus the real
 * and fallback implementation class names; wordSegment's boolean only reports whether segmentation
 * started.
 */
package com.baidu.duersdk.nlp;

import com.baidu.duersdk.CommonInterface;

/**
 * 直达号分词接口
 *
 */
public interface NlpInterface extends CommonInterface {
    String CLASSIMPLNAME = "com.baidu.duersdk.nlp.NlpImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.nlp.NullNlpImpl";

    interface ISegResultListener {
        void onResult(String[] words);
    }

    /**
     * 对文本分词，结果通过回调返回
     *
     * @param message  待分词的文本
     * @param listener 分词结果回调
     * @return 是否已发起分词
     */
    boolean wordSegment(String message, ISegResultListener listener);

}
