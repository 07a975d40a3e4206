/*
 * Describes one city as returned by the server, mapping the lowercase keys areacode, citycode and
 * cityname onto camelCase fields. enable and hot stay raw ints. The public constants give the
 * values callers compare them against.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCity implements BaseType, UnMixable {

	/**
	 * The hot pair and the enabled pair use the same numbers, 1 and 0. A server value such as 2
	 * matches neither constant in its pair.
	 */
	public static final int CITY_HOT = 1;
	public static final int CITY_NOT_HOT = 0;
	public static final int CITY_ENABLED = 1;
	public static final int CITY_DISABLED = 0;

	private static final long serialVersionUID = 1L;

	@SerializedName("areacode")
	private String areaCode;
	@SerializedName("citycode")
	private String cityCode;
	@SerializedName("cityname")
	private String cityName;
	private int enable;
	private int hot;
	/**
	 * pinyin and py have no SerializedName, so Gson reads them from keys spelled like the field
	 * names.
	 */
	private String pinyin;
	private String py;

	public String getAreaCode() {
		return areaCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public int getEnable() {
		return enable;
	}

	public int getHot() {
		return hot;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPy() {
		return py;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
