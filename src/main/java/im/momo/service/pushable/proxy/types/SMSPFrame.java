/*
 * Holds one raw frame: header and body bytes, their lengths, and a command code as a short.
 */
package im.momo.service.pushable.proxy.types;

public class SMSPFrame {
	private byte[]		body;
	private byte[]		header;
	/**
	 * Starts as SMSP_UNKNOWN's code, 0, until setCmd is called.
	 */
	private short		cmd				= SMSPCmdType.SMSP_UNKNOWN.getType();
	/**
	 * The length fields are set separately from the arrays, and nothing here keeps them equal to
	 * the arrays' real lengths.
	 */
	private short		headerLength	= 0;
	private	int			bodyLength		= 0;

	public byte[] getBody() {
		return body;
	}

	public int getBodyLength() {
		return bodyLength;
	}

	public short getCmd() {
		return cmd;
	}

	public byte[] getHeader() {
		return header;
	}

	public short getHeaderLength() {
		return headerLength;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setBodyLength(int bodyLength) {
		this.bodyLength = bodyLength;
	}

	public void setCmd(short cmd) {
		this.cmd = cmd;
	}

	public void setHeader(byte[] header) {
		this.header = header;
	}

	public void setHeaderLength(short headerLength) {
		this.headerLength = headerLength;
	}
}
