/*
 * Declares the JSON shape of one mark placed on a creation image: its type, transaction, creation
 * time, position as x and y percentages, and a radio URL with its time. Gson fills the private
 * fields by reflection, and the class declares no accessors.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;

public class JSCreationMark implements BaseType{

	private int id;
	
	@SerializedName("transaction_id")
	private int transactionId;
	
	@SerializedName("create_time")
	private long createTime;
	
	private int type;
	
	@SerializedName("x_percent")
	private int xPercent;
	
	@SerializedName("y_percent")
	private int yPercent;
	
	@SerializedName("radio_url")
	private String radioUrl;
	
	@SerializedName("radio_time")
	private long radioTime;
	
	
}
