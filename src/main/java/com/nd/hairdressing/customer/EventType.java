package com.nd.hairdressing.customer;

import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.dao.net.model.JSSalon;
import com.nd.hairdressing.customer.dao.net.model.JSSchedule;
import com.nd.hairdressing.customer.dao.net.model.JSTransaction;
import com.nd.hairdressing.customer.dao.net.model.JSVerification;
import com.nd.hairdressing.customer.manager.model.OrderTimeData;
import com.nd.hairdressing.customer.widget.MarkLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Events posted through EventBus. Subscribers pick their onEvent/onEventMainThread method by the
 * event's class.
 */
public class EventType {

    /**
     * A mark (text or sound) to add to the picture being marked.
     */
    public static class AddMark {
        public MarkLayout.MarkInfo markInfo;
    }

    /**
     * The image cache size changed; cache is the formatted size.
     */
    public static class CacheChange {
        public String cache;

        public CacheChange(String cache) {
            this.cache = cache;
        }
    }

    /**
     * Switches the card screen's tab to the one with this tag.
     */
    public static class CardPackageTAbChange {
        public String tabTag;
    }

    /**
     * The user confirmed deleting the coupon with this id.
     */
    public static class ClickDeleteMycoupon {
        public long couponId;

        public ClickDeleteMycoupon(long couponId) {
            this.couponId = couponId;
        }
    }

    /**
     * Opens the comment screen for the transaction with this id.
     */
    public static class CommentTransaction {
        public long id;
    }

    /**
     * Asks to delete the card package at this list position.
     */
    public static class DeleteCardPackage {
        public int position;

        public DeleteCardPackage(int position) {
            this.position = position;
        }
    }

    /**
     * A coupon was deleted.
     */
    public static class DeleteMycoupon {
    }

    /**
     * A points exchange was confirmed.
     */
    public static class ExchangeSure {
    }

    /**
     * Asks for the schedules from startTime to endTime (both yyyyMMdd).
     */
    public static class GetSchedule {
        public int startTime;
        public int endTime;
    }

    /**
     * The answer to a web page's call: funName is the page's callback, result its argument.
     */
    public static class GetUserInfo {
        public String funName;
        public String result;

        public GetUserInfo(String funName, String result) {
            this.funName = funName;
            this.result = result;
        }
    }

    /**
     * A coupon was given to a friend.
     */
    public static class GiveCard {
    }

    /**
     * The user came to or left the shop of this beacon.
     */
    public static class IbeaconChange {
        public long ibeaconId;
        public int status;
    }

    /**
     * The invitations changed.
     */
    public static class InviteChange {
    }

    /**
     * Likes the transaction with this id.
     */
    public static class LikeTransaction {
        public long id;
    }

    /**
     * A city was picked for the page that asked with cityType.
     */
    public static class LocationSelect {
        public JSCity city;
        public int cityType;
    }

    public static class Login {
    }

    public static class Logout {
    }

    /**
     * Switches the main screen to the tab at this position.
     */
    public static class MainTabCahnge {
        public int position;
    }

    /**
     * A comment on an order was sent.
     */
    public static class OrderReview {
    }

    /**
     * An order was placed.
     */
    public static class OrderSuccess {
    }

    /**
     * Opens a new order from this past transaction.
     */
    public static class OrderTransaction {
        public JSTransaction data;
    }

    /**
     * Refuses the invitation with this id.
     */
    public static class RefuseInvite {
        public long id;
    }

    /**
     * A reminder was picked: its list position, its lead time in ms and its name.
     */
    public static class RemindEventChange {
        public int position;
        public long time;
        public String name;
    }

    /**
     * A goods review was posted.
     */
    public static class ReviewChange {
    }

    /**
     * The schedules from startDate to endDate (yyyyMMdd) are loaded, grouped by day.
     */
    public static class ScheduleReady {
        public int startDate;
        public int endDate;
        public HashMap<Integer, ArrayList<JSSchedule>> schedules;
    }

    /**
     * A day (yyyyMMdd) was picked in the calendar.
     */
    public static class SelectDate {
        public int date;
    }

    public static class SelectProject {
        public long id;
        public String name;

        public SelectProject(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class SelectSalon {
        public JSSalon salon;

        public SelectSalon(JSSalon salon) {
            this.salon = salon;
        }
    }

    public static class SelectStylist {
        public long id;
        public String name;

        public SelectStylist(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class SelectTime {
        public OrderTimeData time;

        public SelectTime(OrderTimeData time) {
            this.time = time;
        }
    }

    /**
     * The title a web page asks to show.
     */
    public static class SetTitle {
        public String title;

        public SetTitle(String title) {
            this.title = title;
        }
    }

    /**
     * The user's answer to the update offer: 1 and 2 take the new version, 3 declines.
     */
    public static class UpdateChoice {
        public int choice;
    }

    /**
     * The user's profile changed.
     */
    public static class UserDataChange {
    }

    /**
     * The stylist verification record changed.
     */
    public static class VerificationState {
        public JSVerification verification;
    }
}
