/*
 * Java side of a Unity plugin that is called through its public methods. It shows native dialogs,
 * opens the share chooser, schedules and clears local notifications, and reports the install
 * referrer and the device locale. Dialog answers travel back to Unity by UnitySendMessage,
 * addressed to the game object named in the call. Scheduled notifications are alarms that
 * broadcast to NativeReceiver. The referrer is the value GAReceiver stored under the same
 * preference keys.
 */
package com.briviria.plugins.xplore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class XplorePlugin {
    /**
     * Static, so it is shared by every instance; it is taken from UnityPlayer only on the first
     * construction and kept after that.
     */
    private static Activity m_currentActivity;  // keep track of the current activity
    private String m_source;
    private final String GA_RECEIVER_SOURCE = "REFERRER_SOURCE";
    private final String GA_SHARED_PREF = "GA_SHARED_PREF";
    protected boolean m_log = false;

    public XplorePlugin() {
        Log.d("XplorePlugin", "Initiated!");
        if (m_currentActivity == null)
            m_currentActivity = UnityPlayer.currentActivity;
        SharedPreferences sp = m_currentActivity.getSharedPreferences(GA_SHARED_PREF, Context.MODE_PRIVATE);
        // Read once here, so a referrer stored later by GAReceiver is not seen by this instance;
        // it is an empty string when none was stored.
        m_source = sp.getString(GA_RECEIVER_SOURCE, "");
    }

    /*
   * Set the logging option
   */
    public void setLog(boolean log) {
        // Gates the debug logs of every method; the constructor logs regardless of this flag.
        m_log = log;
    }

    /*
     * Show a popup dialog with yes and cancel buttons
     */

    public void callDialog(String title, String message, String okStr, String cancelStr, String callbackObj, boolean cancellable) {
        if(m_log)
            Log.d("XplorePlugin", "callDialog");
        final DialogMessage dlgMsg = new DialogMessage(title, message, okStr, cancelStr, callbackObj, cancellable);
        // Builds and shows the dialog on the activity's UI thread, since Unity may call this
        // method from another thread.
        m_currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                showDialog(dlgMsg);
            }

        });
    }

    /*
     * Open the system share chooser with a plain-text subject and body
     */
    public void callShareDialog(String subject, String body, String shareStr)
    {
        if(m_log)
            Log.d("XplorePlugin", "callShareDialog=> Title: " + subject + ", body: " + body + ", Share Via:" + shareStr);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        // shareStr becomes the title of the chooser.
        m_currentActivity.startActivity(Intent.createChooser(sharingIntent, shareStr));
    }

    /*
     * Show a popup dialog with yes and cancel buttons
     */
    protected void showDialog(final DialogMessage _dlgMsg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_currentActivity);
        builder.setMessage(_dlgMsg.message)
                .setTitle(_dlgMsg.title);

        // A null label leaves the button out, and the same applies to cancelStr below.
        if(_dlgMsg.okStr!=null) {
            builder.setPositiveButton(_dlgMsg.okStr, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    if(m_log)
                        Log.d("XplorePlugin", "okStr clicked, sending msg back to : " + _dlgMsg.callbackHandler);
                    UnityPlayer.UnitySendMessage(_dlgMsg.callbackHandler, "onDialogReturnedYes", "");
                }
            });

        }

        if(_dlgMsg.cancelStr!=null) {
            builder.setNegativeButton(_dlgMsg.cancelStr, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    if(m_log)
                        Log.d("XplorePlugin", "cancelStr clicked, sending msg back to : " + _dlgMsg.callbackHandler);
                    UnityPlayer.UnitySendMessage(_dlgMsg.callbackHandler, "onDialogReturnedNo", "");
                }
            });
        }

        // Set cancellability (never dismissible, or dismissible by touching outside of the dialog or back button)
        builder.setCancelable(_dlgMsg.cancellable);
        // A cancel by the back key or an outside touch also sends onDialogReturnedNo, so Unity
        // receives the same answer as from the cancel button. Pressing the negative button
        // dismisses the dialog without cancelling it, so it does not trigger this listener as
        // well.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if(m_log)
                    Log.d("XplorePlugin", "cancel happens.");
                UnityPlayer.UnitySendMessage(_dlgMsg.callbackHandler, "onDialogReturnedNo", "");
            }
        });
        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /*
     * Set a notification that will be popped up at certain seconds later
     */
    public void setNotification(String title, String message, long seconds, String key, int id)
    {
        if(m_log)
            Log.d("XplorePlugin", "setNotification " + title + ", message: " + message);
        AlarmManager am=(AlarmManager) m_currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(m_currentActivity, NativeReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("key", key);
        intent.putExtra("id", id);

        // Request code 0 with the same target makes every call resolve to one PendingIntent,
        // because extras do not count when intents are matched. FLAG_CANCEL_CURRENT therefore
        // replaces any alarm still pending from an earlier call, so only the latest one fires.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(m_currentActivity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The delay is converted to milliseconds from now; for example, seconds = 60 fires the
        // alarm at current time + 60000 ms, waking the device if needed.
        am.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + (1000 * seconds)), mAlarmSender);
    }

    /*
     * Clear all outstanding notifications and pending notifications.
     */

    public void ClearNotifications(){
        if(m_log)
            Log.d("XplorePlugin", "ClearNotifications!");
        NotificationManager mNotifyMgr = (NotificationManager) m_currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancelAll();

        AlarmManager am=(AlarmManager) m_currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(m_currentActivity, NativeReceiver.class);
        // Rebuilds an intent that matches the one in setNotification (same target, request code
        // 0), so am.cancel removes that pending alarm.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(m_currentActivity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(mAlarmSender);
    }

    /*
     * get Install source!
     */

    public String GetInstallSource(){

        return m_source;
    }

    public String GetCurrentLanguage()
    {
        // Returns the locale's string form, such as "en_US".
        return m_currentActivity.getResources().getConfiguration().locale.toString();
    }
}
