package com.talrator.billing;

import android.app.Activity;
import android.content.Context;

import com.talrator.common.Consts;

import java.util.HashMap;

/**
 * A carrier billing SDK as AbstractBiller drives it.
 */
public interface IBillingWrapper {
	/**
	 * The points keyed by billing index, as getBillingPoint later looks them up.
	 */
	void setBillingPoints(HashMap<String, BillingPoint> billingPoints);

	void initializeApp(Activity activity);

	/** Null when the index is unknown. */
	BillingPoint getBillingPoint(String billingIndex);

	/** Answers through payCallback. */
	void doBilling(Context context, String billingIndex, AbstractChinaBillingPayCallback payCallback);

	int isMusicEnabled();

	/** Asks the user to confirm the exit and answers through callback. */
	void exit(Context context, TalraTorExitCallback callback);

	void viewMoreGames(Context context);

	/**
	 * store picks which carrier's game store is opened.
	 */
	void viewMoreGames(Context context, Consts.GameStore store);

	/**
	 * onPause and onResume pass the activity life cycle on to the SDK.
	 */
	void onPause(Context context);

	void onResume(Context context);
}
