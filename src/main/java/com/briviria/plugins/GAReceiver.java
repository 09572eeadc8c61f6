package com.briviria.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;

/**
 * Stores the part of the install referrer after the first '=' (all of it when it has none) under
 * REFERRER_SOURCE in GA_SHARED_PREF, the same keys XplorePlugin reads, then hands the intent on to
 * the analytics campaign receiver.
 */
public class GAReceiver extends BroadcastReceiver {
    private final String GA_RECEIVER_SOURCE = "REFERRER_SOURCE";
    private final String GA_SHARED_PREF = "GA_SHARED_PREF";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getExtras().getString("referrer");
        if (referrer != null)
        {
            // Keeps only the text between the first and second '='; a referrer with no '=' is
            // kept whole.
            String[] parts = referrer.split("=", -1);
            referrer = parts.length > 1 ? parts[1] : referrer;

            SharedPreferences sp = context.getSharedPreferences(GA_SHARED_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(GA_RECEIVER_SOURCE, referrer);
            editor.apply();
        }
        // Runs whether or not a referrer was present, so campaign tracking still sees every
        // broadcast.
        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
        receiver.onReceive(context, intent);
    }
}
