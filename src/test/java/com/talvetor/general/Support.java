/*
 * Static helpers shared by the Robolectric tests. One starts the single ApiStub instance and sends
 * the app's network client to it, and one pumps the main looper until a condition holds or ten
 * seconds pass. One measures and lays out an activity at a fixed size, and one shuts down the
 * app's push channel together with its background connection threads. The helpers keep no state of
 * their own, and every call of pointAtStubs during a run gets the same ApiStub.
 */
package com.talvetor.general;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.talvetor.general.messageUtils.NetUtil;
import com.talvetor.stub.ApiStub;
import com.talvetor.utils.RetrofitUtils;
import com.talvetor.utils.UrlMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: point the app at the stand-ins, run the main looper until something happens.
 */
public class Support {
    public static ApiStub pointAtStubs() {
        ApiStub api = ApiStub.get();
        RetrofitUtils.init(UrlMode.DEBUG, api.url(), api.url(), Collections.singletonMap("from", "test"));
        return api;
    }

    /**
     * The condition is checked first, so one that already holds returns without any idling.
     * Otherwise each round runs one idle of the main looper and then sleeps 20 ms, which gives
     * background threads time to post their results.
     */
    public static void idleUntil(Callable<Boolean> done) {
        // The ten-second limit is wall-clock time, so it counts the sleeps as well as the time
        // spent idling.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Only exceptions thrown by the condition, or by an interrupted sleep, end up here.
            // The AssertionError from fail is an Error rather than an Exception, so it passes
            // through unwrapped.
            throw new AssertionError(e);
        }
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs give the decor view exactly 480x800 pixels, whatever its layout params ask
        // for. Measure has to come before layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * Stops NetUtil's push channel with its reconnect threads, which no call of the app stops.
     * A second start() leaves the thread before it running too, and a later test's start() would keep it.
     */
    public static void stopPush() throws Exception {
        // The null receiver works only because running is a static field of NetUtil. set throws if
        // the field is an instance field.
        field(NetUtil.class, "running").set(null, false);
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // Threads are matched by their stack rather than their name: any thread with a frame
            // of class NetUtil$1 counts.
            if (Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(NetUtil.class.getName() + "$1"))) {
                Thread t = e.getKey();
                // a connect attempt's wait swallows one interrupt, so the sleep after it needs another
                for (int i = 0; i < 50 && t.isAlive(); i++) {
                    t.interrupt();
                    // There are up to 50 rounds of interrupt plus a 100 ms join, about five
                    // seconds per thread, before assertFalse fails the test.
                    t.join(100);
                }
                assertFalse(t.isAlive());
            }
        }
        // These lines are reached only when every matching thread has ended. A failing assertFalse
        // above skips both closes.
        NetUtil.closeSession();
        NetUtil.close();
    }

    /**
     * A private field of the app's code, made accessible.
     */
    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared on the type itself, not inherited ones, and
        // throws NoSuchFieldException for any other name.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
