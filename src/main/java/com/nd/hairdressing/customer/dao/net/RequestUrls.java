/*
 * Holds the server request paths as constants, each relative to the server root and mostly written
 * as String.format templates. A client first makes the full address with
 * CustomerHttpClient.getBaseUrl, which prepends Constants.SERVER_URL, and then fills the
 * placeholders with String.format. Each %d needs an integer or long argument, and each %s takes
 * text. Too few arguments throws MissingFormatArgumentException, and a wrong type throws
 * IllegalFormatConversionException. Several entries share one path and differ only in the HTTP
 * method the caller uses.
 */
package com.nd.hairdressing.customer.dao.net;

/**
 * 服务请求链接
 */
public class RequestUrls {
	// 用户相关
	public static final String USER_GET_PASSWORD_URI = "/user/gen_tmp_pwd";
	public static final String USER_LOGIN_URI = "/user/login";
	/**
	 * Same path as USER_PUT_DETAIL_URI; the GET or PUT chosen by the caller decides whether user
	 * details are read or written.
	 */
	public static final String USER_GET_DETAIL_URI = "/users/%d"; // 获取用户详细信息	GET
	public static final String USER_PUT_DETAIL_URI = "/users/%d"; // 提交用户信息	PUT

	// 金牌发型师相关
	public static final String CREATION_CATEGORY_URI = "/creationkinds";
	public static final String CREATION_BY_CITY_URI = "/cities/%d/creations";
    public static final String USER_GET_KEYWORDS = "/users/%d/creation/getkeywords";

	// ======== 城市相关 ========
	public static final String USER_GET_CITY_LIST_URI = "/cities"; // 获取城市列表
	public static final String USER_GET_CURRENT_CITY_URI = "/city/check_enable"; // 校验城市但不更新, GET, &city_id={city_id}

	// 服务商相关
	public static final String USER_GET_JOB_LIST_URI = "/user/get_job_desc_list";
    public static final String POST_USER_FEEDBACKS = "/users/%d/feedbacks";

	// 应用推广模块
	public static final String MARQUEE = "/horselight/get";


	// 预约相关
	public static final String START_ORDER = "/users/%d/reservations"; 					// 预约(发起预约) POST
    /**
     * Paging values go in the path template itself, so callers pass three values: for example
     * format(…, 7, 0, 20) gives "/users/7/reservations?last_id=0&size=20&_include_total=1".
     */
    public static final String ORDER_LIST_ORDERS = "/users/%d/reservations?last_id=%d&size=%d&_include_total=1"; // 未来预约及预约但未消费的订单列表 GET
    public static final String ORDER_LIST_INVITES = "/users/%d/invitations"; 			// 邀约列表 GET
    public static final String ORDER_GET_SUMMARY = "/users/%d/bookings"; 				// 预约汇总信息 GET
    public static final String ORDER_REFUSE_INVITE = "/users/%d/invitation/refuse"; 	// 不接受邀请 POST
    public static final String ORDER_LIST_TRANS = "/users/%d/consumptionrecord/transactions"; // 服务评价列表 GET
    public static final String ORDER_COMMENT_TRANS = "/users/%d/transactions/%d/feedbacks"; // 评价 POST
    public static final String ORDER_LIKE_TRANS = "/users/%d/transactions/%d/likes"; 	// 点赞

    // 预约辅助接口
    public static final String GET_ORDER_SCORE = "/users/%1$d/reservation/get_salon_score?salon_id=%2$d"; 					// 获取店铺服务评分 GET
    /**
     * The %1$d, %2$d and %3$d forms bind arguments by position, so the argument order must be user
     * id, salon id, worker id even if the query parameters are reordered in the template.
     */
    public static final String GET_ORDER_TIMES = "/users/%1$d/reservation/get_week?salon_id=%2$d&worker_id=%3$d"; 			// 获取预约时间信息 GET
    public static final String GET_STYLISTS = "/users/%1$d/reservation/get_workerlist?brand_id=%2$d&salon_id=%3$d"; 		// 获取发型师列表 GET
    public static final String GET_PROJECTS = "/brands/%1$d/salons/%2$d/services?type=-1&private=0&order=default&fields=basic"; // 获取项目价格列表 GET
    public static final String GET_CUSTOMERINFO = "/users/%d/reservation/get_customer?salon_id=%d"; 						// 获取个人及时间信息 GET
    public static final String RECENT_SALON = "/users/%d/reservation/get_lastest_salon"; 									// 获取最近消费过的店铺 GET
    public static final String SELECT_SALON_LIST = "/users/%1$d/salonrecords?last_time=%2$d&size=%3$d"; 					// 消费过的店铺列表 GET
    public static final String SHAKE_AWARD = "/users/%1$d/shakes/%2$d/award/shake"; 										// 消费摇一摇
    public static final String FETCH_AWARD = "/users/%1$d/shakes/%2$d/award/fetch"; 										// 领取摇一摇
    /**
     * Has no placeholder and ends with a slash, while UPLOAD_IMAGE is the same path without the
     * slash.
     */
    public static final String DOWNLOAD_IMAGE = "/photos/";
    public static final String UPLOAD_IMAGE = "/photos";
    public static final String USER_GET_VERSION_UPDATE_INFO_URI = "/client/gated_launch_upgrade";
    // 日程
    public static final String SCHEDULE_GET_WEATHER = "/weathers";                                             // 天气 GET
    /**
     * Same path as SCHEDULE_ADD_NEW.
     */
    public static final String ADD_SCHEDULE = "/schedules";
    public static final String SCHEDULE_ADD_NEW = "/schedules"; // 添加新日程       POST
    public static final String SCHEDULE_DELETE = "/schedules/%d"; // 删除日程       DELETE
    public static final String SCHEDULE_LIST = "/users/%d/schedules?start_time=%d&end_time=%d"; // 查询用户所有日程      GET

    // 卡包相关
    public static final String CARD_PACKAGE_URI = "/users/%d/passbookbrands"; //获取消费卡卡包列表GET

    /**
     * Same path as SHOW_OR_HIDE_CARDPACKAGE; CardClient.getCard sends GET here and
     * showOrHideCardPackage sends PUT.
     */
    public static final String CARD_URI = "/users/%d/passbookbrands/%d"; //获取消费卡GET

    public static final String SHOW_OR_HIDE_CARDPACKAGE = "/users/%1$d/passbookbrands/%2$d"; //显示或隐藏卡包PUT
    public static final String SORT_CARD = "/users/%d/passbookbrand/sort"; //消费卡列表排序POST
    public static final String EXCHANGE_CARD = "/users/%d/brands/%d/good/exchange";  //卡兑换POST
    public static final String GIVE_CARD = "/users/%d/coupon/give";  //赠送卡消费券POST
    /**
     * RECOMMEND_FRIEND and RECOMMEND_RECORD are the same path; CardClient posts a recommendation
     * to one and reads the history from the other with GET.
     */
    public static final String RECOMMEND_FRIEND = "/users/%d/recommendrecords";  //卡推荐POST
    public static final String RECOMMEND_RECORD = "/users/%d/recommendrecords"; //卡推荐历史记录GET
    public static final String SCORE_GOODS_LIST = "/users/%d/brands/%d/goods"; //获取卡积分商品列表GET
    public static final String SCORE_GOODS_DETAIL = "/users/%d/brands/%d/goods/%d"; //获取消费卡积分详情GET
    public static final String GOODS_REVIEW = "/users/%d/brands/%d/goods/%d/comments"; //积分商品评论POST
    public static final String GOODS_REVIEW_LIST = "/users/%d/brands/%d/goods/%d/comments?last_id=%d&size=%d"; //积分商品评论列表GET
    public static final String GOODS_LIKE = "/users/%d/brands/%d/goods/%d/likes"; //积分商品评论点赞POST
    public static final String CHECKIN_URI = "/users/%d/checkinrecords"; //签到POST
    public static final String RECOMMEND_MILESTONES = "/brands/%d/salons/%d/activity/get?type=%d";  //获取推荐奖励里程碑GET
    /**
     * The %s is filled with text placed straight into the query string, so
     * CardClient.getGiveConponSms URL-encodes the nickname before formatting.
     */
    public static final String GIVE_COUPON_SMS = "/message/coupon?coupon_id=%d&friend_name=%s";  //获取赠送卡消费券短信内容GET
    public static final String RECOMMEND_FRIEND_SMS = "/message/recommendation?salon_name=%s";  //获取推荐好友短信内容GET
    public static final String DELETE_COUPON = "/users/%d/coupon/delete";  //店铺中删除卡券POST

	// 提醒相关
	public static final String GET_NOTICE_STATE = "/users/%d/notice/get?type=%d";
	public static final String POST_SCHEDULE_STATE = "/users/%d/notices";

    public static final String APPLY_VERIFICATION = "/users/%d/verifications";

	// ======== 摇一摇相关 ========
	public static final String UPLOAD_MAC = "/users/%d/hardware/upload_mac"; // 上送设备的mac地址
	public static final String NOTIFY_COME_OR_LEAVE = "/users/%d/ibeacon/notify"; // 进入或离开时的通告

    // 使用卡券
    public static final String GET_ENABLE_CARDS = "/users/%1$d/reservation/get_coupon?brand_id=%2$d&customer_id=%3$d";

}
