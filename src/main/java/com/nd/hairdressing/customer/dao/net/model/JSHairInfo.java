/*
 * Groups seven hair and scalp details, each a JSHairDetail read from its own JSON key, and builds
 * a display line from the names of whichever ones are present.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSHairInfo implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	private static final long serialVersionUID = 1L;

	@SerializedName("hair_damage")
	private JSHairDetail hairDamage;
	
	/**
	 * Bound to the camel-case key hairLength, unlike the underscored keys of the other six
	 * details.
	 */
	@SerializedName("hairLength")
	private JSHairDetail hairLength;
	
	@SerializedName("hair_quality")
	private JSHairDetail hairQuality;
	
	@SerializedName("hair_stiff")
	private JSHairDetail hairStiff;
	
	@SerializedName("hair_strong")
	private JSHairDetail hairStrong;
	
	@SerializedName("hair_thick")
	private JSHairDetail hairThick;
	
	@SerializedName("scalp_quality")
	private JSHairDetail scalpQuality;
	

	public JSHairDetail getHairDamage() {
		return hairDamage;
	}

	/**
	 * Appends a 、 separator plus the name of each non-null detail in a fixed order (hairLength,
	 * hairQuality, hairThick, hairDamage, hairStiff, hairStrong, scalpQuality), which differs from
	 * field order, then strips the first separator. With only length A and damage B set, the
	 * buffer is 、A、B and the result is A、B; with every detail null the result is an empty string.
	 */
	public String getHairInfoStr() {
		StringBuffer sb = new StringBuffer();
		
		if (null != hairLength) {
			sb.append("、" + hairLength.getName());
		}
		
		if (null != hairQuality) {
			sb.append("、" + hairQuality.getName());
		}
		
		if (null != hairThick) {
			sb.append("、" + hairThick.getName());
		}

		if (null != hairDamage) {
			sb.append("、" + hairDamage.getName());
		}

		if (null != hairStiff) {
			sb.append("、" + hairStiff.getName());
		}

		if (null != hairStrong) {
			sb.append("、" + hairStrong.getName());
		}

		if (null != scalpQuality) {
			sb.append("、" + scalpQuality.getName());
		}

		// replaceFirst takes a regex, but 、 has no special meaning in one, so only the leading
		// separator is removed; a detail whose name is null still adds the text null.
		return sb.toString().replaceFirst("、", "");
	}

	public JSHairDetail getHairLength() {
		return hairLength;
	}

	public JSHairDetail getHairQuality() {
		return hairQuality;
	}

	public JSHairDetail getHairStiff() {
		return hairStiff;
	}

	public JSHairDetail getHairStrong() {
		return hairStrong;
	}

	public JSHairDetail getHairThick() {
		return hairThick;
	}

	public JSHairDetail getScalpQuality() {
		return scalpQuality;
	}

	public void setHairDamage(JSHairDetail hairDamage) {
		this.hairDamage = hairDamage;
	}

	public void setHairLength(JSHairDetail hairLength) {
		this.hairLength = hairLength;
	}

	public void setHairQuality(JSHairDetail hairQuality) {
		this.hairQuality = hairQuality;
	}

	public void setHairStiff(JSHairDetail hairStiff) {
		this.hairStiff = hairStiff;
	}

	public void setHairStrong(JSHairDetail hairStrong) {
		this.hairStrong = hairStrong;
	}

	public void setHairThick(JSHairDetail hairThick) {
		this.hairThick = hairThick;
	}

	public void setScalpQuality(JSHairDetail scalpQuality) {
		this.scalpQuality = scalpQuality;
	}

}
