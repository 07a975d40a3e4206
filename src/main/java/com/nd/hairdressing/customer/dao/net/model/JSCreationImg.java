package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;

import java.util.List;

public class JSCreationImg implements BaseType{

	private static final long serialVersionUID = 1L;

	private int id;
	private String url;
	/**
	 * width and height are ints as sent. Both are 0 when missing, so guard before dividing by them
	 * for an aspect ratio.
	 */
	private int width;
	private int height;
	@SerializedName("create_time")
	private long createTime;
	
	/**
	 * With no annotation, Gson matches this field by its own name, markList, unlike the snake_case
	 * keys used elsewhere. It is null when absent.
	 */
	private List<JSCreationMark> markList;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}
	
	/**
	 * @return the markList
	 */
	public List<JSCreationMark> getMarkList() {
		return markList;
	}
	

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * @param markList the markList to set
	 */
	public void setMarkList(List<JSCreationMark> markList) {
		this.markList = markList;
	}
	
	
}
