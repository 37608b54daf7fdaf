/*
 * Test helpers that wait for background work by polling a condition every 5 ms while idling the
 * Robolectric main looper. Each await call has its own 10-second limit, and take builds on it.
 * startServer starts the local HTTP server at the URL ModulesManager names.
 */
package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StandInServer;

import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Waits for work done off the main thread, delivering what it posts to the main thread. */
public final class Async {

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Without idling the main looper here, listeners posted to the main thread would never
            // run and every wait would time out.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Waits for what a listener put in got, and takes it out for the next one. */
    public static <T> T take(AtomicReference<T> got) throws InterruptedException {
        await(() -> got.get() != null);
        return got.getAndSet(null);
    }

    /** The stand-in backend, at the address the app's settings name. */
    public static void startServer() throws Exception {
        StandInServer.start(ModulesManager.getServerUrl());
    }
}
