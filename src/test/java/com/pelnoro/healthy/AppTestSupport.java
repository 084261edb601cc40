package com.pelnoro.healthy;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Robolectric tests share: the stand-in API server on the port the app's http_host setting names, and
 * running the main looper while the app's network callbacks arrive from OkHttp's threads.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static ApiServer startServer() throws Exception {
        return new ApiServer(ApiServer.DEFAULT_PORT).start();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the main looper's clock run on, firing the delayed messages due in that time. */
    public static void runFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
