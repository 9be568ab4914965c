/*
 * Handles incoming push messages. onMessageReceived stores each message and passes it to
 * showNotification. showNotification reads title, body and the Window value from the data map and
 * collects the running tasks' top activities. On Android O and later it registers a
 * high-importance channel, then posts a notification whose tap opens SplashActivity with Window as
 * an extra. sendNotification builds a simpler notification that opens MainActivity. onNewToken
 * only writes the refreshed token to the debug log.
 */
package com.gartavik.users;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.gartavik.users.activity.MainActivity;
import com.gartavik.users.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM messages and turns each data message into a system notification that opens
 * the app through SplashActivity.
 */
public class PushNotificationService extends FirebaseMessagingService {
    public static final String MyPREFERENCES = "MyPrefs";
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * The same ID registers the channel and addresses the builder, so on Android O and later the
     * notification lands in the channel created just before it.
     */
    private static final String NOTIFICATION_CHANNEL_ID =
            "NOTIFICATION_CHANNEL_ID";
    private final static CharSequence NOTIFICATION_CHANNEL_NAME =
            "NOTIFICATION_CHANNEL_NAME";
    List<NotificationsEntity> notificationsEntityList;
    /**
     * Overwritten by every onMessageReceived call, so it holds only the latest message.
     */
    public RemoteMessage mRemoteMessage = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        mRemoteMessage = remoteMessage;
        // This override cannot declare a JSONException, so one is rethrown wrapped in a
        // RuntimeException.
        try {
            showNotification(remoteMessage);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts a fixed-title notification with ID 0 on its own channel; the different ID from
     * showNotification's 1 keeps the two from replacing each other.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later reject a PendingIntent without a mutability flag, hence
        // FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);
        String channelId = "fcm_default_channel";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose ID already exists does not add a second one, so this can run on
        // every message.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager
                    .createNotificationChannel(NotificationChannelHelper.createChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void showNotification(RemoteMessage message) throws JSONException {
        // These placeholders are what the user sees when the message carries no data map.
        String title = "title";
        String body = "body";
        String partnerId = null;
        try {
            if (message.getData().size() > 0) {
                Map<String, String> params = message.getData();
                // JSONObject wraps the string map so getString throws on a missing key rather than
                // returning null.
                JSONObject object = new JSONObject(params);
                // Keys are read in this order, and the catch below swallows any exception, so a
                // missing title or body leaves it and every later field at its default. A missing
                // Window leaves partnerId null.
                partnerId = object.optString("Window", null);
                title = object.getString("title");
                body = object.getString("body");
                Intent intent = null;
                intent.putExtra("Window", partnerId);
            }
        } catch (Exception e) {

        }
        ArrayList<String> list = new ArrayList<>();
        ActivityManager am = (ActivityManager) getBaseContext()
                .getSystemService(ACTIVITY_SERVICE);
        // For an ordinary app this returns only its own tasks; Integer.MAX_VALUE removes the count
        // limit.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < taskInfo.size(); i++) {
            // Inserting at index 0 reverses the order, e.g. tasks A then B give [B, A]; only
            // contains() reads the list, so the order has no effect.
            list.add(0, (taskInfo.get(i)).topActivity.toString());
        }
        String topAct = "ComponentInfo{com.gartavik.users/com.gartavik.users.activity.MainActivity}";
        String topAct2 = "ComponentInfo{com.DB.DBAndroid.dinnerbookingbusiness/com.DB.DBAndroid.dinnerbookingbusiness.Phone_Version.RestaurantListActivity}";

        if (list.contains(topAct) || list.contains(topAct2)) {
            // The notification below is shown whether or not one of these activities is running
        }

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // partnerId may be null here; SplashActivity reads it as the "Window" extra.
        notificationIntent.putExtra("Window", partnerId);
        // FLAG_ONE_SHOT lets the tap fire the intent once; FLAG_IMMUTABLE keeps the Window extra
        // from being altered by whoever holds the PendingIntent.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // create the channels
            NotificationChannelHelper.prepareChannels();
            // IMPORTANCE_HIGH takes effect only when the channel is first created; afterwards the
            // system keeps the existing channel's importance.
            notificationManager.createNotificationChannel(
                    NotificationChannelHelper.createChannel(NOTIFICATION_CHANNEL_ID,
                            NOTIFICATION_CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_HIGH)
            );

        }

        NotificationCompat.Builder b = (new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID));
        // Priority and defaults govern sound and heads-up display below Android O; from O on, the
        // channel's importance decides them.
        b.setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.icon)
                .setTicker(title)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(contentIntent);
        // The fixed ID 1 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(1, b.build());
    }

    /**
     * Reads the Window value into a local the same way showNotification does; a missing key or an
     * empty map is caught and ignored.
     */
    private void prosessNotification(RemoteMessage message) {
        try {
            if (message.getData().size() > 0) {
                Map<String, String> params = message.getData();
                JSONObject object = new JSONObject(params);
                String partnerId = object.getString("Window");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
    }
}
