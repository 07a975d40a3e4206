/*
 * Carries a subscription reply: a result code, an appkey and token, a subscribe ID, a business
 * group and error text, each with a plain getter and setter.
 */
package im.momo.service.pushable.proxy.types;

public class SMSPSubscribeACK implements SMSPType {
	/**
	 * result starts at 0 and every other field at null, so an unset reply reads as result 0 with
	 * no subscribe ID and no error text.
	 */
	private int						result			= 0;
	private String					appkey			= null;
	private String					token			= null;
	private String					subscribeID		= null;
	private Group<SMSPBusiness>	businessGroup	= null;
	private String					errorInfo		= null;

	public String getAppkey() {
		return appkey;
	}

	public Group<SMSPBusiness> getBusinessGroup() {
		return businessGroup;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public int getResult() {
		return result;
	}

	public String getSubscribeID() {
		return subscribeID;
	}

	public String getToken() {
		return token;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setBusinessGroup(Group<SMSPBusiness> businessGroup) {
		this.businessGroup = businessGroup;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	/**
	 * Stores the code as given, without checking its range or meaning.
	 */
	public void setResult(int result) {
		this.result = result;
	}

	public void setSubscribeID(String subscribeID) {
		this.subscribeID = subscribeID;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
