/*
 * Lists the device contacts with a letter index beside them. A tap either gives a coupon card to
 * the tapped contact or recommends the salon to them, and then opens the SMS app addressed to that
 * number. onCreate loads the contacts and builds the initial-to-position map before reading the
 * intent extras and wiring the views, so both lists have their data when setupViews runs. Each
 * action makes its server calls in execute() and opens the SMS composer afterwards. The fetched
 * SMS texts are cached in activity fields, so later taps reuse them, and isGiveCard, read from the
 * intent, picks which action a tap posts.
 */
package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCardCoupon;
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendResults;
import com.nd.hairdressing.customer.dao.net.model.JSSmsContent;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.helper.ContactsHelper;
import com.nd.hairdressing.customer.manager.model.ContactData;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.card.adapter.ContactsAdapter;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class ContactsActivity extends CustomerBaseActivity {

    /**
     * Letters shown in the side index list, built from the keys of mInitialsMap; a tap on row i
     * looks up mInitials[i] in that map to find where to scroll.
     */
    private String[] mInitals;

    /**
     * Maps each initial to the contact-list position that setSelection scrolls to when that letter
     * is tapped.
     */
    private Map<String, Integer> mInitialsMap;

    private ListView mContactLv;

    private ListView mInitialsLv;

    private View mViewEmpty;

    private List<ContactData> mContactDataList;

    private ContactsAdapter mContactsAdapter;

    public static final String PARAM_SALON_ID = "salon_id";

    public static final String PARAM_COUPON = "coupon";

    public static final String PARAM_FROM_GIVE_CARD = "from_give_card";

    public static final String PARAM_SALON_NAME = "salon_name";

    private long mScalonId;// 沙龙id

    private String mScalonName;// 沙龙name

    private JSCardCoupon mCoupon;

    private boolean isGiveCard = false;

    private JSSmsContent giveCouponSms;

    private JSSmsContent recommendSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        // The contact list must be loaded first, because the initials map and the letter array are
        // both built from it.
        mContactDataList = ContactsHelper.getContact(this);
        mInitialsMap = ContactsHelper.getInitials(mContactDataList);
        mInitals = ContactsHelper.getInitialsList(mInitialsMap);
        mContactsAdapter = new ContactsAdapter(this);
        getIntentDatas();
        setupViews();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing, and that value is passed as-is to
        // recommendFriend.
        mScalonId = intent.getLongExtra(PARAM_SALON_ID, -1L);
        mScalonName = intent.getStringExtra(PARAM_SALON_NAME);
        isGiveCard = intent.getBooleanExtra(PARAM_FROM_GIVE_CARD, false);
        // Only GiveCardAction reads mCoupon, so this extra matters only when PARAM_FROM_GIVE_CARD
        // is true.
        mCoupon = (JSCardCoupon) intent.getSerializableExtra(PARAM_COUPON);
    }

    private void setupViews() {
        if (isGiveCard) {
            TitleViewUtil.setTitle(this, R.string.give_card);
        } else {
            TitleViewUtil.setTitle(this, R.string.add_from_contacts);
        }

        mViewEmpty = findViewById(R.id.tv_empty);
        // The empty-state view shows both when the helper returns null and when it returns an
        // empty list.
        if (mContactDataList == null || mContactDataList.size() == 0) {
            mViewEmpty.setVisibility(View.VISIBLE);
        } else {
            mViewEmpty.setVisibility(View.GONE);
        }

        mContactLv = (ListView) findViewById(R.id.lv_contacts);
        mContactLv.setAdapter(mContactsAdapter);
        mContactsAdapter.setDatas(mContactDataList);
        mContactLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {

                if (isGiveCard) {
                    // The tapped position indexes mContactDataList directly, which relies on the
                    // adapter rows matching that list one to one, as set by setDatas above.
                    postAction(new GiveCardAction(mContactDataList.get(position).getPhone()));
                } else {
                    doRecommend(position);
                }
            }
        });

        mInitialsLv = (ListView) findViewById(R.id.lv_initials);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.adapter_initials, mInitals);
        mInitialsLv.setAdapter(adapter);
        mInitialsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // Scrolls the contact list so that the first contact under the tapped letter is at
                // the top.
                mContactLv.setSelection(mInitialsMap.get(mInitals[position]));
            }
        });

    }

    private void doRecommend(int position) {
        ContactData data = mContactDataList.get(position);
        postAction(new RecomEndFriendAction(mScalonId, data.getPhone(), position));
    }

    /**
     * Recommends the salon to one contact on the server, then opens the SMS composer for that
     * contact with the recommendation text, whether or not the server call succeeded.
     */
    private class RecomEndFriendAction extends
            ProgressAction<JSCardRecommendResults> {

        private long mSalonId;

        private String mPhoneNumber;

        private int mPosition;

        public RecomEndFriendAction(long salonId, String phoneNumber, int position) {
            this.mSalonId = salonId;
            this.mPhoneNumber = phoneNumber;
            this.mPosition = position;
        }

        @Override
        public JSCardRecommendResults execute() throws NdException {
            // Fetched at most once per activity and kept in the field, so later recommendations
            // skip this call.
            if (recommendSms == null) {
                recommendSms = ManagerFactory.getShopInstance()
                        .getRecommendSmsContent(mScalonName);
            }
            return ManagerFactory.getShopInstance().recommendFriend(mSalonId,
                    mPhoneNumber);
        }

        @Override
        public void postResponse(JSCardRecommendResults resp) {
            super.postResponse(resp);

            // The row is looked up again by the stored position, so the contact is read from the
            // list after the network call returns.
            ContactData data = mContactDataList.get(mPosition);
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + data.getPhone()));
            // The composer opens with an empty body when the recommendation text was never
            // fetched.
            intent.putExtra("sms_body",
                    recommendSms == null ? "" : recommendSms.getMsg());
            startActivity(intent);

        }

        @Override
        public void postError(NdException e) {
            // 错误码为0无意义的错误
            if (e.getExceptionCode() != 0) {
                super.postError(e);
            }

            ContactData data = mContactDataList.get(mPosition);
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + data.getPhone()));
            intent.putExtra("sms_body",
                    recommendSms == null ? "" : recommendSms.getMsg());
            startActivity(intent);
        }

    }

    /**
     * Gives mCoupon to the given phone number through the shop manager, then announces the change
     * with a GiveCard event and opens the SMS composer with the give-coupon text.
     */
    private class GiveCardAction extends ProgressAction<Action.Result> {

        private String phoneNumber;

        public GiveCardAction(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public Action.Result execute() throws NdException {
            // Cached like recommendSms, so the first text fetched for this coupon is reused for
            // each later give in the same activity.
            if (giveCouponSms == null) {
                giveCouponSms = ManagerFactory.getShopInstance()
                        .getGiveSmsContent(mCoupon.getId());
            }
            ManagerFactory.getShopInstance().giveCard(mCoupon.getId(),
                    phoneNumber);
            return Action.Result.SUCCESS;
        }

        @Override
        public void postResponse(Action.Result result) {
            // Runs only after giveCard returned without throwing, so listeners learn of the give
            // only once the server has accepted it.
            EventBus.getDefault().post(new EventType.GiveCard());
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", giveCouponSms.getMsg());
            startActivity(intent);
        }

    }

}
