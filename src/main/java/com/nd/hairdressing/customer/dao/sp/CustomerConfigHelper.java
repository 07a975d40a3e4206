/*
 * String constants used as key names: SP_USER, a token key, login detail keys, feedback keys, city
 * keys and several flags. Each value is distinct. The values themselves are the names, so changing
 * one means data saved under the old name is no longer reached through the constant.
 */
package com.nd.hairdressing.customer.dao.sp;

/**
 * 数据持久化--Preference
 */
public class CustomerConfigHelper {

	public static final String SP_USER = "sp_user";
	public static final String TOKEN = "token";
	
	/**
	 * Every OAUTH_INFO_USER_ value begins with this value followed by _user_. Each one is written
	 * out as a full literal, so editing this constant does not change them.
	 */
	public static final String OAUTH_INFO = "oauth_info";
	/**
	 * These ten keys line up one to one with the parameters of IUserManager.saveOAuthInfo, from
	 * userId through isLogined.
	 */
	public static final String OAUTH_INFO_USER_ID = "oauth_info_user_id";
	public static final String OAUTH_INFO_USER_NAME = "oauth_info_user_name";
	public static final String OAUTH_INFO_USER_EXPIRES_IN = "oauth_info_user_expires_in";
	public static final String OAUTH_INFO_USER_ACCESS_TOKEN = "oauth_info_user_access_token";
	public static final String OAUTH_INFO_USER_TOKEN_TYPE = "oauth_info_user_token_type";
	public static final String OAUTH_INFO_USER_SCOPE = "oauth_info_user_scope";
	public static final String OAUTH_INFO_USER_AVATAR = "oauth_info_user_avatar";
	public static final String OAUTH_INFO_USER_NICKNAME = "oauth_info_user_nickname";
	public static final String OAUTH_INFO_USER_SEX = "oauth_info_user_sex";
	public static final String OAUTH_INFO_USER_IS_LOGINED = "oauth_info_user_is_logined";

	/**
	 * These two match the content and contact arguments of IUserManager.commitFeedbacks by name.
	 */
	public static final String USER_FEEDBACK_CONTACT_WAY = "user_feedback_contact_way";
	public static final String USER_FEEDBACK_SUGGESTION = "user_feedback_suggestion";

	public static final String OAUTH_INFO_USER_CITY_NAME = "oauth_info_user_city_name";
	public static final String OAUTH_INFO_USER_CITY_PINYIN = "oauth_info_user_city_pinyin";
	public static final String OAUTH_INFO_USER_CITY_SORTKEY = "oauth_info_user_city_sortkey";
	public static final String OAUTH_INFO_USER_CITY_CODE = "oauth_info_user_city_code";
	public static final String OAUTH_INFO_USER_CITY_AREACODE = "oauth_info_user_city_areacode";
	public static final String OAUTH_INFO_USER_CITY_ENABLE = "oauth_info_user_city_enable";
	public static final String OAUTH_INFO_USER_CITY_HOT = "oauth_info_user_city_hot";
	public static final String OAUTH_INFO_USER_CITY_PY = "oauth_info_user_city_py";
	
	/**
	 * 是否是首次进入
	 */
	public static final String IS_FIRST_USED = "is_first_used";
	
	/**
	 * 是否加载引导
	 */
	public static final String IS_TO_SHOW_GUIDE = "is_to_show_guide";
	
	/**
	 * 是否去定位城市
	 */
	public static final String IS_TO_LOCATE_CITY = "is_to_locate_city";
	
	/**
	 * 项目设置
	 */
	public static final String FLAG_SETTING_FIRST = "settings_first";
	
	/**
	 * flag
	 * 2000加载哪个引导页
	 */
	public static final String FLAG_SHOW_GUIDE_2000 = "flag_show_guide_2000";
}
