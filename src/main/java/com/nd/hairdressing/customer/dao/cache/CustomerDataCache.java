/*
 * Holds the string keys under which customer-side data is cached: the user, jobs, categories, and
 * the contact way and suggestion text of feedback.
 */
package com.nd.hairdressing.customer.dao.cache;

/**
 * <p/>
 * 缓存所使用到的key值
 */
public class CustomerDataCache {

    public static final String CACHE_USER = "cache_user";

    public static final String CACHE_JOBS = "cache_jobs";

    public static final String CACHE_CATEGORIES = "cache_categroies";

    /**
     * 反馈的联系方式
     */
    public static final String CACHE_FEEDBACK_CONTACT_WAY = "cache_feedback_contact_way";

    /**
     * 反馈的内容
     */
    public static final String CACHE_FEEDBACK_SUGGESTION = "cache_feedback_suggestion";


}
