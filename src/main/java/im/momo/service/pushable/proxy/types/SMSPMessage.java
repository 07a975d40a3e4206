/*
 * Wraps a frame together with its enum command type and a retry flag that starts false.
 */
package im.momo.service.pushable.proxy.types;

public class SMSPMessage implements SMSPType {
	/**
	 * cmdType is set independently of the frame's own short cmd, and nothing here keeps the two in
	 * agreement.
	 */
	private SMSPCmdType	cmdType;
	private SMSPFrame	frame;
	private boolean		hasRetry	= false;

	public SMSPCmdType getCmdType() {
		return cmdType;
	}

	public SMSPFrame getFrame() {
		return frame;
	}

	public boolean isHasRetry() {
		return hasRetry;
	}

	public void setCmdType(SMSPCmdType cmdType) {
		this.cmdType = cmdType;
	}

	public void setFrame(SMSPFrame frame) {
		this.frame = frame;
	}

	public void setHasRetry(boolean hasRetry) {
		this.hasRetry = hasRetry;
	}

}
