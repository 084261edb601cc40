package com.pelnoro.healthy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.login.LoginModel;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Robolectric tests share: the stand-in API server on the port the app's http_host setting names, and
 * running the main looper while the app's network callbacks arrive from OkHttp's threads.
 */
public final class AppTestSupport {
    /**
     * What the app's background threads threw. The analytics SDK's crash handler ends the process unless a handler
     * was there before it; this one keeps the test JVM alive, prints the failure, and runUntil reports it.
     */
    private static final List<Throwable> backgroundFailures = new CopyOnWriteArrayList<>();

    private AppTestSupport() {
    }

    /** Starts the stand-in server; called before the application is created. */
    public static ApiServer startServer() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> {
            System.err.println("Uncaught exception in thread " + thread.getName());
            failure.printStackTrace();
            backgroundFailures.add(failure);
        });
        return new ApiServer(ApiServer.DEFAULT_PORT).start();
    }

    /** Logs a user in as the code login screen does: a code from the server, /account/login, UserDataManager. */
    public static void logIn(ApiServer server, String mobile) throws InterruptedException {
        LoginModel.requestSmsCode(mobile, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String msg) {
            }

            @Override
            public void dataResponse(int code, JsonObjectData data) {
            }
        });
        runUntil(() -> server.account.lastCode(mobile, "login") != null);
        // the user is stored on the HTTP thread after the login is announced; wait for both
        AtomicBoolean stored = new AtomicBoolean();
        LoginModel.loginBySmsCode(mobile, server.account.lastCode(mobile, "login"), new CommonResponse<UserInfo>() {
            @Override
            public void errorResponse(int code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void dataResponse(int code, UserInfo info) {
                UserDataManager.get().setUserInfo(info);
                stored.set(true);
            }
        });
        runUntil(() -> stored.get() && Boolean.TRUE.equals(UserDataManager.get().getLoginLiveData().getValue()));
    }

    /** Opens the activity the app started last (by ARouter or an intent), as Android would. */
    public static Activity openNextStarted() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after 60 s, or when a background thread failed. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (!backgroundFailures.isEmpty()) {
                throw new AssertionError("a background thread failed", backgroundFailures.get(0));
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 60 s");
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
