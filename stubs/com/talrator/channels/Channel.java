// Stand-in for a channel SDK (not part of this project).
package com.talrator.channels;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for a channel SDK: the plain channel, with AbstractChannel's defaults.
 */
public class Channel extends AbstractChannel {
	private boolean initialized = false;

	@Override
	public boolean hasExitDialog() {
		return false;
	}

	@Override
	public boolean exitOnDeinit() {
		return false;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void applicationHeater(Application application) {
	}

	@Override
	public void initializeChannel(Activity currentActivity) {
		initialized = true;
	}

	@Override
	public void deinitializeChannel() {
		initialized = false;
	}

	@Override
	public void onActivityLifeCycle(int lcCode) {
	}
}
