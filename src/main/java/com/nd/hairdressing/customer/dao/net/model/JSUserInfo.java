/*
 * Holds a user profile read from JSON. Gson's SerializedName annotations map the snake_case keys
 * onto camelCase fields, and the other fields use their own names as keys. Apart from plain
 * accessors, only getJobIds does any work: it turns the comma-separated jobs string into a list of
 * numeric ids. Birth date parts are kept as separate ints, and the coordinates are kept as strings
 * rather than numbers.
 */
package com.nd.hairdressing.customer.dao.net.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.ArrayList;
import java.util.List;

public class JSUserInfo implements BaseType, UnMixable {
    private static final long serialVersionUID = 1L;

    private String avatar;
    @SerializedName("birth_day")
    private int birthDay;
    @SerializedName("birth_is_lunar")
    private int birthIsLunar;
    @SerializedName("birth_month")
    private int birthMonth;
    @SerializedName("birth_show_year")
    private int birthShowYear;
    @SerializedName("birth_year")
    private int birthYear;
    @SerializedName("city_id")
    private long cityId;
    @SerializedName("coordinate_type")
    private String coordinateType;
    private long id;
    /**
     * Comma-separated ids that getJobIds parses, while getJobs returns the raw text unchanged.
     */
    private String jobs;
    private String latitude;
    private String longitude;
    private String nickname;
    private int sex;

    public String getAvatar() {
        return avatar;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public int getBirthIsLunar() {
        return birthIsLunar;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getBirthShowYear() {
        return birthShowYear;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCoordinateType() {
        return coordinateType;
    }

    public long getId() {
        return id;
    }

    /**
     * Builds a new list on each call, so changing the result leaves jobs untouched. A null or
     * empty jobs gives an empty list, and "3,12" gives [3, 12].
     */
    public List<Long> getJobIds() {
        List<Long> jobIds = new ArrayList<Long>();

        if (!TextUtils.isEmpty(jobs)) {
            // split drops trailing empty pieces, so "3,12," still gives two ids. A lone "," gives
            // a zero-length array, and the guard below then leaves the list empty.
            String[] jobIdsStr = jobs.split(",");

            if (jobIdsStr.length > 0) {
                for (String jobId : jobIdsStr) {
                    // Each piece must be a plain decimal number. An empty middle piece as in
                    // "3,,12", or a space as in "3, 12", makes Long.valueOf throw
                    // NumberFormatException, and this method does not catch it.
                    jobIds.add(Long.valueOf(jobId));
                }
            }
        }

        return jobIds;
    }

    public String getJobs() {
        return jobs;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthIsLunar(int birthIsLunar) {
        this.birthIsLunar = birthIsLunar;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthShowYear(int birthShowYear) {
        this.birthShowYear = birthShowYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCoordinateType(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
