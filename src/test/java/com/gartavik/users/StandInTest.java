package com.gartavik.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

    /** Waits for the screen the activity starts next, checks its class and builds it. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }
}
