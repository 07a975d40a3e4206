/*
 * Carries a subscription request: appkey, token, an inclusive flag and a group of SMSPBusiness
 * entries.
 */
package im.momo.service.pushable.proxy.types;

public class SMSPSubscribe implements SMSPType {
	private String					appkey		= null;
	private String					token		= null;
	/**
	 * inclusive defaults to false, and every other field stays null until its setter runs.
	 */
	private boolean					inclusive	= false;
	private Group<SMSPBusiness>	businessGroup	= null;

	public String getAppkey() {
		return appkey;
	}

	public Group<SMSPBusiness> getBusinessGroup() {
		return businessGroup;
	}

	public String getToken() {
		return token;
	}

	public boolean isInclusive() {
		return inclusive;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	/**
	 * Stores the group by reference, so later changes to that same object show through
	 * getBusinessGroup.
	 */
	public void setBusinessGroup(Group<SMSPBusiness> businessGroup) {
		this.businessGroup = businessGroup;
	}

	public void setInclusive(boolean inclusive) {
		this.inclusive = inclusive;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
