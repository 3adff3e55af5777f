package com.drabelio.DrabelioClient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drabelio.stub.ApiServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: one stub API server on a free loopback port for the whole test JVM, reached through
 * the JVM's HTTP proxy settings so that every host the app names lands on it.
 */
public final class StubServerRule {
    /**
     * Shared by every test in the JVM. It is started on first use and never stopped.
     */
    private static ApiServer server;

    private StubServerRule() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                // Port 0 asks for any free port, and port() reports the one that was taken.
                server = ApiServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            // An empty list lets no host bypass the proxy, so loopback and local names also reach
            // the stub.
            System.setProperty("http.nonProxyHosts", "");
        }
        return server;
    }

    /** Runs the steps with the API out of reach: the proxy points at a closed loopback port. */
    public static void offline(Runnable steps) {
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on port 1, so every request fails to connect. The old port is restored
        // even if the steps throw.
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs the main looper until the condition holds (the app's HTTP callbacks arrive there). */
    public static void await(Callable<Boolean> condition) {
        // The cap is 15 s of wall clock. The 20 ms sleeps give the HTTP threads time to post their
        // callbacks.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test, just as a timeout does.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets the app's pending HTTP calls finish and their callbacks run. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing.
                return;
            }
        }
    }

    /** Taps a view once 350 ms have passed: xUtils drops an @Event click within 300 ms (wall clock) of the one before. */
    public static void click(View v) {
        settle(350);
        v.performClick();
    }

    /** Waits for the next screen the activity opens (skipping the system's permission request), checked to be of that type. */
    public static Intent started(Activity a, Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        await(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            // Intents without a component are passed over and not kept.
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** A finger drawn across the view in eight moves. */
    public static void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 8; i++) {
            // Moves are 10 ms apart and the up comes at 90 ms. Step i lands i/8 of the way, so 0
            // to 80 gives 10, 20, … 80.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 8, fromY + (toY - fromY) * i / 8, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
