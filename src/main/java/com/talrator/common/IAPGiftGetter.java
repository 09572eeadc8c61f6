package com.talrator.common;

import com.talrator.billing.AbstractBiller;

/**
 * Starts the IAP gift download that the biller also runs before a purchase.
 */
public class IAPGiftGetter {

	public void startDownloadingJSON() {
		// The request JSON goes first, the URL second.
		new AbstractBiller.IAPGiftGetter().execute(Settings.Instance.getIAPGiftJSON(), Settings.Instance.getIAPGiftUrl());
	}
}
