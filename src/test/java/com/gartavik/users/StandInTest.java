package com.gartavik.users;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.robolectric.annotation.ConscryptMode;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Base of the tests that drive the app's screens against the server stand-in. */
// The stand-in serves TLS with the JDK's own provider, which Robolectric's Conscrypt would displace.
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class StandInTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds: the app's requests run on background threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
