package com.talrator.common.cp;

/**
 * Told how the cross-promotion dialog ended.
 */
public interface ICrossPromotionDialogCallback {
	void onOK();

	/**
	 * error is 1 when the settings hold no cross-promotion.
	 */
	void onError(int error);

	void onCancel();
}
