/*
 * Read-only model of a user's nickname and photo id, each exposed by a getter.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Short profile of a user.
 */
public class JSUser implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	private String nickname;

	/**
	 * Gson reads this field from the JSON key photo_id rather than from the field name.
	 */
	@SerializedName("photo_id")
	private String photoId;

	public String getNickname() {
		return nickname;
	}

	public String getPhotoId() {
		return photoId;
	}
}
