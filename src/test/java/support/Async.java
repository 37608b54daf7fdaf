package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StandInServer;

import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.function.BooleanSupplier;

/** Waits for work done off the main thread, delivering what it posts to the main thread. */
public final class Async {

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The stand-in backend, at the address the app's settings name. */
    public static void startServer() throws Exception {
        StandInServer.start(ModulesManager.getServerUrl());
    }
}
