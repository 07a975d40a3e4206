package com.nd.hairdressing.customer.manager.model;

/**
 * One phone contact: name, sort key (pinyin), phone number and the initial it is listed under.
 */
public class ContactData {

    private String name;
    private String pinyin;
    private String phone;
    private String initials;

    public String getInitials() {
        return initials;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
