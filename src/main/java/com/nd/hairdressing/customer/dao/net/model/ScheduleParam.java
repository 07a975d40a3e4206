/*
 * Holds a schedule entry for a salon. Its times are stored in seconds, while callers work in
 * milliseconds. Setters divide by 1000 and getters multiply by 1000, so the seconds value is what
 * Gson reads and writes for the start_time, end_time and remind_time keys.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class ScheduleParam implements BaseType, UnMixable {
    private static final long serialVersionUID = 1L;

    private String content;

    private long eid;

    /**
     * Held in seconds, not milliseconds. Gson reads and writes the field directly and so bypasses
     * the conversion in the accessors.
     */
    @SerializedName("end_time")
    private long endTime;

    @SerializedName("remind_time")
    private long remindTime;

    @SerializedName("salon_id")
    private long salonId;

    @SerializedName("start_time")
    private long startTime;

    private int type;

    @SerializedName("type_desc")
    private String typeDesc;

    public String getContent() {
        return content;
    }

    public long getEid() {
        return eid;
    }

    public long getEndTime() {
        return endTime * 1000;
    }

    public long getRemindTime() {
        return remindTime * 1000;
    }

    public long getSalonId() {
        return salonId;
    }

    public long getStartTime() {
        return startTime * 1000;
    }

    public int getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEid(long eid) {
        this.eid = eid;
    }

    public void setEndTime(long endTime) {
        // Integer division drops the sub-second part: setEndTime(1500) stores 1, and getEndTime
        // then returns 1000. The same holds for the start and remind times.
        this.endTime = endTime / 1000;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime / 1000;
    }

    public void setSalonId(long salonId) {
        this.salonId = salonId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime / 1000;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

}
