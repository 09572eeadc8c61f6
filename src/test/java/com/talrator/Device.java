package com.talrator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrator.common.MyStartActivity;
import com.talrator.unity.MyMainActivity;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's part under Robolectric: network, background work, time and screens. */
public class Device {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Gives the device a connected Wi-Fi network, or none. */
	public static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Type TYPE_WIFI, subtype 0, available, connected.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Lets the background tasks started so far finish, then runs what they posted. */
	public static void settle() throws Exception {
		// An empty task queued behind the others on the serial executor; once it has run, all
		// earlier AsyncTasks are done.
		FutureTask<Void> drained = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(drained);
		// Fails after 20 seconds instead of hanging the test.
		drained.get(20, TimeUnit.SECONDS);
		// Then runs onPostExecute and whatever else was posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets seconds of the device's time pass. */
	public static void wait(int seconds) throws Exception {
		// Settles first so background work has posted its delayed tasks before the clock moves.
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The activity that from asks for within 3 seconds, started and shown; null when none. */
	public static Activity next(Activity from) throws Exception {
		settle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks once now and then after each of up to 6 one-second waits.
		for (int i = 0; intent == null && i < 6; i++) {
			wait(1);
			intent = shadowOf(from).getNextStartedActivity();
		}
		// Starts the activity the intent names, with that intent.
		return intent == null ? null : start(Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Launches the game as the launcher does and follows the screens it asks for up to the Unity player. */
	public static Activity launch(Consumer<Activity> shown) throws Exception {
		// Starts with the launcher's intent, as MyStartActivity would get it.
		Activity screen = start(MyStartActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		Activity last = null;
		while (screen != null) {
			shown.accept(last = screen);
			// Stops at MyMainActivity or at a screen that asks for no next one; shown sees each
			// screen once, in order.
			screen = screen instanceof MyMainActivity ? null : next(screen);
		}
		return last;
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Class<?> activity, Intent intent) throws Exception {
		// setup() takes the activity through create, start, resume and visible.
		Activity started = Robolectric.buildActivity((Class<Activity>) activity, intent).setup().get();
		settle();
		return started;
	}

	/** The texts that a view shows. */
	public static String text(View view) {
		if (view instanceof TextView) {
			// Each text gets a trailing space; text(Dialog) trims the last one.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder texts = new StringBuilder();
		// A view that is neither a TextView nor a group adds nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	/** A dialog's title, message and buttons. */
	public static String text(Dialog dialog) {
		AlertDialog alert = (AlertDialog) dialog;
		// Buttons without text add nothing, so "Note | Saved. | " trims to "Note | Saved. |".
		return (shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage() + " | "
				+ text(alert.getButton(AlertDialog.BUTTON_POSITIVE)) + text(alert.getButton(AlertDialog.BUTTON_NEGATIVE))).trim();
	}
}
