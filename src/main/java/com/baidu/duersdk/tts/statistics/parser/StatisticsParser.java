/*
 * Reply parser for statistics uploads: any body becomes an empty StatisticsResponse, while
 * createParser and parseFakeBody return null.
 */
package com.baidu.duersdk.tts.statistics.parser;

import com.baidu.duersdk.tts.statistics.response.StatisticsResponse;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

public class StatisticsParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }

    @Override
    protected Object parseBody(String body) {

        // The body text is not inspected.
        return new StatisticsResponse();
    }
}
