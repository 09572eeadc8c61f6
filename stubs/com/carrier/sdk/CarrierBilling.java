// Stand-in for the carriers' billing SDK (not part of this project).
package com.carrier.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.talrator.billing.AbstractChinaBillingPayCallback;
import com.talrator.billing.BillingPoint;
import com.talrator.billing.BillingResult;
import com.talrator.billing.IBillingWrapper;
import com.talrator.billing.TalraTorExitCallback;
import com.talrator.common.Consts;

import java.util.HashMap;

/**
 * Stand-in for the carriers' billing SDK. No purchase is paid (result code 1) unless a test's own
 * call to setPays says so (code 0); exit asks for a confirmation in a plain dialog.
 */
public class CarrierBilling implements IBillingWrapper {
	private static boolean pays = false;
	private HashMap<String, BillingPoint> billingPoints;

	/** For tests only. */
	public static void setPays(boolean paid) {
		pays = paid;
	}

	@Override
	public void setBillingPoints(HashMap<String, BillingPoint> billingPoints) {
		this.billingPoints = billingPoints;
	}

	@Override
	public void initializeApp(Activity activity) {
		Log.i("CarrierBilling", "initializeApp");
	}

	@Override
	public BillingPoint getBillingPoint(String billingIndex) {
		return billingPoints != null ? billingPoints.get(billingIndex) : null;
	}

	@Override
	public void doBilling(Context context, String billingIndex, AbstractChinaBillingPayCallback payCallback) {
		BillingResult result = new BillingResult();
		result.setBillingIndex(billingIndex);
		result.setResultCode(pays ? 0 : 1);
		result.setDesc(pays ? "Paid" : "Not paid");
		payCallback.launchResultReceived(result);
	}

	@Override
	public int isMusicEnabled() {
		return 1;
	}

	@Override
	public void exit(Context context, final TalraTorExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("Exit the game?")
				.setCancelable(false)
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}

	@Override
	public void viewMoreGames(Context context) {
		Log.i("CarrierBilling", "viewMoreGames");
	}

	@Override
	public void viewMoreGames(Context context, Consts.GameStore store) {
		Log.i("CarrierBilling", "viewMoreGames " + store);
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}
}
