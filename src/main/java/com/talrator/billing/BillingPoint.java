/*
 * Holds one billing point as Gson reads it from the billing-id asset. The JSON keys must match
 * these field names exactly, including case. Every value, even price and amount, is kept as a
 * string, and AbstractBiller parses the amount only when asked. toString gives the text logged
 * after loading.
 */
package com.talrator.billing;

public class BillingPoint {
	/**
	 * The capitalised names stay because Gson maps JSON keys to them by field name.
	 */
	private String ChinaMobileBillingId;
	private String ChinaUnicomBillingId;
	private String ChinaTelecomBillingId;
	private String price;
	/**
	 * getAmountForBillingIndex parses this with Integer.parseInt, so for that call it must hold
	 * plain digits, such as "100".
	 */
	private String amount;
	private String amount_string;
	/**
	 * When this is null, getNormalDiscountForBillingIndex reports "0".
	 */
	private String normal_discount;
	
	public String getChinaMobileBillingId() {
		return ChinaMobileBillingId;
	}
	public void setChinaMobileBillingId(String chinaMobileBillingId) {
		ChinaMobileBillingId = chinaMobileBillingId;
	}
	public String getChinaUnicomBillingId() {
		return ChinaUnicomBillingId;
	}
	public void setChinaUnicomBillingId(String chinaUnicomBillingId) {
		ChinaUnicomBillingId = chinaUnicomBillingId;
	}
	public String getChinaTelecomBillingId() {
		return ChinaTelecomBillingId;
	}
	public void setChinaTelecomBillingId(String chinaTelecomBillingId) {
		ChinaTelecomBillingId = chinaTelecomBillingId;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getAmount_string() {
		return amount_string;
	}
	public void setAmount_string(String amount_string) {
		this.amount_string = amount_string;
	}
	public String getNormal_discount() {
		return normal_discount;
	}
	public void setNormal_discount(String normal_discount) {
		this.normal_discount = normal_discount;
	}

	@Override
	public String toString() {
		return "BillingPoint [ChinaMobileBillingId="
				+ ChinaMobileBillingId + ", ChinaUnicomBillingId="
				+ ChinaUnicomBillingId + ", ChinaTelecomBillingId="
				+ ChinaTelecomBillingId + ", price=" + price + ", amount="
				+ amount + ", amount_string=" + amount_string
				+ ", normal_discount=" + normal_discount
				+ "]";
	}
	
	
}
