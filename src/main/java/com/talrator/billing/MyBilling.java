package com.talrator.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.carrier.sdk.CarrierBilling;
import com.talrator.common.Consts;

/**
 * The game's biller, kept in Instance. MyMainActivity hands it its life cycle; the game calls the
 * purchase, exit and look-up methods on Instance.
 */
public class MyBilling extends AbstractBiller {
	/**
	 * onCreate must run first: the other static methods use Instance with no null check.
	 */
	public static MyBilling Instance;

	@Override
	protected void setBillingSDK() {
		actualBillingSDK = new CarrierBilling();
	}

	@Override
	public void doBilling(Context context, String billingIndex, AbstractChinaBillingPayCallback payCallback) {
		// Only forwards to AbstractBiller.
		super.doBilling(context, billingIndex, payCallback);
	}

	@Override
	public int isMusicEnabled() {
		return super.isMusicEnabled();
	}

	/**
	 * Nothing to prepare on the Application for this biller.
	 */
	@Override
	protected void applicationHeater(Application app) {
	}

	/** Creates the biller on first use; each call makes activity the game's main activity. */
	public static void onCreate(Activity activity) {
		if (Instance == null) {
			Instance = new MyBilling();
		}
		// Runs on every onCreate, so a recreated activity replaces the old one in the biller.
		Instance.initialiseFromActivity(activity);
	}

	public static void onPause(Activity activity) {
		// The cast picks the instance onPause(Context); without it the call would resolve to this
		// static method and recurse.
		Instance.onPause((Context) activity);
	}

	public static void onResume(Activity activity) {
		// Same cast as in onPause, for the same reason.
		Instance.onResume((Context) activity);
	}

	public static void onStart(Activity activity) {
		Instance.onActivityLifeCycle(Consts.LC_ON_START, activity);
	}

	public static void onStop(Activity activity) {
		Instance.onActivityLifeCycle(Consts.LC_ON_STOP, activity);
	}

	public static void onRestart(Activity activity) {
		Instance.onActivityLifeCycle(Consts.LC_ON_RESTART, activity);
	}

	public static void onDestroy(Activity activity) {
		Instance.onActivityLifeCycle(Consts.LC_ON_DESTROY, activity);
	}

	public static void onNewIntent(Intent intent) {
		// The intent, not an activity, goes with LC_ON_NEW_INTENT.
		Instance.onActivityLifeCycle(Consts.LC_ON_NEW_INTENT, intent);
	}
}
