package com.iqiyi.passportsdk;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules the passport jobs rest on: the lazy start reaches the real init exactly once, and the
 * endpoint proxies build GET and POST requests the server can read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportRulesTest {

    @Before
    public void setUp() throws Exception {
        PassportTestEnv.init();
    }

    @Test
    public void lazyInitRunsTheHandedInitializerOnceAndOnlyWhenEnabled() {
        final AtomicInteger runs = new AtomicInteger();
        LazyInitHolder.initializer = new LazyInitializer() {
            @Override
            public void realInit() {
                runs.incrementAndGet();
            }
        };
        LazyInitHolder.enabled = false;
        PassportLazyInit.initLazily(false);
        assertEquals(0, runs.get());

        LazyInitHolder.enabled = true;
        PassportLazyInit.initLazily(false);
        PassportLazyInit.initLazily(false);
        assertEquals(1, runs.get());
    }

    @Test
    public void getEndpointsSendEncodedSignedQueriesAndPostEndpointsSignedForms() {
        HttpRequest get = PassportSdk.getAccountService().getBindType("a&b=c|d");
        assertEquals(0, get.getMethod());
        Uri url = Uri.parse(get.getUrl());
        assertEquals("/apis/user/bind_type.action", url.getPath());
        assertEquals("a&b=c|d", url.getQueryParameter("authcookie"));
        assertEquals("21", url.getQueryParameter("agenttype"));
        assertEquals(32, url.getQueryParameter("sign").length());

        HttpRequest post = PassportSdk.getService(MdeviceApi.class).getMdeviceInfo("cookie");
        assertEquals(1, post.getMethod());
        assertEquals("https://accounts.example/apis/user/account_mdevice_info.action", post.getUrl());
        assertEquals("cookie", post.getParams().get("authcookie"));
        assertEquals(PassportTestEnv.deviceId, post.getParams().get("device_id"));
        assertTrue(post.getParams().containsKey("sign"));
    }
}
