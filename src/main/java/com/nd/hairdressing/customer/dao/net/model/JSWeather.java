/*
 * Carries two strings read from JSON under the keys almanac and weather, with plain getters and
 * setters and no parsing or checks.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSWeather implements BaseType, UnMixable {
    private static final long serialVersionUID = 483179405031862369L;
    private String almanac;
    private String weather;

    public String getAlmanac() {
        return almanac;
    }

    public String getWeather() {
        return weather;
    }

    public void setAlmanac(String almanac) {
        this.almanac = almanac;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
