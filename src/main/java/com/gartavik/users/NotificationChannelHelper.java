/*
 * Wraps the NotificationChannel constructor for PushNotificationService, whose calls sit behind an
 * Android O check because the class needs API 26.
 */
package com.gartavik.users;

import android.app.NotificationChannel;

final public class NotificationChannelHelper {
    public static NotificationChannel createChannel(String channelID, CharSequence channelNAME, int channelImportance) {
        return new NotificationChannel(channelID,
                channelNAME,
                channelImportance);
    }

    public static void prepareChannels() {

    }
}
