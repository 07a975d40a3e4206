/*
 * Mutable header fields (compression and no-ack flags, up and down sequence numbers, identifiers,
 * a content type, a uid and a timestamp), each with a default and plain accessors.
 */
package im.momo.service.pushable.proxy.types;

public class SMSPHeader implements SMSPType {
	private boolean		compressed	= false;
	/**
	 * Both sequence numbers start at -1, so a header whose sequences were never set reads -1
	 * rather than 0.
	 */
	private int			upSeq		= -1;
	private int			downSeq		= -1;
	/**
	 * The String fields default to null, so callers reading them must handle an unset value.
	 */
	private String		businessID	= null;
	/**
	 * Defaults to false, so a header left untouched does not carry the no-ack flag.
	 */
	private boolean		noack		= false;
	private String		contentType	= null;
	private String		subID		= null;
	/**
	 * uid and timestamp default to 0, and this class does not fix the unit of timestamp.
	 */
	private long		uid			= 0;
	private long		timestamp	= 0;

	public String getBusinessID() {
		return businessID;
	}

	public String getContentType() {
		return contentType;
	}

	public int getDownSeq() {
		return downSeq;
	}

	public String getSubID() {
		return subID;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getUid() {
		return uid;
	}

	public int getUpSeq() {
		return upSeq;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public boolean isNoack() {
		return noack;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDownSeq(int downSeq) {
		this.downSeq = downSeq;
	}

	public void setNoack(boolean noack) {
		this.noack = noack;
	}

	public void setSubID(String subID) {
		this.subID = subID;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUpSeq(int upSeq) {
		this.upSeq = upSeq;
	}
}
