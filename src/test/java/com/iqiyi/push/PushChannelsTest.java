/*
 * Feeds push intents into the vendor receivers, a receiver service and app broadcasts, then checks
 * what comes out. Outputs are checked in five places: the broadcasts recorded on the application's
 * shadow, messages reaching the PushMessageService callback, posted notifications, requests on the
 * stub server, and stored push preferences. Tests run on a plain Application unless their Config
 * swaps in VRApplication. Token tests call KPushService.INSTANCE.init first so the upload has its
 * device data.
 */
package com.iqiyi.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.oppush.receiver.MyOpPushMessageReceiver;
import com.iqiyi.pref.PushPrefUtils;
import com.iqiyi.push2.KPushService;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.vr.services.pushmessage.PushMessageService;
import com.velreren.vr.app.VRApplication;
import com.velreren.vr.device.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A plain Application by default, so the VR app's own start-up runs only in the tests that ask for
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushChannelsTest {

    private Application app;

    @Before
    public void setUp() {
        // The application Robolectric built for this test, on which sent broadcasts are recorded.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Keeps only broadcasts whose action starts with "com.iqiyi.pushsdk.", so other recorded
     * broadcasts don't affect the counts.
     */
    private List<Intent> unifiedBroadcasts() {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        intents.removeIf(intent -> !intent.getAction().startsWith("com.iqiyi.pushsdk."));
        return intents;
    }

    @Test
    public void vendorMessageBecomesTheAppsBroadcastOnce() {
        String message = "{\"message\":{\"id\":\"7001\",\"title\":\"New\",\"content\":\"Film\"}}";
        Intent vendor = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("content", message);

        // The same vendor intent is handled twice, and only one unified broadcast may result.
        new MiPushMessageReceiver().onReceive(app, vendor);
        new MiPushMessageReceiver().onReceive(app, vendor);

        List<Intent> sent = unifiedBroadcasts();
        assertEquals(1, sent.size());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG", sent.get(0).getAction());
        assertEquals(message, sent.get(0).getStringExtra("msg"));
        assertEquals(String.valueOf(PushType.MI_PUSH.value()), sent.get(0).getStringExtra("type"));
        assertEquals(app.getPackageName(), sent.get(0).getPackage());

        // The notified extra turns the same message into a click broadcast; it sits at index 1
        // because the first broadcast is still recorded.
        new MiPushMessageReceiver().onReceive(app, vendor.putExtra("notified", true));
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG.notification_click", unifiedBroadcasts().get(1).getAction());
    }

    @Test
    public void clickedNotificationReachesTheAppsCallback() {
        List<String> received = new ArrayList<>();
        PushMessageService.getInstance().setPushMessageCallback(
                (msgId, message, appStatus) -> received.add(msgId + " " + appStatus + " " + message));
        String message = "{\"message\":{\"id\":\"7002\",\"title\":\"Topic\"}}";

        new MiPushMessageReceiver().onReceive(app, new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("content", message).putExtra("notified", true));
        // The callback is reached only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("7002 2 " + message), received);
    }

    // an all-digit id too long for an int reaches the callback as id 0, like any other unreadable id
    @Test
    public void aLongNumericMessageIdStillReachesTheAppsCallback() {
        List<String> received = new ArrayList<>();
        PushMessageService.getInstance().setPushMessageCallback((msgId, message, appStatus) -> received.add(msgId + " " + message));
        String message = "{\"message\":{\"id\":\"20190312000001\",\"title\":\"Topic\"}}";

        new MiPushMessageReceiver().onReceive(app, new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("content", message).putExtra("notified", true));
        shadowOf(Looper.getMainLooper()).idle();

        // 20190312000001 exceeds the int maximum of 2147483647, so the id arrives as 0 while the
        // message text passes unchanged.
        assertEquals(Arrays.asList("0 " + message), received);
    }

    @Test
    @Config(application = VRApplication.class)
    public void appStartsEveryPushChannel() {
        // With VRApplication in place, init registers every PushType, both in the prefs and in
        // KPushService.
        PushMessageService.getInstance().initPushMessage(false);

        assertEquals(Arrays.asList(PushType.values()), PushPrefUtils.getPushTypes(app));
        assertEquals(Arrays.asList(PushType.values()), KPushService.INSTANCE.getPushType());
    }

    @Test
    @Config(application = VRApplication.class)
    public void vivoAndOppoIntentsReachTheAppsCallback() throws Exception {
        // Started so that any request the receivers make has somewhere to go.
        StubServer.start();
        List<String> received = new ArrayList<>();
        PushMessageService.getInstance().setPushMessageCallback((msgId, message, appStatus) -> received.add(msgId + " " + message));
        String clicked = "{\"message\":{\"id\":\"7003\",\"title\":\"Game\"}}";
        String passed = "{\"message\":{\"id\":\"7004\",\"title\":\"Live\"}}";
        Bundle params = new Bundle();
        params.putString("data", clicked);

        // the vivo push client's broadcast of a clicked notification, the OPPO client's service intent of a message
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("params", params));
        shadowOf(Looper.getMainLooper()).idle();
        // The service path is driven directly: create() and then startCommand with the message
        // intent.
        Robolectric.buildService(MyOpPushMessageReceiver.class, new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE")
                .putExtra("type", 4103).putExtra("content", passed)).create().startCommand(0, 1);
        // Both messages reach the callback in arrival order, which the list assertion relies on.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("7003 " + clicked, "7004 " + passed), received);
    }

    // each push notification shown on the device hands its own message to the tap, not the first one's
    @Test
    @Config(application = VRApplication.class)
    public void eachShownPushNotificationCarriesItsOwnMessage() {
        String first = "{\"message\":{\"id\":\"7005\",\"title\":\"One\",\"content\":\"First\"}}";
        String second = "{\"message\":{\"id\":\"7006\",\"title\":\"Two\",\"content\":\"Second\"}}";
        // true means the notification was posted.
        assertTrue(DeviceUtils.pushNotification(first));
        assertTrue(DeviceUtils.pushNotification(second));

        List<String> tapped = new ArrayList<>();
        for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            tapped.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("pushmessage"));
        }
        // Posting order isn't relied on, so the taps are sorted. Id "7005" sorts before "7006", so
        // the sorted order is first, then second.
        tapped.sort(null);
        assertEquals(Arrays.asList(first, second), tapped);
    }

    @Test
    @Config(application = VRApplication.class)
    public void theAppsTokenUploadNamesItsDevice() throws Exception {
        StubServer server = StubServer.start();
        // A known ANDROID_ID, so the upload's deviceId can be checked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-9");
        PushMessageService.getInstance().initPushMessage(false);

        // the vivo push client's registration broadcast
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("reg_id", "vivo-9"));
        StubServer.Request upload = null;
        // Polls at most 100 times with 50 ms sleeps, about 5 s, idling the main looper each pass
        // so the registration can send its upload.
        for (int i = 0; i < 100 && upload == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            upload = server.received().stream().filter(request -> "vivo-9".equals(request.param("token"))).findFirst().orElse(null);
            Thread.sleep(50);
        }
        assertNotNull(upload);
        assertEquals("device-9", upload.param("deviceId"));
        assertEquals("0", upload.param("app_id"));
        assertEquals("7", upload.param("platform"));
    }

    @Test
    public void pushSetupIsKept() {
        // The token read back below is the first two constructor arguments joined: 12 and
        // "device-1" give "12device-1".
        KPushService.INSTANCE.init(app, new BasicPushParam(12, "device-1", "2.4", 3, "vr"));
        List<PushType> types = Arrays.asList(PushType.HW_PUSH, PushType.VIVO_PUSH);
        // The chosen types must come back unchanged from the prefs.
        KPushService.INSTANCE.setPushType(types);

        assertEquals(types, PushPrefUtils.getPushTypes(app));
        assertEquals("12device-1", KPushService.INSTANCE.getIqiyiToken(app));
    }

    @Test
    public void tokenGoesToTheRegisterServerUnlessUnchanged() throws Exception {
        StubServer server = StubServer.start();
        KPushService.INSTANCE.init(app, new BasicPushParam(12, "device-2", "2.4", 3, "vr"));
        Intent token = new Intent("com.iqiyi.pushsdk.TOKEN_MSG")
                .putExtra("msg", "tok 42").putExtra("type", String.valueOf(PushType.HW_PUSH.value()));

        // Same package, so no import is needed.
        new UniPushMessageReceiver().onReceive(app, token);
        StubServer.Request upload = awaitUpload(server, 1);
        assertNotNull(upload);
        assertEquals("push-register.example", upload.host);
        assertEquals("tok 42", upload.param("token"));
        assertEquals("device-2", upload.param("deviceId"));
        assertEquals("hw_push", upload.param("push_app"));
        // Only the sign's length of 32 is checked, not its value.
        assertEquals(32, upload.param("sign").length());

        // Waits up to 5 s for lastUploadTokenDate to be saved, which marks the first upload as
        // finished before the same token is sent again.
        for (int i = 0; i < 50 && PushPrefs.getLong(app, "lastUploadTokenDate", 0L) == 0L; i++) {
            Thread.sleep(100);
        }
        new UniPushMessageReceiver().onReceive(app, token);
        Thread.sleep(300);
        // A second upload is looked for, and none may appear for the unchanged token.
        assertNull(awaitUpload(server, 2));
    }

    /**
     * Polls up to 50 times with 100 ms sleeps. It keeps only requests whose path starts with the
     * upload path and returns the count-th one, counting from 1. It returns null if fewer arrive
     * in time.
     */
    private static StubServer.Request awaitUpload(StubServer server, int count) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            List<StubServer.Request> uploads = server.received();
            uploads.removeIf(request -> !request.path.startsWith("/mbdpushservice/api/v2/device/upload.action"));
            if (uploads.size() >= count) {
                return uploads.get(count - 1);
            }
            Thread.sleep(100);
        }
        return null;
    }
}
