/*
 * Robolectric tests of push handling. The first feeds a message to PushNotificationService, checks
 * the notification channel, the posted notification and its tap intent, then follows that intent
 * through SplashActivity into MainActivity to see which tab opens. The second starts the same path
 * from a hand-made intent and checks how the "Window" extra is split into tab, event and country
 * in AppDataManager. Language and country preferences are stored before each test, and the
 * singleton's window index is reset after it.
 */
package com.gartavik.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.MainActivity;
import com.gartavik.users.activity.SplashActivity;
import com.gartavik.users.fragments.Events.EventsFragment;
import com.gartavik.users.fragments.Gifts.GiftcardFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest extends StandInTest {

    /**
     * Committed synchronously, so the values are in place before any activity in the test reads
     * them.
     */
    @Before
    public void storedChoices() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putInt("lang_position", 1).putInt("country_position", 0)
                .putString("lang_pref", "en-US").putString("country_pref", "dk").commit();
    }

    @After
    public void noPushTab() {
        // AppDataManager is a process-wide singleton, so without this reset a tab parsed in one
        // test would carry over into the next.
        AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex = -1;
    }

    /** Follows a notification's intent through the splash to the tabs and returns the tab shown. */
    private static Fragment tabOpenedBy(Intent intent) {
        // The splash is set up with the given intent, and the test waits until the splash has
        // started its next activity. That started intent then launches MainActivity. Idling the
        // main looper lets pending fragment work finish before the fragment in fragment_place is
        // read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    @Test
    public void messagePostsNotificationThatOpensTheEventsTab() {
        Bundle data = new Bundle();
        data.putString("Window", "4##3##no");
        data.putString("title", "Wine evening");
        data.putString("body", "Tickets are out");
        PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("NOTIFICATION_CHANNEL_ID"));
        // Exactly one notification is posted, under id 1.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("NOTIFICATION_CHANNEL_ID", n.getChannelId());
        assertEquals("Wine evening", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tickets are out", n.extras.getString(Notification.EXTRA_TEXT));

        // The pending intent's saved intent shows that the "Window" extra is passed on unchanged
        // and that tapping opens SplashActivity, which leads to the events tab for window 4.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("4##3##no", opened.getStringExtra("Window"));
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(tabOpenedBy(opened) instanceof EventsFragment);

        // A message without "Window" still posts under id 1 with the same title and text,
        // replacing the earlier notification.
        data.remove("Window");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("Wine evening", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tickets are out", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void windowExtraNamesTheTabTheEventAndTheCountry() {
        assertTrue(tabOpenedBy(new Intent().putExtra("Window", "2##15##ee")) instanceof GiftcardFragment);
        AppDataManager.PushNotificationMessageItem item = AppDataManager.getInstance().pushNotificationMessageItem;
        // The extra "2##15##ee" yields window 2, event 15 and country "ee", and window 2 opens
        // GiftcardFragment.
        assertEquals(2, item.WindowIndex);
        assertEquals(15, item.eventID);
        assertEquals("ee", item.urlCountry);
    }
}
