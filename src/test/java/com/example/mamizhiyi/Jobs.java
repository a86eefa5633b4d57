package com.example.mamizhiyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.mamizhiyi.server.StubServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test helper: the stand-in server, a signed-in nanny, and waiting for the app's asynchronous work. */
public final class Jobs {
    private static final List<Throwable> CRASHES = new CopyOnWriteArrayList<>();

    static {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> CRASHES.add(e));
    }

    private Jobs() {
    }

    /** The stand-in server, back at its seed; call before the app is touched. */
    public static StubServer server() {
        StubServer server = ServerRule.server();
        server.reset();
        CRASHES.clear();
        return server;
    }

    /** What the app's own threads (OkHttp's callbacks, timers) threw and nobody caught since server(): each would end the app on a device. */
    public static List<Throwable> crashes() {
        return CRASHES;
    }

    /** Signs the nanny with this mobile in, as the login screens leave it: the token in "saveInfo". */
    public static void signIn(StubServer server, String mobile) {
        RuntimeEnvironment.getApplication().getSharedPreferences("saveInfo", Context.MODE_PRIVATE)
                .edit().putString("token", server.tokenFor(mobile)).commit();
    }

    /** Idles the main looper until the condition holds (OkHttp answers on its own threads), or fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the newest toast says this text. */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
