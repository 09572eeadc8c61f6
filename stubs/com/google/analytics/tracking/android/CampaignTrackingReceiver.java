// Stand-in for the analytics SDK's campaign receiver (not served by Maven Central).
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's campaign receiver: logs the install referrer it is handed.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This stub only logs the referrer, while the analytics SDK's receiver stores it for later
		// reporting.
		Log.i("CampaignTrackingReceiver", "Campaign referrer: " + intent.getStringExtra("referrer"));
	}
}
