package com.iqiyi.vr.services;

import com.iqiyi.vr.common.greendao.GreenDaoManager;
import com.iqiyi.vr.common.greendao.gen.StatisticEntryItemDao;
import com.iqiyi.vr.services.statistics.StatisticWorker;
import com.velreren.vr.app.VRApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A report the collector doesn't take stays queued, is kept in greenDAO when the app goes to the
 * background, and is sent (and its row dropped) once the collector takes reports again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class StatisticsQueueTest {

    /**
     * requests the stub server got for the collector host at path
     */
    private static int sentTo(StubServer server, String path) {
        int count = 0;
        for (StubServer.Request request : server.received()) {
            count += "pingback.example".equals(request.host) && request.path.equals(path) ? 1 : 0;
        }
        return count;
    }

    /**
     * waits until the collector has had at least requests requests in all, up to 100 rounds of 50
     * ms (about 5 s)
     */
    private static void waitFor(StubServer server, int requests) throws InterruptedException {
        for (int i = 0; i < 100 && sentTo(server, "/v5/alt/act") < requests; i++) {
            Thread.sleep(50);
            // a sent batch's callback, which sends the next one, runs on the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aReportTheCollectorRefusedIsKeptAndSentLater() throws Exception {
        StubServer server = StubServer.start();
        final AtomicBoolean collectorUp = new AtomicBoolean(false);
        server.register("pingback.example", "/v5/alt/act", request -> collectorUp.get()
                ? StubServer.Response.status(200, "ok") : StubServer.Response.status(503, "busy"));
        StatisticEntryItemDao dao = GreenDaoManager.getInstance().getDaoSession().getStatisticEntryItemDao();
        dao.deleteAll();

        // the collector answers 503 for now, so this report is refused
        ServiceProvider.getInstance().getStatistics().reportPageView("vr_home", "vr_splash", "", "", "");
        // the refused report goes back to its queue; going to the background keeps the queue
        for (int i = 0; i < 50 && dao.count() == 0; i++) {
            Thread.sleep(50);
            // retried until the refused report is back in its queue and written; up to 50 rounds
            // of 50 ms
            StatisticWorker.getInstance().persistPending();
        }
        assertEquals(1, dao.count());
        assertTrue(dao.loadAll().get(0).getContent().contains("vr_home"));

        collectorUp.set(true);
        ServiceProvider.getInstance().getStatistics().reportPageView("vr_mine", "vr_home", "", "", "");
        // the refused request counts too, so three means two more were sent once the collector
        // came up, the last carrying vr_mine
        waitFor(server, 3);
        assertEquals(3, sentTo(server, "/v5/alt/act"));
        assertTrue(server.received().get(server.received().size() - 1).bodyText().contains("vr_mine"));
        // a sent report's row is dropped, leaving the table empty
        assertEquals(0, dao.count());
    }
}
