/*
 * Turns an alarm broadcast into a visible notification, reading the title, message, key and id
 * extras that XplorePlugin.setNotification packs into the intent. Both builder methods show the
 * same text with the same icon, auto-cancel and default sound, vibration and lights, and attach a
 * tap intent that opens NativeNotification with the key as its only extra. The id serves both as
 * the notification id and as the PendingIntent request code.
 */
package com.briviria.plugins.xplore;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.briviria.plugins.R;

public class NativeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Lollipop (API 21) and later use the platform builder because setVisibility exists only
        // from that level; older devices use the support-library builder. A missing "id" extra
        // reads as 0 from the Bundle.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                      setNotificationAfter21(context, intent.getExtras().getString("title"), intent.getExtras().getString("message"),
                intent.getExtras().getString("key"), intent.getExtras().getInt("id"));
        }
        else{
                   setNotificationBefore21(context, intent.getExtras().getString("title"), intent.getExtras().getString("message"),
                intent.getExtras().getString("key"), intent.getExtras().getInt("id"));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void setNotificationAfter21(Context context, String _title, String _msg, String _key, int _id) {

        // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its content
        // hidden.
        Notification.Builder builder = new Notification.Builder(context)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setSmallIcon(R.drawable.icon_not)
                .setContentTitle(_title)
                .setContentText(_msg)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        Intent resultIntent = new Intent(context, NativeNotification.class);
        resultIntent.putExtra("key", _key);
        // The notification's id as request code gives each notification its own PendingIntent,
        // so tapping one delivers its own key.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, _id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with an id already shown replaces that notification rather than adding a
        // second one.
        mNotifyMgr.notify(_id, builder.build());
    }

    void setNotificationBefore21(Context context, String _title, String _msg, String _key, int _id) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(R.drawable.icon_not).setContentTitle(_title)
                .setContentText(_msg).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);

        Intent resultIntent = new Intent(context, NativeNotification.class);
        resultIntent.putExtra("key", _key);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, _id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(_id, mBuilder.build());
    }
}
