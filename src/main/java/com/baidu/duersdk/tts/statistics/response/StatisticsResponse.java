package com.baidu.duersdk.tts.statistics.response;

/**
 * @desc 打点回复response
 */

public class StatisticsResponse {
}
