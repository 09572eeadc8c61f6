package com.talrator.billing;

/**
 * The game's side of a purchase: receives its BillingResult.
 */
public abstract class AbstractChinaBillingPayCallback {
	/**
	 * Read result.getResultCode(): 0 paid, 1 not paid, 2 unknown billing index.
	 */
	public abstract void launchResultReceived(BillingResult result);
}
