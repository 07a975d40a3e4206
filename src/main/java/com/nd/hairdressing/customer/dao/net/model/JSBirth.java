/*
 * Holds a birthday parsed from JSON by Gson: day, month and year as plain ints, plus integer flags
 * for lunar calendar, year display and visibility. The lunar and show-year flags also have boolean
 * accessors. No field is validated, so a month of 13 or a day of 0 is stored and returned
 * unchanged.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 生日
 */
public class JSBirth implements BaseType, UnMixable {
    /**
     * If instances are serialized, Java serialization compares this id when reading them back, so
     * changing it makes earlier serialized birthdays unreadable.
     */
    private static final long serialVersionUID = 5467453467248353832L;
    /**
     * 日
     */
    private int day;
    /**
     * 是否是农历，1：是
     */
    @SerializedName("is_lunar")
    private int isLunar;
    /**
     * 月
     */
    private int month;
    /**
     * 是否显示年，1：是
     */
    @SerializedName("show_year")
    private int showYear;
    /**
     * Raw flag from the JSON key visible under Gson's default naming; unlike isLunar and showYear
     * it has no boolean helper, so callers interpret the int themselves.
     */
    private int visible;
    /**
     * 年
     */
    private int year;

    public int getDay() {
        return day;
    }

    public int getIsLunar() {
        return isLunar;
    }

    public int getMonth() {
        return month;
    }

    public int getShowYear() {
        return showYear;
    }

    public int getVisible() {
        return visible;
    }

    public int getYear() {
        return year;
    }

    /**
     * 是否是农历
     */
    public boolean isLunarBoolean() {
        // Only exactly 1 gives true; 0, 2 or -1 all give false, and a JSON object without is_lunar
        // leaves the int at 0, so it reads as not lunar.
        return isLunar == 1;
    }

    /**
     * 是否显示年
     */
    public boolean isShowYear() {
        // Same rule as isLunarBoolean: showYear of 1 is true, and every other value, including the
        // default 0, is false.
        return showYear == 1;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setIsLunar(int isLunar) {
        this.isLunar = isLunar;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setShowYear(int showYear) {
        this.showYear = showYear;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
