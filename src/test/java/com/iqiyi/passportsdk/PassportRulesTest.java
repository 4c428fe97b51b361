/*
 * Checks PassportLazyInit.initLazily against the shared static initializer and enabled flag in
 * LazyInitHolder. While disabled, the call runs nothing; once enabled, two calls run realInit
 * exactly once.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The lazy start the passport rests on reaches the handed initializer exactly once, and only when
 * enabled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportRulesTest {

    @Test
    public void lazyInitRunsTheHandedInitializerOnceAndOnlyWhenEnabled() {
        final AtomicInteger runs = new AtomicInteger();
        // LazyInitHolder's fields are static and shared by the whole process, so the test sets
        // both before any call.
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
        // This second call checks the once rule: the count must stay at 1.
        PassportLazyInit.initLazily(false);
        assertEquals(1, runs.get());
    }
}
