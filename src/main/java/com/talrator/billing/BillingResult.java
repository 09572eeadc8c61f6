/*
 * Carries one purchase outcome through getters and setters that check nothing; toString shows all
 * three fields for logging.
 */
package com.talrator.billing;

/**
 * The outcome of a purchase: 0 paid, 1 not paid, 2 unknown billing index.
 */
public class BillingResult {
	private String billingIndex;
	/**
	 * Defaults to 0, the paid code, so a result whose code was never set reads as paid.
	 */
	private int resultCode;
	private String desc;

	public String getBillingIndex() {
		return billingIndex;
	}
	public void setBillingIndex(String billingIndex) {
		this.billingIndex = billingIndex;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		return "BillingResult [billingIndex=" + billingIndex + ", resultCode=" + resultCode + ", desc=" + desc + "]";
	}
}
