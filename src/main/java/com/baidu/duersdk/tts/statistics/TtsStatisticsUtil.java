/*
 * Builds a type 4000 synthesis timing record from a LogInfoT4000 on top of the shared base
 * statistics JSON and posts it through StatisticsRequest without reading the reply.
 */
package com.baidu.duersdk.tts.statistics;

import android.content.Context;

import com.baidu.duersdk.tts.statistics.request.StatisticsRequest;
import com.baidu.duersdk.utils.StatisticsUtil;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONObject;

public class TtsStatisticsUtil {
    public static void uploadLog4000(Context context, LogInfoT4000 logInfoT4000) {
        try {
            JSONObject jsonObject = StatisticsUtil.getBaseJsonData();
            JSONObject content_Object = new JSONObject();

            content_Object.put("behavior", "tts_synthesize");
            // Elapsed time from start to first data, e.g. start 1000 and first data 1350 give 350;
            // with both still at their reset value of 0 it is 0.
            content_Object.put("tts_synthesize_time", logInfoT4000.getTtsFirstDataTime() - logInfoT4000.getTtsStartTime());
            content_Object.put("logid", logInfoT4000.getLogId());

            jsonObject.put("content", content_Object);
            jsonObject.put("type", 4000);

            StatisticsRequest request = new StatisticsRequest(jsonObject.toString());
            // The reply is ignored, so upload failures are not reported to the caller.
            request.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse baseResponse) {

                }
            });
        } catch (Exception e) {
            // Exceptions from building or sending the record are printed and do not reach the
            // caller.
            e.printStackTrace();
        }
    }
}
