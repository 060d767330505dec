/*
 * Posts a notification whose header and text come from string resources and whose tap opens
 * SplashActivity with the notification id as an "id" extra. The same id is passed to notify, so a
 * later call with that id replaces the earlier notification.
 */
package com.obsatro.concord.prefs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obsatro.concord.App;
import com.obsatro.concord.activity.SplashActivity;

public final class NotificationHelper {

    public static void showNotification(int id, int header, int icon, int text) {
        Intent intent = new Intent(App.getInstance(), SplashActivity.class);
        intent.putExtra("id", id);

        // The current time, cut to an int, is the request code, so separate calls get their own
        // PendingIntent rather than overwriting one another's extras.
        int rq = (int) System.currentTimeMillis();
        PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), rq, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance())
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setContentTitle(App.getInstance().getText(header));
        builder.setContentIntent(pIntent);
        Notification notification = builder.setContentText(App.getInstance().getText(text)).build();

        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

}
