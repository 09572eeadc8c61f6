package com.talrator.common;

/**
 * Told when the user leaves the update dialog without updating.
 */
public interface IUpdaterDialogCallback {
	/**
	 * Called for the Later button and when the dialog is cancelled by back or an outside tap.
	 */
	void onCancel();
}
