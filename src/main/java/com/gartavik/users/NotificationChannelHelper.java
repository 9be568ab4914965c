package com.gartavik.users;

import android.app.NotificationChannel;

final public class NotificationChannelHelper {
    /**
     * NotificationChannel needs API 26 or newer; callers check SDK_INT first.
     */
    public static NotificationChannel createChannel(String channelID, CharSequence channelNAME, int channelImportance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelID,
                channelNAME,
                channelImportance);
        return notificationChannel;
    }

    public static void prepareChannels() {

    }
}
