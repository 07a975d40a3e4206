/*
 * Describes an upgrade: version string, download URL, remark, publish date, file size and a force
 * flag.
 */
package im.momo.service.pushable.proxy.types;

public class SMSPUpgrade implements SMSPType {
	/**
	 * The three strings have no initializer, so they read null until set, while the numeric fields
	 * start at 0 and forceUpdate starts at false.
	 */
	private String		currentVersion;
	private String		downloadUrl;
	private String		remark;
	private long		publishDate		= 0;
	/**
	 * fileSize is an int, so it holds at most 2147483647; publishDate is a long, and this class
	 * leaves its unit open.
	 */
	private int			fileSize		= 0;
	private boolean		forceUpdate		= false;

	public String getCurrentVersion() {
		return currentVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getFileSize() {
		return fileSize;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public String getRemark() {
		return remark;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
