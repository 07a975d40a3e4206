/*
 * Holds the result Gson reads after a transaction is settled: an alert text, the brand, salon and
 * card ids, the payable amount and a score value, with nothing but getters and setters.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSTransactionSettle implements BaseType, UnMixable{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("alert")
	private String  alert;
	@SerializedName("brand_id")
	private long brandId;
	/**
	 * The field names differ from the JSON keys: passbook_id fills cardId, payable fills expens
	 * and score fills socreChange.
	 */
	@SerializedName("passbook_id")
	private long cardId;
	@SerializedName("payable")
	private double expens;
	@SerializedName("id")
	private long id;
	@SerializedName("salon_id")
	private long salonId;
    @SerializedName("score")
	private double socreChange;
    
	public String getAlert() {
		return alert;
	}
	public long getBrandId() {
		return brandId;
	}
	public long getCardId() {
		return cardId;
	}
	public double getExpens() {
		return expens;
	}
	public long getId() {
		return id;
	}
	public long getSalonId() {
		return salonId;
	}
	public double getSocreChange() {
		return socreChange;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}
	/**
	 * Takes an int that is widened into the long field; setSalonId does the same.
	 */
	public void setCardId(int cardId) {
		this.cardId = cardId;
	}
	public void setExpens(double expens) {
		this.expens = expens;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setSalonId(int salonId) {
		this.salonId = salonId;
	}
	public void setSocreChange(double socreChange) {
		this.socreChange = socreChange;
	}

}
