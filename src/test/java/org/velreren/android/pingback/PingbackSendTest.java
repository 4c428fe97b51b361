/*
 * Drives pingback sending end to end through the stub server. A pingback whose send fails is
 * stored in the pingback content provider and sent again when its scheduled alarm fires. A POSTed
 * pingback keeps special characters in its JSON body, and a query on a URL with no path is still
 * sent. Each test starts the server, sets the app context and initialises pingback. Sends go to
 * the address in the StubServer.PROPERTY system property, so pointing that property at port 1
 * makes them fail. The retry test sorts first by name, which matters because pingback is set up on
 * the first test's context.
 */
package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;


import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.AppContextHolder;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// Pingback is set up once per process, on the first test's context; the alarm test reads that context's alarms.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PingbackSendTest {

    /**
     * The storage table of the pingback provider; stored() counts its rows.
     */
    private static final Uri STORAGE = Uri.parse("content://com.iqiyi.ivrcinema.cb.pingback.provider/pingback_storage");

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper each round so that
     * posted work runs. The final call is asserted, so a timeout fails with a message instead of
     * passing silently.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }

    private static int stored(Context context) {
        try (Cursor cursor = context.getContentResolver().query(STORAGE, null, null, null, null)) {
            // Gives -1 when the provider returns no cursor, so a missing provider can never
            // satisfy a check for 0 or 1 rows.
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    private static long received(StubServer server, String path) {
        // Counts only requests to the given path whose t parameter is 20, the value the retry test
        // sets. Pingbacks from the other tests use t values 21 and 22 and so are not counted.
        return server.received().stream().filter(r -> r.path.equals(path) && "20".equals(r.param("t"))).count();
    }

    @Test
    public void failedPingbackIsStoredAndSentAgainByTheAlarmThenDeleted() throws Exception {
        final StubServer server = StubServer.start();
        final Application context = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = context;
        // As PassportManager.initPassport starts it; it also sets up RequestClient, which pingback sends through.
        PingbackInitHelper.init(context);

        // The collector is unreachable: the send fails, and the pingback is kept for a retry.
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1");
        // With the collector unreachable, the retry-marked pingback is expected to end up as
        // exactly one stored row.
        PingbackFacade.addPingback(Pingback.obtain().setUrl("http://collector.example/v5/alt/act")
                .addParam("t", "20").addParam("rseat", "play").retryThreeTimes());
        waitFor(() -> stored(context) == 1);

        // The alarm is read from the shadow of the same application's AlarmManager, the context
        // pingback was initialised with.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("retry alarm", alarm);

        // The collector is back; the alarm goes off early and PingbackReceiver sends the stored pingback.
        System.setProperty(StubServer.PROPERTY, server.address());
        // Sending the alarm's PendingIntent runs the retry now instead of waiting for the
        // scheduled time. The property was already switched back to the live server.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        // Both conditions must hold: the collector got exactly one t=20 request, and the stored
        // row was deleted after that success.
        waitFor(() -> received(server, "/v5/alt/act") == 1 && stored(context) == 0);
        StubServer.Request sent = server.received().stream()
                .filter(r -> "20".equals(r.param("t"))).findFirst().get();
        // The recorded host is still the pingback's own host, so the redirect to the stub server
        // does not change the address the request names.
        assertEquals("collector.example", sent.host);
        assertEquals("play", sent.param("rseat"));
        // The resent request is expected to report retry_times as 1.
        assertEquals("1", sent.param("retry_times"));
        // The common params of the app's processor went along.
        assertTrue(sent.param("qyidv2").matches("[0-9A-Fa-f]{32}"));
        // ua_model comes from Robolectric's device model. The qyidv2 above must be exactly 32 hex
        // digits.
        assertEquals("robolectric", sent.param("ua_model"));
    }

    @Test
    public void postedPingbackKeepsAValueWithAnAmpersandOrPlus() throws Exception {
        final StubServer server = StubServer.start();
        final Application context = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = context;
        PingbackInitHelper.init(context);
        System.setProperty(StubServer.PROPERTY, server.address());

        // With usePost the params travel as a JSON array in the msg form field, which is read back
        // below. The ampersand and plus in q must survive form encoding unchanged.
        PingbackFacade.addPingback(Pingback.obtain().setUrl("http://collector.example/v5/alt/post").usePost()
                .addParam("t", "21").addParam("q", "rock & roll+1"));
        waitFor(() -> server.received().stream().anyMatch(r -> r.path.equals("/v5/alt/post")));
        StubServer.Request sent = server.received().stream()
                .filter(r -> r.path.equals("/v5/alt/post")).findFirst().get();
        // The first element of the msg array holds this pingback's params.
        JSONObject json = new JSONArray(sent.param("msg")).getJSONObject(0);
        assertEquals("21", json.getString("t"));
        assertEquals("rock & roll+1", json.getString("q"));
    }

    @Test
    public void queryWithASlashOnAUrlWithoutAPathIsSent() throws Exception {
        final StubServer server = StubServer.start();
        final Application context = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = context;
        PingbackInitHelper.init(context);
        System.setProperty(StubServer.PROPERTY, server.address());

        // The query follows the host directly with no slash, and its value itself contains a
        // slash. The from value must still arrive as a/b.
        PingbackFacade.addPingback(Pingback.obtain().setUrl("http://collector.example?from=a/b").addParam("t", "22"));
        waitFor(() -> server.received().stream().anyMatch(r -> "22".equals(r.param("t"))));
        StubServer.Request sent = server.received().stream()
                .filter(r -> "22".equals(r.param("t"))).findFirst().get();
        assertEquals("a/b", sent.param("from"));
    }
}
