package com.talrator.analytics;

import android.app.Activity;

/**
 * The game's reward system, kept in Settings.
 */
public class RewardSystem {
	private final Activity context;

	/**
	 * The activity is held for this object's whole life.
	 */
	public RewardSystem(Activity context) {
		this.context = context;
	}
}
