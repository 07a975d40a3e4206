// Stand-in for the app's REST API (customer/dao/net: RequestUrls and the clients), the chat store
// behind the chat REST API and push, and the salon-side events that emit push notices. JSON shapes
// follow the app's models in dao/net/model; times are epoch seconds (chat timestamps are ms).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.Db.arr;
import static stubserver.Db.d;
import static stubserver.Db.ids;
import static stubserver.Db.l;
import static stubserver.Db.now;
import static stubserver.Db.o;
import static stubserver.Db.s;

final class Api {
    /** No SMS code on file (none sent, or used up) / expired / a wrong one, as FillCodeActivity reads them from a 403 body. */
    static final int CODE_NOT_EXIST = 2003010, CODE_EXPIRED = 2003011, CODE_WRONG = 2003012;
    private static final String U = "/users/(\\d+)";

    private final StubServer server;
    private final Db db;

    Api(StubServer server) {
        this.server = server;
        this.db = server.db;
    }

    private static ApiError bad(int code, String msg) {
        return new ApiError(400, code, msg);
    }

    private static ApiError missing(String what) {
        return new ApiError(404, 404100, what + "不存在");
    }

    void routes() {
        StubServer s = server;
        // user, login, cities
        s.route("POST", "/user/gen_tmp_pwd", false, this::sendCode);
        s.route("POST", "/user/login", false, this::login);
        s.route("GET", U, true, this::userDetail);
        s.route("PUT", U, true, this::saveUser);
        s.route("POST", U + "/verifications", true, this::applyVerification);
        s.route("POST", U + "/feedbacks", true, this::feedback);
        s.route("GET", "/cities", false, this::cities);
        s.route("POST", "/city/check_enable", false, this::locateCity);
        s.route("GET", "/user/get_job_desc_list", true, r -> arr(db.all("jobs")));
        s.route("GET", U + "/notice/get", true, r -> noticeState(r.user, (int) r.ql("type", 1)));
        s.route("POST", U + "/notices", true, this::saveNotice);
        s.route("POST", "/client/gated_launch_upgrade", false, this::upgrade);
        s.route("POST", U + "/ibeacon/notify", true, this::ibeacon);
        s.route("POST", U + "/hardware/upload_mac", true, this::uploadMac);
        // schedules, weather, works
        s.route("POST", "/schedules", true, this::addSchedule);
        s.route("DELETE", "/schedules/(\\d+)", true, this::deleteSchedule);
        s.route("GET", U + "/schedules", true, this::schedules);
        s.route("GET", "/weathers", true, this::weather);
        s.route("GET", "/creationkinds", false, r -> arr(db.all("creation_kinds")));
        s.route("GET", "/cities/(\\d+)/creations", false, this::creations);
        s.route("POST", U + "/creation/getkeywords", true, this::keywords);
        // booking
        s.route("GET", U + "/reservation/get_customer", true, r -> customer(r.uid, salon(r.ql("salon_id", 0))));
        s.route("GET", U + "/reservation/get_coupon", true, this::enableCards);
        s.route("GET", U + "/reservation/get_salon_score", true, this::salonScore);
        s.route("GET", U + "/bookings", true, this::bookingSummary);
        s.route("GET", U + "/reservation/get_week", true, this::week);
        s.route("GET", "/brands/(\\d+)/salons/(\\d+)/services", true, this::services);
        s.route("POST", U + "/reservation/get_lastest_salon", true, this::recentSalon);
        s.route("GET", U + "/salonrecords", true, this::salonRecords);
        s.route("GET", U + "/reservation/get_workerlist", true, this::stylists);
        s.route("POST", U + "/transactions/(\\d+)/likes", true, this::likeTransaction);
        s.route("POST", U + "/transactions/(\\d+)/feedbacks", true, this::commentTransaction);
        s.route("GET", U + "/invitations", true, this::invitations);
        s.route("POST", U + "/invitation/refuse", true, this::refuseInvitation);
        s.route("GET", U + "/reservations", true, this::reservations);
        s.route("POST", U + "/reservations", true, this::reserve);
        s.route("GET", U + "/consumptionrecord/transactions", true, this::transactions);
        s.route("POST", U + "/shakes/(\\d+)/award/shake", true, this::shake);
        s.route("POST", U + "/shakes/(\\d+)/award/fetch", true, this::fetchAward);
        s.route("GET", "/brands/(\\d+)/salons/(\\d+)", false, r -> salonView(salonOf(r.p(1), r.p(2))));
        // card package
        s.route("GET", U + "/passbookbrands", true, this::cardPackages);
        s.route("GET", U + "/passbookbrands/(\\d+)", true, this::card);
        s.route("PUT", U + "/passbookbrands/(\\d+)", true, this::showOrHideCard);
        s.route("POST", U + "/passbookbrand/sort", true, this::sortCards);
        s.route("POST", U + "/coupon/delete", true, this::deleteCoupon);
        s.route("POST", U + "/coupon/give", true, this::giveCoupon);
        s.route("POST", U + "/checkinrecords", true, this::checkin);
        s.route("POST", U + "/brands/(\\d+)/good/exchange", true, this::exchange);
        s.route("GET", U + "/brands/(\\d+)/goods", true, this::goodsList);
        s.route("GET", U + "/brands/(\\d+)/goods/(\\d+)", true, this::goodsDetail);
        s.route("GET", U + "/brands/(\\d+)/goods/(\\d+)/comments", true, this::goodsComments);
        s.route("POST", U + "/brands/(\\d+)/goods/(\\d+)/comments", true, this::commentGoods);
        s.route("POST", U + "/brands/(\\d+)/goods/(\\d+)/likes", true, this::likeGoods);
        s.route("GET", "/horselight/get", false, this::marquee);
        s.route("GET", "/brands/(\\d+)/salons/(\\d+)/activity/get", true, this::recommendActivity);
        s.route("GET", U + "/recommendrecords", true, this::recommendRecords);
        s.route("POST", U + "/recommendrecords", true, this::recommend);
        s.route("GET", "/message/coupon", false, this::couponSms);
        s.route("GET", "/message/recommendation", false, this::recommendSms);
    }

    // ---- sessions and login ----

    /** The live session of a token, or null. */
    JsonObject session(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject sess = db.first("sessions", o -> token.equals(s(o, "token")));
        if (sess == null || (sess.has("expire_time") && l(sess, "expire_time") < now())) {
            return null;
        }
        return sess;
    }

    private static boolean isMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    /** Issues a 6-digit code for the account and "sends" it: the SMS gateway's log line. */
    private Object sendCode(Req r) throws ApiError {
        JsonObject b = r.obj();
        String account = s(b, "account");
        if (!isMobile(account)) {
            throw bad(2003001, "请输入正确的手机号码");
        }
        long ttl = config("sms_ttl", 300);
        String code = String.format("%06d", StubServer.RANDOM.nextInt(1000000));
        db.all("sms_codes").removeIf(o -> account.equals(s(o, "account")));
        db.all("sms_codes").add(o("account", account, "code", code, "expire_time", now() + ttl));
        StubServer.log("SMS to=" + account + " code=" + code + " ttl=" + ttl + "s");
        return new JsonObject();
    }

    private Object login(Req r) throws ApiError {
        JsonObject b = r.obj();
        String account = s(b, "account");
        String password = s(b, "password");
        JsonObject sent = account == null ? null : db.first("sms_codes", o -> account.equals(s(o, "account")));
        if (sent == null) {
            throw new ApiError(403, CODE_NOT_EXIST, "验证码不存在");
        }
        if (l(sent, "expire_time") < now()) {
            throw new ApiError(403, CODE_EXPIRED, "验证码已过期");
        }
        if (password == null || !password.equals(s(sent, "code"))) {
            throw new ApiError(403, CODE_WRONG, "验证码错误");
        }
        db.all("sms_codes").remove(sent);
        JsonObject user = userByMobile(account, true);
        user.addProperty("device_id", s(b, "device_id"));
        user.addProperty("phone_model", s(b, "phone_model"));
        user.addProperty("os", s(b, "os"));
        long ttl = config("token_ttl", 2592000);
        String token = Long.toHexString(StubServer.RANDOM.nextLong()) + Long.toHexString(StubServer.RANDOM.nextLong());
        db.insert("sessions", o("token", token, "user_id", l(user, "id"), "expire_time", now() + ttl));
        return o("uid", l(user, "id"), "access_token", token, "token_type", "Bearer", "expires_in", ttl,
                "nickname", s(user, "nickname"), "avatar", s(user, "avatar"), "sex", l(user, "sex"), "scope", "user");
    }

    /** The user with this mobile; a new one (as the first login or a gift registers it) when asked. */
    private JsonObject userByMobile(String mobile, boolean create) {
        JsonObject user = db.first("users", o -> mobile.equals(s(o, "mobile")));
        if (user == null && create) {
            user = db.insert("users", o("mobile", mobile, "nickname", "用户" + mobile.substring(7), "sex", 0,
                    "create_time", now()));
        }
        return user;
    }

    long userOf(JsonObject b) throws ApiError {
        if (b.has("user_id")) {
            return l(b, "user_id");
        }
        JsonObject sess = session(s(b, "token"));
        if (sess == null) {
            throw bad(4000010, "user_id or token needed");
        }
        return l(sess, "user_id");
    }

    private long config(String key, long def) {
        return server.db.config.has(key) ? l(server.db.config, key) : def;
    }

    // ---- user ----

    private Object userDetail(Req r) {
        JsonObject u = r.user;
        String fields = r.q("fields") == null || r.q("fields").isEmpty() ? "basic" : r.q("fields");
        JsonObject out = o("creation_num", db.where("creations", c -> l(c, "creator_uid") == r.uid).size(),
                "creation_favorite_num", db.where("creation_likes", c -> l(c, "user_id") == r.uid).size());
        for (String f : fields.split(",")) {
            switch (f.trim()) {
                case "basic":
                    out.add("basic", o("id", r.uid, "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                            "sex", l(u, "sex"), "jobs", u.has("jobs") ? u.get("jobs") : new JsonArray()));
                    break;
                case "location":
                    out.add("location", u.has("location") ? u.get("location") : new JsonObject());
                    break;
                case "verification":
                    // No application yet: an empty record (id 0), which the app shows as not verified.
                    JsonObject v = db.first("verifications", o -> l(o, "user_id") == r.uid);
                    out.add("verification", v != null ? v : new JsonObject());
                    break;
                case "new":
                    out.add("new", o("booking_time", String.valueOf(latest(r.uid, "reservations", "invitations")),
                            "home_time", String.valueOf(latest(r.uid, "schedules")),
                            "passbook_time", String.valueOf(latest(r.uid, "coupons", "vipcards"))));
                    break;
                case "birth":
                case "private":
                    JsonObject priv = out.has("private") ? out.getAsJsonObject("private") : new JsonObject();
                    if (u.has("birth")) {
                        priv.add("birth", u.get("birth"));
                    }
                    priv.add("mobile", o("num", s(u, "mobile"), "verified", 1, "visible", 0));
                    priv.add("email", o("address", s(u, "email"), "verified", 0, "visible", 0));
                    priv.add("realname", o("name", s(u, "realname"), "visible", 0));
                    priv.add("password", o("status", 0));
                    priv.add("wechat", o("uid", s(u, "wechat_uid"), "verified", u.has("wechat_uid") ? 1 : 0, "visible", 0));
                    out.add("private", priv);
                    break;
                default:
            }
        }
        return out;
    }

    /** The newest create_time among the user's rows of the given tables. */
    private long latest(long uid, String... tables) {
        long t = 0;
        for (String table : tables) {
            for (JsonObject o : db.where(table, x -> l(x, "user_id") == uid)) {
                t = Math.max(t, l(o, "create_time"));
            }
        }
        return t;
    }

    private Object saveUser(Req r) throws ApiError {
        JsonObject b = r.obj();
        JsonObject u = r.user;
        String nickname = s(b, "nickname");
        if (nickname != null) {
            if (nickname.trim().isEmpty() || nickname.length() > 20) {
                throw bad(2001001, "昵称需为1到20个字");
            }
            u.addProperty("nickname", nickname);
        }
        for (String k : new String[] {"avatar", "sex", "jobs", "birth"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) {
                u.add(k, b.get(k));
            }
        }
        JsonObject loc = b.has("location") && b.get("location").isJsonObject() ? b.getAsJsonObject("location") : null;
        String cityId = b.has("city_id") ? s(b, "city_id") : loc == null ? null : s(loc, "city_id");
        if (cityId != null) {
            if (db.first("cities", c -> cityId.equals(s(c, "citycode"))) == null) {
                throw bad(2001002, "城市不存在");
            }
            JsonObject merged = u.has("location") ? u.getAsJsonObject("location") : new JsonObject();
            if (loc != null) {
                for (Map.Entry<String, JsonElement> e : loc.entrySet()) {
                    merged.add(e.getKey(), e.getValue());
                }
            }
            merged.addProperty("city_id", cityId);
            u.add("location", merged);
        }
        return new JsonObject();
    }

    private Object applyVerification(Req r) throws ApiError {
        JsonObject b = r.obj();
        if (s(b, "name") == null || s(b, "name").trim().isEmpty()) {
            throw bad(2002001, "请填写姓名");
        }
        db.all("verifications").removeIf(o -> l(o, "user_id") == r.uid);
        b.remove("id");
        b.addProperty("user_id", r.uid);
        b.addProperty("status", 0);
        b.addProperty("create_time", now());
        return db.insert("verifications", b);
    }

    private Object feedback(Req r) throws ApiError {
        JsonObject b = r.obj();
        if (s(b, "content") == null || s(b, "content").trim().isEmpty()) {
            throw bad(2002002, "请填写反馈内容");
        }
        return db.insert("feedbacks", o("user_id", r.uid, "content", s(b, "content"), "contact", s(b, "contact"),
                "create_time", now()));
    }

    private Object cities(Req r) {
        String key = r.q("key") == null ? "" : r.q("key").toLowerCase();
        List<JsonObject> out = db.where("cities", c ->
                (!"1".equals(r.q("enable")) || l(c, "enable") == 1)
                        && (r.q("hot") == null || String.valueOf(l(c, "hot")).equals(r.q("hot")))
                        && (key.isEmpty() || s(c, "cityname").contains(key) || s(c, "pinyin").startsWith(key)
                        || s(c, "py").startsWith(key)));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject c : out) {
            views.add(cityView(c));
        }
        return arr(views);
    }

    private static JsonObject cityView(JsonObject c) {
        return Db.without(c, "latitude", "longitude", "radius_km", "climate");
    }

    /** The city whose area holds the point (nearest centre first). */
    private Object locateCity(Req r) throws ApiError {
        JsonObject b = r.obj();
        double lat = d(b, "latitude");
        double lng = d(b, "longitude");
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject c : db.all("cities")) {
            double km = distanceKm(lat, lng, d(c, "latitude"), d(c, "longitude"));
            if (km <= d(c, "radius_km") && km < bestKm) {
                best = c;
                bestKm = km;
            }
        }
        if (best == null) {
            throw bad(2004001, "当前位置不在服务城市内");
        }
        return cityView(best);
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject noticeState(JsonObject user, int type) {
        JsonObject n = user.has("notices") ? user.getAsJsonObject("notices") : new JsonObject();
        return o("type", type, "status", n.has(String.valueOf(type)) ? l(n, String.valueOf(type)) : 1);
    }

    private Object saveNotice(Req r) throws ApiError {
        JsonObject b = r.obj();
        if (!b.has("type") || !b.has("status")) {
            throw bad(2002003, "缺少 type 或 status");
        }
        JsonObject n = r.user.has("notices") ? r.user.getAsJsonObject("notices") : new JsonObject();
        n.addProperty(String.valueOf(l(b, "type")), l(b, "status"));
        r.user.add("notices", n);
        return noticeState(r.user, (int) l(b, "type"));
    }

    /** The newest version for the channel when it is newer than the client's; else 404. */
    private Object upgrade(Req r) throws ApiError {
        JsonObject b = r.obj();
        long have = l(b, "version");
        String channel = s(b, "channel");
        JsonObject newest = null;
        for (JsonObject v : db.all("versions")) {
            boolean forChannel = !v.has("channels") || channel == null || v.getAsJsonArray("channels").contains(new JsonPrimitive(channel));
            if (forChannel && l(v, "inner_version") > have && (newest == null || l(v, "inner_version") > l(newest, "inner_version"))) {
                newest = v;
            }
        }
        if (newest == null) {
            throw new ApiError(404, 2005001, "已是最新版本");
        }
        JsonObject out = Db.without(newest, "channels");
        out.addProperty("download_url", r.base() + "/download/customer-" + s(newest, "current_version") + ".apk");
        return out;
    }

    Object download(String name) throws ApiError {
        for (JsonObject v : db.all("versions")) {
            if (name.equals("customer-" + s(v, "current_version") + ".apk")) {
                // Unlike the app's real update server, which serves the package the app installs,
                // this stub answers with the version row as JSON text, even though the content
                // type names an Android package.
                return new Raw(200, "application/vnd.android.package-archive", v.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        throw missing("安装包");
    }

    /** Entering a salon (status 2) records the visit and opens a shake when the brand runs one. */
    private Object ibeacon(Req r) throws ApiError {
        JsonObject b = r.obj();
        JsonObject beacon = db.get("ibeacons", l(b, "shop_ibeacon_id"));
        if (beacon == null) {
            throw missing("iBeacon");
        }
        JsonObject salon = salon(l(beacon, "salon_id"));
        long status = l(b, "status");
        JsonObject visit = db.first("visits", v -> l(v, "user_id") == r.uid && l(v, "salon_id") == l(salon, "id"));
        if (visit == null) {
            visit = db.insert("visits", o("user_id", r.uid, "salon_id", l(salon, "id"), "create_time", now()));
        }
        visit.addProperty(status == 2 ? "last_time" : "leave_time", now());
        JsonObject brand = brand(l(salon, "brand_id"));
        if (status == 2 && brand.has("shake_awards")) {
            long today = Db.todayStart();
            JsonObject open = db.first("shakes", sh -> l(sh, "user_id") == r.uid && l(sh, "salon_id") == l(salon, "id")
                    && l(sh, "create_time") >= today);
            if (open == null) {
                String vcode = String.format("%04d", StubServer.RANDOM.nextInt(10000));
                JsonObject shake = db.insert("shakes", o("user_id", r.uid, "salon_id", l(salon, "id"),
                        "brand_id", l(brand, "id"), "vcode", vcode, "status", 0, "create_time", now()));
                server.push.notify(r.uid, "shake_notice", o("id", l(shake, "id"), "vcode", vcode, "user_id", r.uid,
                        "salon_id", l(salon, "id"), "alert", "欢迎光临" + s(salon, "name") + "，摇一摇有惊喜！"));
            }
        }
        return new JsonObject();
    }

    private Object uploadMac(Req r) throws ApiError {
        String mac = s(r.obj(), "mac");
        if (mac == null || mac.isEmpty()) {
            throw bad(2002004, "缺少 mac");
        }
        r.user.addProperty("mac", mac);
        return new JsonObject();
    }

    // ---- schedules, weather ----

    private Object addSchedule(Req r) throws ApiError {
        JsonObject b = r.obj();
        long start = l(b, "start_time");
        long end = l(b, "end_time");
        if (start <= 0 || (end > 0 && end < start)) {
            throw bad(2006001, "日程时间不正确");
        }
        if (l(b, "salon_id") > 0 && db.get("salons", l(b, "salon_id")) == null) {
            throw missing("门店");
        }
        b.remove("id");
        b.addProperty("user_id", r.uid);
        b.addProperty("create_time", now());
        if (!b.has("type") || l(b, "type") == 0) {
            b.addProperty("type", 4);
        }
        return scheduleView(db.insert("schedules", b));
    }

    private Object deleteSchedule(Req r) throws ApiError {
        JsonObject sch = own("schedules", r.p(1), r.uid, "日程");
        db.all("schedules").remove(sch);
        return new JsonObject();
    }

    /** The user's own schedules plus the bookings and open invitations in the window. */
    private Object schedules(Req r) throws ApiError {
        long from = r.ql("start_time", 0);
        long to = r.ql("end_time", Long.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sch : db.where("schedules", x -> l(x, "user_id") == r.uid)) {
            if (l(sch, "start_time") <= to && Math.max(l(sch, "end_time"), l(sch, "start_time")) >= from) {
                out.add(scheduleView(sch));
            }
        }
        for (JsonObject res : db.where("reservations", x -> l(x, "user_id") == r.uid && l(x, "status") == 0)) {
            if (l(res, "start_time") <= to && l(res, "end_time") >= from) {
                JsonObject salon = salon(l(res, "salon_id"));
                out.add(o("id", 0, "type", 1, "type_desc", "预约", "eid", l(res, "id"),
                        "content", "预约" + s(row("services", l(res, "service_id")), "name") + "，" + s(salon, "name"),
                        "start_time", l(res, "start_time"), "end_time", l(res, "end_time"), "remind_time", 0,
                        "salon_id", l(salon, "id"), "salon", salonView(salon), "brand", brandView(brand(l(salon, "brand_id"))),
                        "create_time", l(res, "create_time")));
            }
        }
        for (JsonObject inv : db.where("invitations", x -> l(x, "user_id") == r.uid && l(x, "status") == 0)) {
            if (l(inv, "start_time") <= to && l(inv, "end_time") >= from) {
                JsonObject salon = salon(l(inv, "salon_id"));
                out.add(o("id", 0, "type", 2, "type_desc", "邀约", "eid", l(inv, "id"), "content", s(salon, "name") + "邀请您到店",
                        "start_time", l(inv, "start_time"), "end_time", l(inv, "end_time"), "remind_time", 0,
                        "salon_id", l(salon, "id"), "salon", salonView(salon), "brand", brandView(brand(l(salon, "brand_id"))),
                        "create_time", l(inv, "create_time")));
            }
        }
        out.sort(Comparator.comparingLong(x -> l(x, "start_time")));
        return arr(out);
    }

    private JsonObject scheduleView(JsonObject sch) throws ApiError {
        JsonObject v = Db.without(sch, "user_id", "reminded");
        JsonObject salon = db.get("salons", l(sch, "salon_id"));
        if (salon != null) {
            v.add("salon", salonView(salon));
            v.add("brand", brandView(brand(l(salon, "brand_id"))));
        }
        v.add("createUser", userBrief(db.get("users", l(sch, "user_id"))));
        return v;
    }

    /** Sends user_shedule for each own schedule whose remind time has come, when reminders are on. */
    int remindDueSchedules() {
        int n = 0;
        for (JsonObject sch : db.all("schedules")) {
            long remind = l(sch, "remind_time");
            if (remind <= 0 || remind > now() || sch.has("reminded")) {
                continue;
            }
            sch.addProperty("reminded", now());
            JsonObject user = db.get("users", l(sch, "user_id"));
            if (user != null && l(noticeState(user, 1), "status") == 1) {
                server.push.notify(l(user, "id"), "user_shedule", o("id", l(sch, "id"), "alert",
                        s(sch, "content") == null || s(sch, "content").isEmpty() ? "您有一个日程即将开始" : s(sch, "content")));
                n++;
            }
        }
        return n;
    }

    /** The city's weather for the date from its climate list; the almanac line is the day's stem-branch. */
    private Object weather(Req r) throws ApiError {
        String cityId = r.q("city_id") != null ? r.q("city_id")
                : r.user.has("location") ? s(r.user.getAsJsonObject("location"), "city_id") : null;
        JsonObject city = cityId == null ? null : db.first("cities", c -> cityId.equals(s(c, "citycode")));
        if (city == null || !city.has("climate")) {
            throw missing("城市天气");
        }
        Calendar cal = Calendar.getInstance();
        String date = r.q("date");
        if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            cal.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                    Integer.parseInt(date.substring(8, 10)), 12, 0, 0);
        }
        JsonArray climate = city.getAsJsonArray("climate");
        String weather = climate.get(cal.get(Calendar.DAY_OF_YEAR) % climate.size()).getAsString();
        Calendar base = Calendar.getInstance();
        base.set(1900, Calendar.JANUARY, 1, 12, 0, 0);
        long days = Math.round((cal.getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);
        int idx = (int) ((days + 10) % 60);
        String almanac = "甲乙丙丁戊己庚辛壬癸".charAt(idx % 10) + "" + "子丑寅卯辰巳午未申酉戌亥".charAt(idx % 12) + "日";
        String fields = r.q("fields") == null ? "weather,almanac" : r.q("fields");
        return o("weather", fields.contains("weather") ? s(city, "cityname") + " " + weather : null,
                "almanac", fields.contains("almanac") ? almanac : null);
    }

    // ---- works ----

    private Object creations(Req r) {
        String city = r.m.group(1);
        String key = r.q("key");
        long kind = r.ql("kind_id", -1);
        long child = r.ql("child_kind_id", -1);
        List<JsonObject> hits = db.where("creations", c -> {
            JsonObject salon = db.get("salons", l(c, "salon_id"));
            return l(c, "status") == 1 && salon != null && city.equals(s(salon, "citycode"))
                    && (kind < 0 || l(c, "kind_id") == kind) && (child < 0 || l(c, "child_kind_id") == child)
                    && (key == null || s(c, "desc").contains(key) || c.getAsJsonArray("tags").contains(new JsonPrimitive(key)));
        });
        hits.sort((a, b) -> Long.compare(l(b, "creater_time"), l(a, "creater_time")));
        long size = Math.max(1, r.ql("size", 10));
        long page = Math.max(1, r.ql("page", 1));
        List<JsonObject> data = new ArrayList<>();
        for (int i = (int) ((page - 1) * size); i < hits.size() && i < page * size; i++) {
            JsonObject c = hits.get(i);
            data.add(o("basic", Db.without(c, "like_num", "comment_num", "share_num", "tags", "kind_id", "child_kind_id"),
                    "like_num", l(c, "like_num"), "comment_num", l(c, "comment_num"), "share_num", l(c, "share_num")));
        }
        return o("data", arr(data), "total", hits.size());
    }

    /** The ten tags most used by the works. */
    private Object keywords(Req r) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonObject c : db.all("creations")) {
            for (JsonElement t : c.getAsJsonArray("tags")) {
                count.merge(t.getAsString(), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(count.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (int i = 0; i < sorted.size() && i < 10; i++) {
            out.add(sorted.get(i).getKey());
        }
        return out;
    }

    // ---- lookups and views ----

    private JsonObject row(String table, long id) throws ApiError {
        JsonObject o = db.get(table, id);
        if (o == null) {
            throw missing(table);
        }
        return o;
    }

    /** The row of the table that belongs to the user; another user's row is missing too. */
    private JsonObject own(String table, long id, long uid, String what) throws ApiError {
        JsonObject o = db.get(table, id);
        if (o == null || l(o, "user_id") != uid) {
            throw missing(what);
        }
        return o;
    }

    private JsonObject salon(long id) throws ApiError {
        JsonObject o = db.get("salons", id);
        if (o == null) {
            throw missing("门店");
        }
        return o;
    }

    private JsonObject brand(long id) throws ApiError {
        JsonObject o = db.get("brands", id);
        if (o == null) {
            throw missing("品牌");
        }
        return o;
    }

    private JsonObject salonOf(long brandId, long salonId) throws ApiError {
        JsonObject salon = salon(salonId);
        if (l(salon, "brand_id") != brandId) {
            throw missing("门店");
        }
        return salon;
    }

    /** The logo goes out as a full photo address: the visit history shows it as it comes (TransactionAdapter). */
    JsonObject brandView(JsonObject b) {
        return o("id", l(b, "id"), "name", s(b, "name"), "logo", "http://127.0.0.1:" + server.httpPort() + "/photos/" + s(b, "logo") + ".jpg",
                "app_type", l(b, "app_type"),
                "communicate_id", l(b, "communicate_id"), "industry", db.get("industries", l(b, "industry_id")));
    }

    JsonObject salonView(JsonObject s) {
        JsonObject v = Db.without(s, "brand_id", "citycode", "reservation_score");
        v.add("brand", brandView(db.get("brands", l(s, "brand_id"))));
        return v;
    }

    private JsonObject workerView(JsonObject w) {
        return w == null ? null : o("id", l(w, "id"), "nickname", s(w, "nickname"), "realname", s(w, "realname"), "avatar", s(w, "avatar"));
    }

    private JsonObject serviceView(JsonObject sv) {
        return sv == null ? null : o("id", l(sv, "id"), "name", s(sv, "name"), "price", sv.get("price"),
                "service_kind", db.get("service_kinds", l(sv, "kind_id")));
    }

    private JsonObject userBrief(JsonObject u) {
        return u == null ? null : o("id", l(u, "id"), "nickname", s(u, "nickname"), "photo_id", s(u, "avatar"),
                "avatar", s(u, "avatar"), "sex", l(u, "sex"));
    }

    private List<JsonObject> named(String table, List<Long> idList) {
        List<JsonObject> out = new ArrayList<>();
        for (Long id : idList) {
            JsonObject x = db.get(table, id);
            if (x != null) {
                out.add(o("id", id, "name", s(x, "name"), "price", x.get("price")));
            }
        }
        return out;
    }

    JsonObject couponKindView(JsonObject k) {
        JsonObject v = Db.without(k, "accumulation_services", "accumulation_productions", "minimum_services");
        v.add("accumulation_services", arr(named("services", ids(k, "accumulation_services"))));
        v.add("accumulation_productions", arr(named("products", ids(k, "accumulation_productions"))));
        v.add("minimum_services", arr(named("services", ids(k, "minimum_services"))));
        return v;
    }

    // ---- members (the user's card at a brand) and score ----

    private JsonObject member(long uid, long brandId) {
        return db.first("members", m -> l(m, "user_id") == uid && l(m, "brand_id") == brandId);
    }

    /** The user's customer record at the brand, made on first contact with one of its salons. */
    private JsonObject ensureMember(long uid, JsonObject salon) {
        long brandId = l(salon, "brand_id");
        JsonObject m = member(uid, brandId);
        if (m == null) {
            JsonObject u = db.get("users", uid);
            int sort = db.where("members", x -> l(x, "user_id") == uid).size() + 1;
            m = db.insert("members", o("user_id", uid, "brand_id", brandId, "default_salon_id", l(salon, "id"),
                    "name", s(u, "nickname"), "score", 0, "status", 1, "sort", sort, "create_time", now()));
        }
        return m;
    }

    private void addScore(JsonObject member, long delta, String reason) {
        member.addProperty("score", l(member, "score") + delta);
        member.addProperty("score_time", now());
        db.insert("score_logs", o("user_id", l(member, "user_id"), "brand_id", l(member, "brand_id"), "change", delta,
                "reason", reason, "create_time", now()));
    }

    JsonObject customer(long uid, JsonObject salon) {
        JsonObject m = ensureMember(uid, salon);
        JsonObject u = db.get("users", uid);
        JsonObject birth = u.has("birth") ? u.getAsJsonObject("birth") : new JsonObject();
        StringBuilder jobs = new StringBuilder();
        for (Long j : ids(u, "jobs")) {
            jobs.append(jobs.length() > 0 ? "," : "").append(j);
        }
        JsonObject userinfo = o("id", uid, "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "sex", l(u, "sex"),
                "jobs", jobs.toString(), "city_id", u.has("location") ? l(u.getAsJsonObject("location"), "city_id") : 0,
                "birth_year", l(birth, "year"), "birth_month", l(birth, "month"), "birth_day", l(birth, "day"),
                "birth_is_lunar", l(birth, "is_lunar"), "birth_show_year", l(birth, "show_year"));
        return o("id", l(m, "id"), "mobile", s(u, "mobile"), "name", s(m, "name"), "sex", l(u, "sex"),
                "age_bracket", l(m, "age_bracket"), "avatar", s(u, "avatar"), "desc", s(m, "desc"),
                "birthday", birth.has("month") ? l(birth, "month") + "-" + l(birth, "day") : null,
                "userinfo", userinfo, "hairinfo", m.get("hairinfo"), "score", o("total", l(m, "score")),
                "info_dagree", m.has("hairinfo") ? 100 : 50);
    }

    // ---- booking ----

    private boolean couponUsable(JsonObject c, long t) {
        JsonObject k = db.get("coupon_kinds", l(c, "kind_id"));
        return l(c, "status") == 0 && k != null && l(k, "start_time") <= t && l(k, "end_time") >= t;
    }

    /** The user's usable stored-value cards and coupons at the brand. */
    private Object enableCards(Req r) throws ApiError {
        long brandId = r.ql("brand_id", 0);
        JsonObject m = db.get("members", r.ql("customer_id", 0));
        if (m == null || l(m, "user_id") != r.uid || l(m, "brand_id") != brandId) {
            throw missing("顾客");
        }
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject card : db.where("vipcards", c -> l(c, "user_id") == r.uid && l(c, "brand_id") == brandId && d(c, "balance") > 0)) {
            data.add(o("id", l(card, "id"), "kind", o("id", l(card, "id"), "name", s(card, "name"), "type", 1,
                    "worth", d(card, "balance"))));
        }
        for (JsonObject c : db.where("coupons", c -> l(c, "user_id") == r.uid && l(c, "brand_id") == brandId && couponUsable(c, now()))) {
            data.add(o("id", l(c, "id"), "kind", couponKindView(db.get("coupon_kinds", l(c, "kind_id")))));
        }
        return o("total", data.size(), "data", arr(data));
    }

    private Object salonScore(Req r) throws ApiError {
        JsonObject salon = salon(r.ql("salon_id", 0));
        return o("num", l(salon, "reservation_score"), "total", l(ensureMember(r.uid, salon), "score"));
    }

    private Object bookingSummary(Req r) {
        return o("reservation_num", db.where("reservations", x -> l(x, "user_id") == r.uid && l(x, "status") == 0
                        && l(x, "end_time") >= now()).size(),
                "invitation_num", db.where("invitations", x -> l(x, "user_id") == r.uid && l(x, "status") == 0
                        && l(x, "end_time") >= now()).size());
    }

    /** The stylist's bookings at the salon over the coming seven days. */
    private Object week(Req r) throws ApiError {
        long salonId = salon(r.ql("salon_id", 0)).get("id").getAsLong();
        long worker = r.ql("worker_id", 0);
        long from = Db.todayStart();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : db.where("reservations", x -> l(x, "salon_id") == salonId && l(x, "worker_id") == worker
                && l(x, "status") >= 0 && l(x, "start_time") >= from && l(x, "start_time") < from + 7 * 86400)) {
            JsonObject u = db.get("users", l(res, "user_id"));
            JsonObject m = member(l(res, "user_id"), l(salon(salonId), "brand_id"));
            out.add(o("id", l(res, "id"), "create_time", l(res, "create_time"), "start_time", l(res, "start_time"),
                    "end_time", l(res, "end_time"), "salon_id", salonId, "worker_id", worker, "service_id", l(res, "service_id"),
                    "user_id", l(res, "user_id"), "customer_id", m == null ? 0 : l(m, "id"), "status", l(res, "status"),
                    "score", l(res, "score"), "source", 1,
                    "customer", o("id", m == null ? 0 : l(m, "id"), "name", m != null ? s(m, "name") : s(u, "nickname"))));
        }
        return arr(out);
    }

    private Object services(Req r) throws ApiError {
        salonOf(r.p(1), r.p(2));
        boolean publicOnly = "0".equals(r.q("private"));
        List<JsonObject> list = db.where("services", sv -> l(sv, "brand_id") == r.p(1) && (!publicOnly || l(sv, "private") == 0));
        list.sort(Comparator.comparingLong((JsonObject sv) -> l(sv, "kind_id")).thenComparingLong(sv -> l(sv, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sv : list) {
            out.add(serviceView(sv));
        }
        return arr(out);
    }

    /** Each salon the user has booked, been served at or walked into, newest first. */
    private List<JsonObject> salonHistory(long uid) {
        Map<Long, long[]> times = new LinkedHashMap<>();
        String[][] sources = {{"reservations", "create_time"}, {"transactions", "create_time"}, {"visits", "last_time"}};
        for (String[] src : sources) {
            for (JsonObject x : db.where(src[0], y -> l(y, "user_id") == uid)) {
                long t = l(x, src[1]) > 0 ? l(x, src[1]) : l(x, "create_time");
                long[] ft = times.computeIfAbsent(l(x, "salon_id"), k -> new long[] {t, t});
                ft[0] = Math.min(ft[0], t);
                ft[1] = Math.max(ft[1], t);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, long[]> e : times.entrySet()) {
            JsonObject salon = db.get("salons", e.getKey());
            if (salon != null) {
                out.add(o("id", e.getKey(), "create_time", e.getValue()[0], "last_time", e.getValue()[1],
                        "lastTime", e.getValue()[1], "salon", salonView(salon)));
            }
        }
        out.sort((a, b) -> Long.compare(l(b, "last_time"), l(a, "last_time")));
        return out;
    }

    private Object recentSalon(Req r) {
        List<JsonObject> h = salonHistory(r.uid);
        return h.isEmpty() ? o("id", 0) : Db.without(h.get(0), "lastTime");
    }

    private Object salonRecords(Req r) {
        long before = r.ql("last_time", 0);
        long size = r.ql("size", 20);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : salonHistory(r.uid)) {
            if ((before <= 0 || l(x, "last_time") < before) && out.size() < size) {
                out.add(Db.without(x, "last_time"));
            }
        }
        return arr(out);
    }

    private Object stylists(Req r) throws ApiError {
        JsonObject salon = salonOf(r.ql("brand_id", 0), r.ql("salon_id", 0));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : db.where("workers", x -> l(x, "salon_id") == l(salon, "id") && l(x, "status") == 1)) {
            JsonObject v = Db.without(w, "salon_id");
            v.addProperty("reservation_total", String.valueOf(db.where("reservations",
                    x -> l(x, "worker_id") == l(w, "id") && l(x, "status") >= 0).size()));
            out.add(v);
        }
        return arr(out);
    }

    private JsonObject orderView(JsonObject res) {
        return o("id", l(res, "id"), "create_time", l(res, "create_time"), "start_time", l(res, "start_time"),
                "end_time", l(res, "end_time"), "status", l(res, "status"), "salon", salonView(db.get("salons", l(res, "salon_id"))),
                "service", serviceView(db.get("services", l(res, "service_id"))), "worker", workerView(db.get("workers", l(res, "worker_id"))));
    }

    /** Open bookings (not yet served), newest first, paged by last_id. */
    private Object reservations(Req r) {
        long lastId = r.ql("last_id", 0);
        long size = r.ql("size", 20);
        List<JsonObject> open = db.where("reservations", x -> l(x, "user_id") == r.uid && l(x, "status") == 0);
        open.sort((a, b) -> Long.compare(l(b, "id"), l(a, "id")));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject res : open) {
            if ((lastId <= 0 || l(res, "id") < lastId) && page.size() < size) {
                page.add(orderView(res));
            }
        }
        return o("data", arr(page), "total", open.size());
    }

    /** A booking: a stylist of the salon, a service of its brand, a free future slot and the score it costs. */
    private Object reserve(Req r) throws ApiError {
        JsonObject b = r.obj();
        JsonObject salon = salon(l(b, "salon_id"));
        JsonObject worker = db.get("workers", l(b, "worker_id"));
        if (worker == null || l(worker, "salon_id") != l(salon, "id") || l(worker, "status") != 1) {
            throw bad(3001001, "该发型师不在此门店");
        }
        JsonObject service = db.get("services", l(b, "service_id"));
        if (service == null || l(service, "brand_id") != l(salon, "brand_id")) {
            throw bad(3001002, "该门店没有此项目");
        }
        long start = l(b, "start_time");
        long end = l(b, "end_time");
        if (end <= start || end <= now()) {
            throw bad(3001003, "请选择未来的时间段");
        }
        long capacity = config("slot_capacity", 2);
        if (db.where("reservations", x -> l(x, "worker_id") == l(worker, "id") && l(x, "start_time") == start && l(x, "status") >= 0).size() >= capacity) {
            throw bad(3001004, "该时段已约满");
        }
        if (db.first("reservations", x -> l(x, "user_id") == r.uid && l(x, "start_time") == start && l(x, "status") == 0) != null) {
            throw bad(3001005, "您在该时段已有预约");
        }
        JsonObject invitation = null;
        if (l(b, "invitation_id") > 0) {
            invitation = db.get("invitations", l(b, "invitation_id"));
            if (invitation == null || l(invitation, "user_id") != r.uid || l(invitation, "status") != 0) {
                throw bad(3001006, "邀约已失效");
            }
        }
        JsonObject m = ensureMember(r.uid, salon);
        long cost = l(salon, "reservation_score");
        if (l(m, "score") < cost) {
            throw bad(3001007, "积分不够");
        }
        if (cost > 0) {
            addScore(m, -cost, "预约" + s(salon, "name"));
        }
        if (invitation != null) {
            invitation.addProperty("status", 1);
        }
        JsonObject res = db.insert("reservations", o("user_id", r.uid, "salon_id", l(salon, "id"), "worker_id", l(worker, "id"),
                "service_id", l(service, "id"), "start_time", start, "end_time", end, "status", 0, "score", cost,
                "invitation_id", invitation == null ? null : l(invitation, "id"), "create_time", now()));
        return orderView(res);
    }

    private JsonObject invitationView(JsonObject inv) {
        JsonObject salon = db.get("salons", l(inv, "salon_id"));
        List<JsonObject> coupons = new ArrayList<>();
        for (Long k : ids(inv, "coupon_kind_ids")) {
            JsonObject kind = db.get("coupon_kinds", k);
            if (kind != null) {
                coupons.add(o("id", k, "kind", couponKindView(kind)));
            }
        }
        return o("id", l(inv, "id"), "brand", brandView(db.get("brands", l(salon, "brand_id"))), "salon", salonView(salon),
                "coupons", arr(coupons), "create_time", l(inv, "create_time"), "start_time", l(inv, "start_time"),
                "end_time", l(inv, "end_time"), "sender_id", l(inv, "sender_id"), "status", l(inv, "status"));
    }

    /** The user's invitations but the refused ones: the app shows any other than accepted (1) as open. */
    private Object invitations(Req r) {
        List<JsonObject> list = db.where("invitations", x -> l(x, "user_id") == r.uid && l(x, "status") != 2);
        list.sort((a, b) -> Long.compare(l(b, "create_time"), l(a, "create_time")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject inv : list) {
            out.add(invitationView(inv));
        }
        return o("data", arr(out), "total", out.size());
    }

    private Object refuseInvitation(Req r) throws ApiError {
        JsonObject inv = own("invitations", l(r.obj(), "id"), r.uid, "邀约");
        if (l(inv, "status") != 0) {
            throw bad(3002001, "该邀约已处理");
        }
        inv.addProperty("status", 2);
        return new JsonObject();
    }

    private JsonObject transactionView(JsonObject t) {
        JsonObject salon = db.get("salons", l(t, "salon_id"));
        JsonObject worker = workerView(db.get("workers", l(t, "worker_id")));
        List<JsonObject> services = new ArrayList<>();
        for (Long id : ids(t, "service_ids")) {
            services.add(serviceView(db.get("services", id)));
        }
        // The app likes and comments a transaction by its "eid" (TransactionAdapter), so it carries the id too.
        return o("id", l(t, "id"), "eid", l(t, "id"), "brand", brandView(db.get("brands", l(salon, "brand_id"))),
                "salon", salonView(salon), "services", arr(services), "productions", arr(named("products", ids(t, "product_ids"))),
                "worker", worker, "worker_items", worker == null ? new JsonArray() : arr(Collections.singletonList(worker)),
                "create_time", l(t, "create_time"), "comment_status", l(t, "comment_status"), "liked", t.has("liked") && t.get("liked").getAsBoolean(),
                "mark_num", 0, "mark_score", 0, "payable", d(t, "payable"), "score", l(t, "score"));
    }

    private Object transactions(Req r) {
        List<JsonObject> list = db.where("transactions", x -> l(x, "user_id") == r.uid);
        list.sort((a, b) -> Long.compare(l(b, "create_time"), l(a, "create_time")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list) {
            out.add(transactionView(t));
        }
        return arr(out);
    }

    /** A like stays (the app offers no unlike for a visit); flag 1 is a new like, 0 one given before. */
    private Object likeTransaction(Req r) throws ApiError {
        JsonObject t = own("transactions", r.p(2), r.uid, "消费记录");
        boolean before = t.has("liked") && t.get("liked").getAsBoolean();
        t.addProperty("liked", true);
        return o("flag", before ? 0 : 1);
    }

    private Object commentTransaction(Req r) throws ApiError {
        JsonObject t = own("transactions", r.p(2), r.uid, "消费记录");
        String content = s(r.obj(), "content");
        if (content == null || content.trim().isEmpty()) {
            throw bad(3003001, "请填写评价内容");
        }
        if (l(t, "comment_status") != 0) {
            throw bad(3003002, "已评价过");
        }
        t.addProperty("comment_status", 1);
        t.addProperty("comment", content);
        return transactionView(t);
    }

    // ---- shake ----

    /** The prize comes round from the brand's award list, one step per shake the user had there. */
    private Object shake(Req r) throws ApiError {
        JsonObject sh = own("shakes", r.p(2), r.uid, "摇一摇");
        JsonObject b = r.obj();
        if (!s(sh, "vcode").equals(s(b, "vcode")) || l(b, "salon_id") != l(sh, "salon_id")) {
            throw bad(3004001, "验证码不正确");
        }
        if (now() - l(sh, "create_time") > config("shake_ttl", 1800)) {
            throw bad(3004002, "摇一摇已过期");
        }
        if (l(sh, "status") == 0) {
            JsonArray pool = brand(l(sh, "brand_id")).getAsJsonArray("shake_awards");
            int done = db.where("shakes", x -> l(x, "user_id") == r.uid && l(x, "brand_id") == l(sh, "brand_id") && l(x, "status") > 0).size();
            JsonObject award = pool.get(done % pool.size()).getAsJsonObject();
            sh.add("award", award);
            sh.addProperty("award_code", Long.toHexString(StubServer.RANDOM.nextLong()));
            sh.addProperty("status", 1);
        }
        JsonObject award = sh.getAsJsonObject("award");
        List<JsonObject> kinds = new ArrayList<>();
        JsonObject kind = db.get("coupon_kinds", l(award, "coupon_kind_id"));
        if (kind != null) {
            kinds.add(o("id", l(kind, "id"), "name", s(kind, "name"), "brand_id", l(kind, "brand_id"), "salons", String.valueOf(l(sh, "salon_id")),
                    "status", 1, "is_business", 0, "minmum_consumption", 0, "type", l(kind, "type"),
                    "startTime", l(kind, "start_time"), "endTime", l(kind, "end_time"), "remark", s(kind, "remark"), "appointed", 0));
        }
        return o("shake_id", l(sh, "id"), "award_id", l(award, "id"), "award_code", l(award, "id") == 0 ? "" : s(sh, "award_code"),
                "type", l(award, "type"), "send_score", l(award, "score"), "send_couponkinds", arr(kinds));
    }

    private Object fetchAward(Req r) throws ApiError {
        JsonObject sh = own("shakes", r.p(2), r.uid, "摇一摇");
        JsonObject b = r.obj();
        JsonObject award = sh.getAsJsonObject("award");
        if (l(sh, "status") != 1 || award == null || l(award, "id") == 0 || l(award, "id") != l(b, "award_id")
                || !s(sh, "award_code").equals(s(b, "award_code"))) {
            throw bad(3004003, "奖品无法领取");
        }
        JsonObject m = ensureMember(r.uid, salon(l(sh, "salon_id")));
        if (l(award, "score") > 0) {
            addScore(m, l(award, "score"), "摇一摇");
        }
        if (l(award, "coupon_kind_id") > 0) {
            db.insert("coupons", o("user_id", r.uid, "brand_id", l(sh, "brand_id"), "kind_id", l(award, "coupon_kind_id"),
                    "status", 0, "create_time", now()));
        }
        sh.addProperty("status", 2);
        return new JsonObject();
    }

    // ---- card package ----

    private JsonObject ownMember(Req r, long brandId) throws ApiError {
        JsonObject m = member(r.uid, brandId);
        if (m == null) {
            throw missing("会员卡");
        }
        return m;
    }

    private List<JsonObject> ownCoupons(long uid, long brandId) {
        List<JsonObject> out = db.where("coupons", c -> l(c, "user_id") == uid && l(c, "brand_id") == brandId && couponUsable(c, now()));
        out.sort((a, b) -> Long.compare(l(b, "create_time"), l(a, "create_time")));
        return out;
    }

    private JsonObject summary(String part, long uid, long brandId, JsonObject m) {
        switch (part) {
            case "coupon_summary": {
                List<JsonObject> coupons = ownCoupons(uid, brandId);
                long latest = 0;
                int warning = 0;
                for (JsonObject c : coupons) {
                    latest = Math.max(latest, l(c, "create_time"));
                    if (l(db.get("coupon_kinds", l(c, "kind_id")), "end_time") < now() + 7 * 86400) {
                        warning++;
                    }
                }
                return o("total", coupons.size(), "latest_time", latest, "warning_end_time", warning);
            }
            case "vip_summary":
            case "recharge_summary": {
                List<JsonObject> cards = db.where("vipcards", c -> l(c, "user_id") == uid && l(c, "brand_id") == brandId);
                double money = 0;
                long latest = 0;
                int unbinded = 0;
                for (JsonObject c : cards) {
                    money += d(c, part.equals("vip_summary") ? "balance" : "recharged");
                    latest = Math.max(latest, Math.max(l(c, "create_time"), l(c, "update_time")));
                    unbinded += l(c, "binded") == 0 ? 1 : 0;
                }
                return o("total", cards.size(), "total_money", Math.round(money * 100) / 100.0, "latest_time", latest,
                        "unbinded", part.equals("vip_summary") ? unbinded : null);
            }
            case "consumptionrecord_summary": {
                List<JsonObject> ts = db.where("transactions", t -> l(t, "user_id") == uid && l(t, "brand_id") == brandId);
                long latest = 0;
                for (JsonObject t : ts) {
                    latest = Math.max(latest, l(t, "create_time"));
                }
                return o("total", ts.size(), "latest_time", latest);
            }
            default:
                return o("total", l(m, "score"), "latest_time", l(m, "score_time"));
        }
    }

    private JsonObject cardPackageView(JsonObject m, boolean withSalons) {
        long uid = l(m, "user_id");
        long brandId = l(m, "brand_id");
        JsonObject brand = db.get("brands", brandId);
        JsonObject v = o("id", brandId, "brand", brandView(brand), "default_salon", salonView(db.get("salons", l(m, "default_salon_id"))),
                "goods_empty", db.where("goods", g -> l(g, "brand_id") == brandId).isEmpty(), "goods_status", l(brand, "goods_status"));
        for (String part : new String[] {"coupon_summary", "vip_summary", "consumptionrecord_summary"}) {
            v.add(part, summary(part, uid, brandId, m));
        }
        if (withSalons) {
            v.add("salons", brandSalons(brandId));
        }
        return v;
    }

    private JsonArray brandSalons(long brandId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : db.where("salons", x -> l(x, "brand_id") == brandId)) {
            out.add(salonView(s));
        }
        return arr(out);
    }

    /** The user's shown cards in the user's order; brand_id narrows it to one brand. */
    private Object cardPackages(Req r) {
        long brandId = r.ql("brand_id", 0);
        boolean salons = r.q("fields") != null && r.q("fields").contains("salons");
        List<JsonObject> list = db.where("members", m -> l(m, "user_id") == r.uid && l(m, "status") != -1
                && (brandId == 0 || l(m, "brand_id") == brandId));
        list.sort(Comparator.comparingLong((JsonObject m) -> l(m, "sort")).thenComparingLong(m -> l(m, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list) {
            out.add(cardPackageView(m, salons));
        }
        return arr(out);
    }

    /** One card, with the parts "fields" asks for (the web pages also ask vipcards, scorerecords, grade). */
    private Object card(Req r) throws ApiError {
        long brandId = r.p(2);
        JsonObject m = ownMember(r, brandId);
        JsonObject brand = brand(brandId);
        String fields = r.q("fields") == null ? "brand" : r.q("fields");
        JsonObject v = o("id", brandId);
        for (String f : fields.split(",")) {
            String field = f.trim();
            switch (field) {
                case "brand":
                    v.add("brand", brandView(brand));
                    break;
                case "default_salon":
                    v.add("default_salon", salonView(db.get("salons", l(m, "default_salon_id"))));
                    break;
                case "salons":
                    v.add("salons", brandSalons(brandId));
                    break;
                case "vip_summary":
                case "coupon_summary":
                case "consumptionrecord_summary":
                case "score_summary":
                case "recharge_summary":
                    v.add(field, summary(field, r.uid, brandId, m));
                    break;
                case "first_checkin":
                    v.addProperty(field, db.first("checkins", c -> l(c, "user_id") == r.uid && l(c, "brand_id") == brandId) == null ? 1 : 0);
                    break;
                case "first_recommend":
                    v.addProperty(field, db.first("recommends", c -> l(c, "user_id") == r.uid && l(c, "brand_id") == brandId) == null ? 1 : 0);
                    break;
                case "checkinrecord_status":
                    v.addProperty(field, checkinStatus(r.uid, brand));
                    break;
                case "goods_status":
                    v.addProperty(field, l(brand, "goods_status"));
                    break;
                case "goods_empty":
                    v.addProperty(field, db.where("goods", g -> l(g, "brand_id") == brandId).isEmpty());
                    break;
                case "recommend_activity_status":
                    JsonObject rec = brand.getAsJsonObject("recommend");
                    v.addProperty(field, rec != null && l(rec, "begin_time") <= now() && l(rec, "end_time") >= now() ? 1 : 0);
                    break;
                case "pcouponitems":
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonObject c : ownCoupons(r.uid, brandId)) {
                        JsonObject kind = db.get("coupon_kinds", l(c, "kind_id"));
                        items.add(o("id", l(c, "id"), "create_time", l(c, "create_time"), "warned", l(c, "warned"),
                                "warning", l(kind, "end_time") < now() + 7 * 86400 ? 1 : 0,
                                "coupon", o("id", l(c, "id"), "is_new_only", l(kind, "is_new_only"), "status", l(c, "status"),
                                        "kind", couponKindView(kind))));
                    }
                    v.add(field, arr(items));
                    break;
                case "vipcards":
                    v.add(field, arr(db.where("vipcards", c -> l(c, "user_id") == r.uid && l(c, "brand_id") == brandId)));
                    break;
                case "scorerecords":
                    List<JsonObject> logs = db.where("score_logs", x -> l(x, "user_id") == r.uid && l(x, "brand_id") == brandId);
                    Collections.reverse(logs);
                    v.add(field, arr(logs));
                    break;
                case "grade":
                    v.add(field, grade(r.uid, brand));
                    break;
                default:
            }
        }
        return v;
    }

    /** The brand level the user's total spend there has reached, and the next one. */
    private JsonObject grade(long uid, JsonObject brand) {
        double spent = 0;
        for (JsonObject t : db.where("transactions", x -> l(x, "user_id") == uid && l(x, "brand_id") == l(brand, "id"))) {
            spent += d(t, "payable");
        }
        JsonObject now = null;
        JsonObject next = null;
        if (brand.has("levels")) {
            for (JsonElement e : brand.getAsJsonArray("levels")) {
                JsonObject lv = e.getAsJsonObject();
                if (d(lv, "min_money") <= spent) {
                    now = lv;
                } else if (next == null) {
                    next = lv;
                }
            }
        }
        return o("spent", spent, "level", now, "next", next);
    }

    private int checkinStatus(long uid, JsonObject brand) {
        if (l(brand, "checkin_score") <= 0) {
            return 2;
        }
        long today = Db.todayStart();
        return db.first("checkins", c -> l(c, "user_id") == uid && l(c, "brand_id") == l(brand, "id")
                && l(c, "created_time") >= today) != null ? 1 : 0;
    }

    private Object showOrHideCard(Req r) throws ApiError {
        JsonObject m = ownMember(r, r.p(2));
        JsonObject b = r.obj();
        if (!b.has("status")) {
            throw bad(4001001, "缺少 status");
        }
        m.addProperty("status", l(b, "status"));
        return new JsonObject();
    }

    private Object sortCards(Req r) throws ApiError {
        JsonElement body = r.json();
        if (!body.isJsonArray()) {
            throw bad(4001002, "需要卡的列表");
        }
        int i = 1;
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject m = member(r.uid, l(e.getAsJsonObject(), "id"));
            if (m != null) {
                m.addProperty("sort", i++);
            }
        }
        return new JsonObject();
    }

    private JsonObject ownCoupon(long uid, long id) throws ApiError {
        JsonObject c = db.get("coupons", id);
        if (c == null || l(c, "user_id") != uid || l(c, "status") == -1) {
            throw missing("优惠券");
        }
        return c;
    }

    private Object deleteCoupon(Req r) throws ApiError {
        ownCoupon(r.uid, l(r.obj(), "id")).addProperty("status", -1);
        return new JsonObject();
    }

    /** Hands an unused coupon to the owner of the mobile (a new user when nobody has it yet). */
    private Object giveCoupon(Req r) throws ApiError {
        JsonObject b = r.obj();
        JsonObject c = ownCoupon(r.uid, l(b, "coupon_id"));
        String mobile = s(b, "mobile");
        if (!isMobile(mobile)) {
            throw bad(4002001, "请输入正确的手机号码");
        }
        if (l(c, "status") != 0) {
            throw bad(4002002, "该券不能赠送");
        }
        JsonObject friend = userByMobile(mobile, true);
        if (l(friend, "id") == r.uid) {
            throw bad(4002003, "不能赠送给自己");
        }
        JsonObject salon = db.first("salons", x -> l(x, "brand_id") == l(c, "brand_id"));
        ensureMember(l(friend, "id"), salon);
        c.addProperty("user_id", l(friend, "id"));
        c.addProperty("given_by", r.uid);
        c.addProperty("create_time", now());
        return new JsonObject();
    }

    private Object checkin(Req r) throws ApiError {
        JsonObject salon = salon(l(r.obj(), "salon_id"));
        JsonObject brand = brand(l(salon, "brand_id"));
        JsonObject m = ownMember(r, l(brand, "id"));
        int status = checkinStatus(r.uid, brand);
        if (status == 2) {
            throw bad(4003001, "该店未开通签到");
        }
        if (status == 1) {
            throw bad(4003002, "今天已签到");
        }
        long score = l(brand, "checkin_score");
        addScore(m, score, "签到");
        return db.insert("checkins", o("user_id", r.uid, "brand_id", l(brand, "id"), "salon_id", l(salon, "id"),
                "score", score, "created_time", now()));
    }

    private JsonObject brandGoods(long brandId, long goodsId) throws ApiError {
        JsonObject g = db.get("goods", goodsId);
        if (g == null || l(g, "brand_id") != brandId) {
            throw missing("积分商品");
        }
        return g;
    }

    private JsonObject goodsView(JsonObject g, long uid) {
        JsonObject v = g.deepCopy();
        v.add("coupon_kind", couponKindView(db.get("coupon_kinds", l(g, "coupon_kind_id"))));
        v.addProperty("like", db.where("goods_likes", x -> l(x, "goods_id") == l(g, "id")).size());
        v.addProperty("liked", db.first("goods_likes", x -> l(x, "goods_id") == l(g, "id") && l(x, "user_id") == uid) != null);
        v.addProperty("comment_num", db.where("goods_comments", x -> l(x, "goods_id") == l(g, "id")).size());
        return v;
    }

    /** Points for coupons: takes goods score x num from the card and adds num coupons of the goods' kind. */
    private Object exchange(Req r) throws ApiError {
        JsonObject b = r.obj();
        long brandId = r.p(2);
        JsonObject g = brandGoods(brandId, l(b, "goods_id"));
        long num = l(b, "num");
        if (num <= 0) {
            throw bad(4004002, "兑换数量不正确");
        }
        JsonObject m = ownMember(r, brandId);
        if (l(b, "salon_id") > 0) {
            salonOf(brandId, l(b, "salon_id"));
        }
        long cost = l(g, "score") * num;
        if (l(m, "score") < cost) {
            throw bad(4004001, "积分不足");
        }
        addScore(m, -cost, "兑换" + s(db.get("coupon_kinds", l(g, "coupon_kind_id")), "name"));
        for (int i = 0; i < num; i++) {
            db.insert("coupons", o("user_id", r.uid, "brand_id", brandId, "kind_id", l(g, "coupon_kind_id"), "status", 0,
                    "create_time", now()));
        }
        g.addProperty("used", l(g, "used") + num);
        return o("retcode", 0, "data", l(m, "score"));
    }

    private Object goodsList(Req r) throws ApiError {
        brand(r.p(2));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : db.where("goods", x -> l(x, "brand_id") == r.p(2))) {
            out.add(goodsView(g, r.uid));
        }
        return arr(out);
    }

    private Object goodsDetail(Req r) throws ApiError {
        JsonObject v = goodsView(brandGoods(r.p(2), r.p(3)), r.uid);
        v.addProperty("share_url", r.base() + "/photos/" + s(v, "photo_id") + ".jpg");
        return v;
    }

    private JsonObject reviewView(JsonObject c) {
        return o("id", l(c, "id"), "content", s(c, "content"), "create_time", l(c, "create_time"), "goodsId", l(c, "goods_id"),
                "level", l(c, "level"), "user_id", l(c, "user_id"), "userinfo", userBrief(db.get("users", l(c, "user_id"))));
    }

    private Object goodsComments(Req r) throws ApiError {
        JsonObject g = brandGoods(r.p(2), r.p(3));
        long lastId = r.ql("last_id", 0);
        long size = r.ql("size", 20);
        List<JsonObject> all = db.where("goods_comments", c -> l(c, "goods_id") == l(g, "id") && (lastId <= 0 || l(c, "id") < lastId));
        all.sort((a, b) -> Long.compare(l(b, "id"), l(a, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) {
            if (out.size() < size) {
                out.add(reviewView(c));
            }
        }
        return arr(out);
    }

    private Object commentGoods(Req r) throws ApiError {
        JsonObject g = brandGoods(r.p(2), r.p(3));
        String content = s(r.obj(), "content");
        if (content == null || content.trim().isEmpty()) {
            throw bad(4005001, "请填写评论内容");
        }
        return reviewView(db.insert("goods_comments", o("goods_id", l(g, "id"), "user_id", r.uid, "content", content,
                "level", 5, "create_time", now())));
    }

    /** Likes the goods, or takes the like back: flag "gen" or "del". */
    private Object likeGoods(Req r) throws ApiError {
        JsonObject g = brandGoods(r.p(2), r.p(3));
        JsonObject like = db.first("goods_likes", x -> l(x, "goods_id") == l(g, "id") && l(x, "user_id") == r.uid);
        if (like != null) {
            db.all("goods_likes").remove(like);
            return o("flag", "del");
        }
        db.insert("goods_likes", o("goods_id", l(g, "id"), "user_id", r.uid, "create_time", now()));
        return o("flag", "gen");
    }

    /** The running marquee: its line and the page that tells about it. */
    private Object marquee(Req r) {
        JsonObject m = db.first("marquees", x -> l(x, "start_time") <= now() && l(x, "end_time") >= now());
        if (m == null) {
            return new JsonObject();
        }
        return o("id", l(m, "id"), "desc", s(m, "desc"), "title", s(m, "title"), "content", s(m, "content"),
                "start_time", l(m, "start_time"), "end_time", l(m, "end_time"),
                "url", r.base() + "/backend/cwebapp/" + s(server.db.config, "web_version") + "/view/activity.html?id=" + l(m, "id"));
    }

    /** The brand's recommend-a-friend activity as the salon runs it (type 2). */
    private Object recommendActivity(Req r) throws ApiError {
        JsonObject salon = salonOf(r.p(1), r.p(2));
        JsonObject rec = brand(r.p(1)).getAsJsonObject("recommend");
        if (rec == null || r.ql("type", 2) != l(rec, "type")) {
            throw new ApiError(404, 4006001, "该店暂无推荐有礼活动");
        }
        List<JsonObject> milestones = new ArrayList<>();
        for (JsonElement e : rec.getAsJsonArray("milestones")) {
            JsonObject ms = e.getAsJsonObject();
            List<JsonObject> kinds = new ArrayList<>();
            for (Long k : ids(ms, "coupon_kind_ids")) {
                JsonObject kind = db.get("coupon_kinds", k);
                kinds.add(o("id", k, "brand_id", l(kind, "brand_id"), "name", s(kind, "name"), "num_per_person", 1,
                        "remark", s(kind, "remark"), "start_time", l(kind, "start_time"), "end_time", l(kind, "end_time"),
                        "type", l(kind, "type"), "status", 1, "appointed", 0));
            }
            milestones.add(o("recommend_number", l(ms, "recommend_number"), "send_score", l(ms, "send_score"),
                    "recharge_money", d(ms, "recharge_money"), "send_couponkinds", arr(kinds)));
        }
        int sent = 0;
        for (JsonObject x : db.where("recommends", x -> l(x, "brand_id") == l(salon, "brand_id"))) {
            sent += l(recommendView(x), "success");
        }
        return o("id", l(rec, "id"), "salon_id", l(salon, "id"), "type", l(rec, "type"), "type_name", s(rec, "type_name"),
                "begin_time", l(rec, "begin_time"), "end_time", l(rec, "end_time"),
                "status", l(rec, "begin_time") <= now() && l(rec, "end_time") >= now() ? 1 : 0,
                "notify_type", l(rec, "notify_type"), "create_worker_id", l(rec, "create_worker_id"),
                "send_coupon_num", sent, "used_coupon_num", 0, "delete_coupon_num", 0, "recommend_milestones", arr(milestones));
    }

    /** A recommendation succeeds once the friend has become a customer of the brand. */
    private JsonObject recommendView(JsonObject rec) {
        JsonObject friend = db.first("users", u -> s(rec, "friend_mobile").equals(s(u, "mobile")));
        JsonObject m = friend == null ? null : member(l(friend, "id"), l(rec, "brand_id"));
        JsonObject v = rec.deepCopy();
        v.remove("user_id");
        v.remove("brand_id");
        v.addProperty("success", m != null ? 1 : 0);
        v.addProperty("updated_time", m != null ? l(m, "create_time") : l(rec, "created_time"));
        v.add("customer", o("id", m == null ? 0 : l(m, "id"), "mobile", s(rec, "friend_mobile"),
                "name", m != null ? s(m, "name") : s(rec, "friend_mobile"), "avatar", friend == null ? null : s(friend, "avatar")));
        return v;
    }

    private Object recommendRecords(Req r) {
        long salonId = r.ql("salon_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : db.where("recommends", x -> l(x, "user_id") == r.uid && (salonId == 0 || l(x, "salon_id") == salonId))) {
            out.add(recommendView(rec));
        }
        return arr(out);
    }

    private Object recommend(Req r) throws ApiError {
        JsonObject b = r.obj();
        JsonObject salon = salon(l(b, "salon_id"));
        String mobile = s(b, "friend_mobile");
        if (!isMobile(mobile)) {
            throw bad(4007001, "请输入正确的手机号码");
        }
        JsonObject friend = userByMobile(mobile, false);
        if (friend != null && (l(friend, "id") == r.uid || member(l(friend, "id"), l(salon, "brand_id")) != null)) {
            throw bad(4007002, "该好友已是本店顾客");
        }
        if (db.first("recommends", x -> l(x, "user_id") == r.uid && mobile.equals(s(x, "friend_mobile"))
                && l(x, "brand_id") == l(salon, "brand_id")) != null) {
            throw bad(4007003, "已推荐过该好友");
        }
        JsonObject rec = db.insert("recommends", o("user_id", r.uid, "brand_id", l(salon, "brand_id"), "salon_id", l(salon, "id"),
                "friend_mobile", mobile, "created_time", now()));
        return o("id", l(rec, "id"), "friend_mobile", mobile, "salon_id", l(salon, "id"), "created_time", l(rec, "created_time"));
    }

    private Object couponSms(Req r) throws ApiError {
        JsonObject c = db.get("coupons", r.ql("coupon_id", 0));
        if (c == null) {
            throw missing("优惠券");
        }
        JsonObject kind = db.get("coupon_kinds", l(c, "kind_id"));
        JsonObject brand = db.get("brands", l(c, "brand_id"));
        String from = r.q("friend_name") == null || r.q("friend_name").isEmpty() ? "您的好友" : r.q("friend_name");
        return o("msg", from + "送您一张" + s(brand, "name") + "的" + s(kind, "name") + "，凭本手机号到店即可使用。");
    }

    private Object recommendSms(Req r) {
        String name = r.q("salon_name") == null ? "" : r.q("salon_name");
        JsonObject salon = db.first("salons", x -> name.equals(s(x, "name")));
        return o("msg", "我在" + name + "做头发很满意，推荐你也去试试" + (salon == null ? "。" : "，地址：" + s(salon, "detail_addr") + "。"));
    }

    // ---- salon-side events (control calls) that change the data and notify ----

    /** A salon invites a user: the invitation is listed and the user gets invitation_activity. */
    Object createInvitation(JsonObject b) throws ApiError {
        long uid = userOf(b);
        JsonObject salon = salon(l(b, "salon_id"));
        if (db.get("users", uid) == null) {
            throw missing("用户");
        }
        ensureMember(uid, salon);
        long start = l(b, "start_time") > 0 ? l(b, "start_time") : now();
        JsonObject inv = db.insert("invitations", o("user_id", uid, "salon_id", l(salon, "id"), "brand_id", l(salon, "brand_id"),
                "sender_id", l(b, "sender_id"), "coupon_kind_ids", b.has("coupon_kind_ids") ? b.get("coupon_kind_ids") : new JsonArray(),
                "start_time", start, "end_time", l(b, "end_time") > 0 ? l(b, "end_time") : start + 7 * 86400,
                "status", 0, "create_time", now()));
        server.push.notify(uid, "invitation_activity", o("id", l(inv, "id"), "salon_id", l(salon, "id"),
                "alert", s(salon, "name") + "邀请您到店"));
        return invitationView(inv);
    }

    /**
     * A salon settles a visit (a booking by reservation_id, or user_id + salon_id + service_ids):
     * the transaction is listed, the booking is done, the card pays and earns score, and the user
     * gets transaction_settle.
     */
    Object settle(JsonObject b) throws ApiError {
        JsonObject res = b.has("reservation_id") ? row("reservations", l(b, "reservation_id")) : null;
        long uid = res != null ? l(res, "user_id") : userOf(b);
        JsonObject salon = salon(res != null ? l(res, "salon_id") : l(b, "salon_id"));
        List<Long> services = res != null && !b.has("service_ids") ? Collections.singletonList(l(res, "service_id")) : ids(b, "service_ids");
        if (services.isEmpty()) {
            throw bad(5000001, "service_ids needed");
        }
        if (res != null && l(res, "status") != 0) {
            throw bad(5000002, "reservation already settled or cancelled");
        }
        double payable = 0;
        for (Long id : services) {
            payable += d(row("services", id), "price");
        }
        for (Long id : ids(b, "product_ids")) {
            payable += d(row("products", id), "price");
        }
        JsonObject brand = brand(l(salon, "brand_id"));
        JsonObject m = ensureMember(uid, salon);
        JsonObject card = db.first("vipcards", c -> l(c, "user_id") == uid && l(c, "brand_id") == l(brand, "id") && d(c, "balance") > 0);
        if (card != null) {
            double pay = Math.min(d(card, "balance"), payable * (d(card, "discount") > 0 ? d(card, "discount") : 1));
            card.addProperty("balance", Math.round((d(card, "balance") - pay) * 100) / 100.0);
            card.addProperty("update_time", now());
        }
        long score = Math.round(payable * (brand.has("score_rate") ? d(brand, "score_rate") : 1));
        JsonObject t = db.insert("transactions", o("user_id", uid, "brand_id", l(brand, "id"), "salon_id", l(salon, "id"),
                "worker_id", res != null ? l(res, "worker_id") : l(b, "worker_id"), "service_ids", services,
                "product_ids", ids(b, "product_ids"), "payable", payable, "score", score, "comment_status", 0, "liked", false,
                "reservation_id", res == null ? 0 : l(res, "id"), "create_time", now()));
        if (res != null) {
            res.addProperty("status", 2);
        }
        addScore(m, score, "消费");
        server.push.notify(uid, "transaction_settle", o("id", l(t, "id"), "brand_id", l(brand, "id"), "passbook_id", l(brand, "id"),
                "salon_id", l(salon, "id"), "payable", payable, "score", score,
                "alert", "您在" + s(salon, "name") + "消费" + payable + "元，获得" + score + "积分"));
        return transactionView(t);
    }

    // ---- chat (REST and push) ----

    /** Stores a chat message from the user: the server sets its id, time and sender, then delivers it. */
    JsonObject chatStore(long fromUid, JsonObject message, List<Long> to) {
        JsonObject msg = message.has("msg") ? message.getAsJsonObject("msg") : new JsonObject();
        if (s(msg, "id") == null || s(msg, "id").isEmpty()) {
            msg.addProperty("id", Long.toHexString(System.nanoTime()));
        }
        msg.addProperty("timestamp", System.currentTimeMillis());
        JsonObject u = db.get("users", fromUid);
        msg.add("sender", o("id", fromUid, "oid", String.valueOf(fromUid), "avatar", s(u, "avatar"), "name", s(u, "nickname")));
        message.add("msg", msg);
        db.insert("chat_messages", o("from", fromUid, "to", to, "body", message, "timestamp", l(msg, "timestamp")));
        for (Long id : to) {
            if (id != fromUid && db.get("users", id) != null) {
                server.push.deliver(id, message, fromUid);
            }
        }
        return message;
    }

    JsonElement chatPost(long uid, JsonObject message) throws ApiError {
        if (!message.has("msg") || !message.getAsJsonObject("msg").has("content")) {
            throw new ApiError(200, 10400, "消息内容为空");
        }
        List<Long> to = new ArrayList<>();
        JsonElement receivers = message.getAsJsonObject("msg").get("receiver");
        if (receivers != null && receivers.isJsonArray()) {
            for (JsonElement e : receivers.getAsJsonArray()) {
                to.add(l(e.getAsJsonObject(), "id"));
            }
        }
        return chatStore(uid, message, to);
    }

    /** The user's messages, sent or received, newest first, after since and before until (ms). */
    JsonElement chatList(long uid, long limit, long since, long until) {
        List<JsonObject> mine = db.where("chat_messages", c -> (l(c, "from") == uid || ids(c, "to").contains(uid))
                && (since <= 0 || l(c, "timestamp") > since) && (until <= 0 || l(c, "timestamp") < until));
        mine.sort((a, b) -> Long.compare(l(b, "timestamp"), l(a, "timestamp")));
        JsonArray out = new JsonArray();
        for (int i = 0; i < mine.size() && i < limit; i++) {
            out.add(mine.get(i).get("body"));
        }
        return out;
    }

    /** A brand's chat account writes to a user (for runs and tests): stored and pushed. */
    Object chatFromPeer(JsonObject b) throws ApiError {
        long uid = userOf(b);
        JsonObject brand = db.first("brands", x -> l(x, "communicate_id") == l(b, "from"));
        if (brand == null) {
            throw missing("聊天账号");
        }
        String text = s(b, "text");
        long ts = System.currentTimeMillis();
        JsonObject peer = o("id", l(brand, "communicate_id"), "oid", "brand-" + l(brand, "id"), "avatar", s(brand, "logo"), "name", s(brand, "name"));
        JsonObject u = db.get("users", uid);
        JsonObject message = o("msg", o("id", Long.toHexString(System.nanoTime()), "timestamp", ts, "content", o("text", text),
                "sender", peer, "receiver", arr(Collections.singletonList(o("id", uid, "oid", String.valueOf(uid),
                        "avatar", s(u, "avatar"), "name", s(u, "nickname"))))),
                "session", o("id", "brand-" + l(brand, "id") + "-" + uid, "organization", peer));
        db.insert("chat_messages", o("from", l(brand, "communicate_id"), "to", Collections.singletonList(uid), "body", message, "timestamp", ts));
        int n = server.push.deliver(uid, message, l(brand, "communicate_id"));
        return o("delivered", n, "message", message);
    }
}
