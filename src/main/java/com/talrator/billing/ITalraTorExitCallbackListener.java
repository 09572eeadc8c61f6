package com.talrator.billing;

/**
 * The game's side of the exit dialog.
 */
public interface ITalraTorExitCallbackListener {
	/**
	 * Called when the user confirms the exit dialog; onCancelExit when they decline.
	 */
	void onConfirmExit();

	void onCancelExit();
}
