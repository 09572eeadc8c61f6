/*
 * Robolectric tests of XplorePlugin's Android side: install referrer broadcasts, the dialog bridge
 * to Unity, the share chooser and scheduled notifications. Each test starts a Unity player
 * activity before it runs. Device.settle follows every step that hands work to background tasks or
 * the main looper, so the assertions see its results.
 */
package com.briviria.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.briviria.plugins.xplore.NativeNotification;
import com.briviria.plugins.xplore.XplorePlugin;
import com.talrator.Device;
import com.talrator.common.MyStartActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
	private Activity unity;

	@Before
	public void startUnity() throws Exception {
		unity = Robolectric.setupActivity(com.unity3d.player.UnityPlayerNativeActivity.class);
		// The plug-in keeps the first activity it saw for good; each test brings its own.
		Field activity = XplorePlugin.class.getDeclaredField("m_currentActivity");
		activity.setAccessible(true);
		// The field is static, so the target object is null.
		activity.set(null, null);
	}

	private void referrer(Intent broadcast) throws Exception {
		// setPackage limits the broadcast to this app's own receivers.
		Device.app().sendBroadcast(broadcast.setAction("com.android.vending.INSTALL_REFERRER").setPackage(Device.app().getPackageName()));
		Device.settle();
	}

	@Test
	public void installReferrerReachesThePlugin() throws Exception {
		// With no "referrer" extra the source stays empty. The next two expectations pin the
		// result: the text between the first and last '=', or the whole value when there is none.
		referrer(new Intent().putExtra("other", 1));
		assertEquals("", new XplorePlugin().GetInstallSource());
		referrer(new Intent().putExtra("referrer", "utm_source=store&utm_medium=banner"));
		assertEquals("store&utm_medium", new XplorePlugin().GetInstallSource());
		referrer(new Intent().putExtra("referrer", "organic"));
		assertEquals("organic", new XplorePlugin().GetInstallSource());
		// One log line for each of the three broadcasts, including the one without a referrer.
		assertEquals(3, ShadowLog.getLogsForTag("CampaignTrackingReceiver").size());
		assertEquals("en_US", new XplorePlugin().GetCurrentLanguage());
	}

	/**
	 * Captures the dialog text before acting. Button 0 cancels the dialog as Back would; any other
	 * value clicks that AlertDialog button.
	 */
	private String pressOnDialog(int button) throws Exception {
		Device.settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String text = Device.text(dialog);
		if (button == 0) {
			dialog.cancel();
		} else {
			dialog.getButton(button).performClick();
		}
		Device.settle();
		return text;
	}

	@Test
	public void dialogAnswersTheHandler() throws Exception {
		XplorePlugin plugin = new XplorePlugin();
		plugin.setLog(true);
		// "Menu" is not a label: the log regex below treats it as the receiver name.
		plugin.callDialog("Quit?", "Leave the pond?", "Yes", "No", "Menu", true);
		assertEquals("Quit? | Leave the pond? | Yes No", pressOnDialog(AlertDialog.BUTTON_POSITIVE));
		plugin.callDialog("Quit?", "Leave the pond?", "Yes", "No", "Menu", true);
		pressOnDialog(AlertDialog.BUTTON_NEGATIVE);
		plugin.callDialog("Note", "Saved.", null, null, "Menu", true);
		// With null labels no buttons show, so the text ends at the message. Cancelling still
		// reports onDialogReturnedNo.
		assertEquals("Note | Saved. |", pressOnDialog(0));
		// The regex drops everything through "Menu." and everything from "(" onward, leaving only
		// the method names.
		assertEquals("[onDialogReturnedYes, onDialogReturnedNo, onDialogReturnedNo]",
				ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg.replaceAll(".*Menu\\.|\\(.*", "")).toList().toString());
	}

	@Test
	public void shareOpensAChooser() {
		new XplorePlugin().callShareDialog("Mob Fish", "I caught a shark!", "Share via");
		Intent chooser = shadowOf(unity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Mob Fish I caught a shark!", share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void notificationIsPostedWhenDueAndOpensTheGame() throws Exception {
		XplorePlugin plugin = new XplorePlugin();
		AlarmManager alarms = (AlarmManager) unity.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) unity.getSystemService(Context.NOTIFICATION_SERVICE);
		long now = System.currentTimeMillis();
		plugin.setNotification("Mob Fish", "The fish are biting!", 60, "daily", 7);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// Due 60 seconds after the call, allowing one second for the test's own run time.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 1000);

		// Sends the alarm's PendingIntent at once, so no time has to pass.
		alarm.operation.send();
		Device.settle();
		Notification posted = shadowOf(notifications).getNotification(7);
		assertEquals("Mob Fish: The fish are biting!", posted.extras.getString(Notification.EXTRA_TITLE) + ": " + posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon_not, posted.getSmallIcon().getResId());

		// The tap asks for NativeNotification, which the test starts by hand. It must pass "daily"
		// as key to MyStartActivity and then finish.
		posted.contentIntent.send();
		Intent tapped = shadowOf(Device.app()).getNextStartedActivity();
		Activity opened = Device.start(NativeNotification.class, tapped);
		Intent launched = shadowOf(opened).getNextStartedActivity();
		assertEquals(MyStartActivity.class.getName(), launched.getComponent().getClassName());
		assertEquals("daily", launched.getStringExtra("key"));
		assertTrue(opened.isFinishing());

		// Clearing removes the posted notifications and cancels the alarm.
		plugin.ClearNotifications();
		assertEquals(0, shadowOf(notifications).size());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}
