package com.talrator.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.talrator.common.Log;

/**
 * Counts the game's starts and keeps the time of the last one on the phone.
 */
public class AnalyticsSystem {
	private final Activity activity;

	public AnalyticsSystem(Activity activity) {
		this.activity = activity;
	}

	public void saveStartEvent() {
		SharedPreferences prefs = activity.getSharedPreferences("com_talrator_analytics", Context.MODE_PRIVATE);
		// The count reads 0 on a fresh install, so the first start saves 1.
		int starts = prefs.getInt("start_count", 0) + 1;
		// apply() writes to disk in the background, but the new count is visible to the next read
		// at once.
		prefs.edit().putInt("start_count", starts).putLong("last_start_time", System.currentTimeMillis()).apply();
		Log.i("MySDK Analytics Java", "Start event saved, start count " + starts);
	}
}
