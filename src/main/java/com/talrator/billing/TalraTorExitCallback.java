package com.talrator.billing;

/**
 * Handed to the billing SDK's exit dialog; passes the user's choice on to the listener.
 */
public class TalraTorExitCallback {
	/**
	 * Must not be null: both methods call it without a check.
	 */
	private final ITalraTorExitCallbackListener listener;

	public TalraTorExitCallback(ITalraTorExitCallbackListener listener) {
		this.listener = listener;
	}

	public void onConfirmExit() {
		listener.onConfirmExit();
	}

	public void onCancelExit() {
		listener.onCancelExit();
	}
}
