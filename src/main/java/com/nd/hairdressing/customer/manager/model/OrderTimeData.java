/*
 * Describes one booking time slot as a start and end time in milliseconds plus two named parts,
 * each carrying one of the STATUS_* values. Plain getters and setters hold the data, while the
 * server variants convert the two times to whole seconds.
 */
package com.nd.hairdressing.customer.manager.model;

import com.nd.hairdressing.common.base.BaseType;

public class OrderTimeData implements BaseType{

    /**
     * These are the values for part1Status and part2Status; both parts start at STATUS_NONE.
     */
    public static final int STATUS_NONE  = 0 ;  //未状态
    public static final int STATUS_REDAY = 1 ;  //准备状态
    public static final int STATUS_ORDER = 2 ;  //预约任务状态
    private static final long serialVersionUID = 1L;


    /**
     * Both times are in milliseconds; the getServer* methods give seconds.
     */
    private long startTime ;    //开始时间（毫秒）
    private long endTime ;  //结束时间（毫秒）
    private String part1Name ;
    private String part2Name ;
    private int part1Status = STATUS_NONE ;
    private int part2Status = STATUS_NONE ;
    
    public long getEndTime() {
        return endTime;
    }
    public String getPart1Name() {
        return part1Name;
    }
    public int getPart1Status() {
        return part1Status;
    }
    public String getPart2Name() {
        return part2Name;
    }
    public int getPart2Status() {
        return part2Status;
    }
    
    public long getServerEndTime() {
        // Integer division truncates the value; for example, an end of 1,500,999 ms gives 1500 s.
        return endTime / 1000 ;
    }
    public long getServerStartTime() {
        return startTime / 1000 ;
    }
    
    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPart1Name(String part1Name) {
        this.part1Name = part1Name;
    }

    public void setPart1Status(int part1Status) {
        this.part1Status = part1Status;
    }

    public void setPart2Name(String part2Name) {
        this.part2Name = part2Name;
    }

    public void setPart2Status(int part2Status) {
        this.part2Status = part2Status;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    

}
