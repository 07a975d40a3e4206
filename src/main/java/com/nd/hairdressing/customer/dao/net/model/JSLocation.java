/*
 * Stores a location as four JSON strings (city id, coordinate type, latitude and longitude) with
 * plain accessors.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSLocation implements BaseType, UnMixable {
	
	private static final long serialVersionUID = -1837165140163681310L;
	
	@SerializedName("city_id")
	private String cityId;
	
	/**
	 * coordinateType is passed through without any check on its value.
	 */
	@SerializedName("coordinate_type")
	private String coordinateType;
	
	/**
	 * Latitude and longitude are kept as text, not numbers, so arithmetic or map use needs a parse
	 * first, and a malformed value only surfaces at that point.
	 */
	@SerializedName("latitude")
	private String latitude;
	
	@SerializedName("longitude")
	private String longitude;

	public String getCityId() {
		return cityId;
	}

	public String getCoordinateType() {
		return coordinateType;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCoordinateType(String coordinateType) {
		this.coordinateType = coordinateType;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
