package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;

public class JSCreation implements BaseType{

	private static final long serialVersionUID = 1L;

	/**
	 * basic stays null if the response lacks it, while the three counts below default to 0 when
	 * their keys are missing.
	 */
	private JSCreationBasic basic;
	
	/**
	 * Counts are kept as sent and are not recomputed from any list here.
	 */
	@SerializedName("like_num")
	private int likeNum;
	
	@SerializedName("comment_num")
	private int commentNum;
	
	@SerializedName("share_num")
	private int shareNum;

	/**
	 * @return the basic
	 */
	public JSCreationBasic getBasic() {
		return basic;
	}

	/**
	 * @return the likeNum
	 */
	public int getLikeNum() {
		return likeNum;
	}

	/**
	 * @return the commentNum
	 */
	public int getCommentNum() {
		return commentNum;
	}

	/**
	 * @return the shareNum
	 */
	public int getShareNum() {
		return shareNum;
	}

	/**
	 * @param basic the basic to set
	 */
	public void setBasic(JSCreationBasic basic) {
		this.basic = basic;
	}

	/**
	 * @param likeNum the likeNum to set
	 */
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	/**
	 * @param commentNum the commentNum to set
	 */
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * @param shareNum the shareNum to set
	 */
	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}
	
	
}
