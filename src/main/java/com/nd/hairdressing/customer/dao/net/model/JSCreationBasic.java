package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;

import java.util.List;

public class JSCreationBasic implements BaseType{

	private static final long serialVersionUID = 1L;
	
	/**
	 * id, salonId and creatorUid are int here, whereas other models hold salon_id as long. A JSON
	 * value beyond the int range fails to parse.
	 */
	private int id;
	
	@SerializedName("salon_id")
	private int salonId;
	@SerializedName("creator_uid")
	private int creatorUid;
	/**
	 * The key is spelled creater_time and must match the server exactly. JSCreationImg reads
	 * create_time instead.
	 */
	@SerializedName("creater_time")
	private long createTime;
	
	private int type;
	private int status;
	
	/**
	 * desc is kept as sent and may be null.
	 */
	private String desc;
	
	/**
	 * Reads the JSON key imgs. It is null when absent, so check before iterating.
	 */
	@SerializedName("imgs")
	private List<JSCreationImg> imgList;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the salonId
	 */
	public int getSalonId() {
		return salonId;
	}

	/**
	 * @return the creatorUid
	 */
	public int getCreatorUid() {
		return creatorUid;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the imgList
	 */
	public List<JSCreationImg> getImgList() {
		return imgList;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param salonId the salonId to set
	 */
	public void setSalonId(int salonId) {
		this.salonId = salonId;
	}

	/**
	 * @param creatorUid the creatorUid to set
	 */
	public void setCreatorUid(int creatorUid) {
		this.creatorUid = creatorUid;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @param imgList the imgList to set
	 */
	public void setImgList(List<JSCreationImg> imgList) {
		this.imgList = imgList;
	}

	
}
