package im.momo.service.pushable.proxy.types;

public class SMSPBasicACK implements SMSPType {
	/**
	 * The server's result code; 200 means success.
	 */
	private int		result	= 0;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
