/*
 * Describes a salon as Gson maps it: name, logo, address, contact phone, brand, a main position,
 * an id and a commnicate_id value, with plain accessors.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSSalon implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	private static final long serialVersionUID = 6915084709009914450L;

	/**
	 * The field is named address but is read from the detail_addr key, so the binding changes only
	 * through the annotation, not through a field rename.
	 */
	@SerializedName("detail_addr")
	private String address;
	
	@SerializedName("brand")
	private JSBrand brand;

	/**
	 * The key is matched letter for letter, so the spelling commnicate_id must stay exactly as the
	 * server sends it.
	 */
	@SerializedName("commnicate_id")
	private long commnicateId;
	
	@SerializedName("contact_tel")
	private String contactTel;
	
	@SerializedName("id")
	private long id;
	
	@SerializedName("logo")
	private String logo;
	
	/**
	 * Nested JSBasePosition; it is null when the key is absent.
	 */
	@SerializedName("major_position")
	private JSBasePosition majorPosition;
	
	@SerializedName("name")
	private String name;

	public String getAddress() {
		return address;
	}

	public JSBrand getBrand() {
		return brand;
	}

	public long getCommnicateId() {
		return commnicateId;
	}

	public String getContactTel() {
		return contactTel;
	}

	public long getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public JSBasePosition getMajorPosition() {
		return majorPosition;
	}

	public String getName() {
		return name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBrand(JSBrand brand) {
		this.brand = brand;
	}

	public void setCommnicateId(long commnicateId) {
		this.commnicateId = commnicateId;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMajorPosition(JSBasePosition majorPosition) {
		this.majorPosition = majorPosition;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
