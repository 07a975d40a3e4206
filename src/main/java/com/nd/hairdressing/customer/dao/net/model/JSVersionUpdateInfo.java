/*
 * Describes an app update offered by the server, read from JSON with snake_case keys. The
 * force_update flag is stored as an int, and isForced compares it with FORCED. The other methods
 * just get and set fields. File size and publish date arrive as strings and are passed through
 * unparsed.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSVersionUpdateInfo implements BaseType, UnMixable {
    /**
     * 非强制更新
     */
    public static final int UNFORCED = 0;

    /**
     * 强制更新
     */
    public static final int FORCED = 1;

    private static final long serialVersionUID = -159330988091817971L;

    @SerializedName("current_version")
    private String currentVersion;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("file_size")
    private String fileSize;
    /**
     * Read from the force_update key, and expected to be one of the UNFORCED and FORCED codes
     * defined above.
     */
    @SerializedName("force_update")
    private int force;
    /**
     * An int, whereas currentVersion is a string.
     */
    @SerializedName("inner_version")
    private int innerVersion;
    @SerializedName("publish_date")
    private String publishDate;
    private String remark;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public int getForce() {
        return force;
    }

    public int getInnerVersion() {
        return innerVersion;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * 是否强制更新
     */
    public boolean isForced() {
        // Only the exact value 1 counts as forced. A value of 0, a missing key that leaves the
        // default 0, or an unknown code such as 2 all return false.
        return force == FORCED;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setInnerVersion(int innerVersion) {
        this.innerVersion = innerVersion;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
