package com.talrator.billing;

import android.os.SystemClock;

/**
 * An IAP gift of one billing index: the fields the server sends, filled in by Gson, and the live
 * state the biller sets from them.
 */
public class IAPGiftData {
	private Boolean enabled;
	private String amount;
	/** Seconds the gift lasts, counted from when the server sent it. */
	private long remaining_time;
	private String gift_text;

	/**
	 * transient keeps these out of Gson, so a server answer never sets or overwrites them.
	 */
	private transient Boolean giftEnabled;
	private transient String giftAmount;
	private transient String giftText;
	/** SystemClock.elapsedRealtime() at which the gift runs out. */
	private transient long endTime;
	private transient boolean giftDialogShown = false;

	public Boolean isEnabled() {
		return enabled;
	}

	public String getAmount() {
		return amount;
	}

	public long getJsonReceivedRemainingTime() {
		return remaining_time;
	}

	public String getGiftText() {
		// Once the biller sets a text it wins; until then the server's text shows, null when
		// neither.
		return giftText != null ? giftText : gift_text;
	}

	public void setGiftEnabled(Boolean giftEnabled) {
		this.giftEnabled = giftEnabled;
	}

	public Boolean isGiftEnabled() {
		return giftEnabled;
	}

	public void setGiftAmount(String giftAmount) {
		this.giftAmount = giftAmount;
	}

	public String getGiftAmount() {
		return giftAmount;
	}

	public void setGiftText(String giftText) {
		this.giftText = giftText;
	}

	/** Starts counting down the given seconds from now. */
	public void setRemainingTime(long seconds) {
		// elapsedRealtime ignores wall-clock changes; 90 seconds set when it reads 5,000 ms gives
		// endTime 95,000.
		endTime = SystemClock.elapsedRealtime() + seconds * 1000;
	}

	/** Seconds left now, never below 0. */
	public long getRemainingTime() {
		// Division rounds down, so 1,999 ms left gives 1; before setRemainingTime endTime is 0 and
		// this gives 0.
		return Math.max(0, (endTime - SystemClock.elapsedRealtime()) / 1000);
	}

	public boolean isGiftDialogShown() {
		return giftDialogShown;
	}

	public void setGiftDialogShown(boolean giftDialogShown) {
		this.giftDialogShown = giftDialogShown;
	}
}
