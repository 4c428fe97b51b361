/*
 * Checks that a page-view report reaches the stub collector as a request to pingback.example on
 * path /v5/alt/act, with the page name in its body.
 */
package com.iqiyi.vr.services;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.velreren.vr.app.VRApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class StatisticsReportTest {

    /**
     * Returns the first recorded request with that host and path, or null if there is none yet.
     */
    private static StubServer.Request find(StubServer server, String path) {
        for (StubServer.Request request : server.received()) {
            if ("pingback.example".equals(request.host) && request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void aPageViewIsSentToTheCollector() throws Exception {
        StubServer server = StubServer.start();
        ServiceProvider.getInstance().getStatistics().reportPageView("vr_home", "vr_splash", "", "", "");
        StubServer.Request sent = null;
        // Polls up to 100 times at 50 ms intervals, about five seconds, because the report is sent
        // away from the test thread.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            sent = find(server, "/v5/alt/act");
        }
        assertTrue(sent != null);
        assertTrue(sent.bodyText().contains("vr_home"));
    }
}
