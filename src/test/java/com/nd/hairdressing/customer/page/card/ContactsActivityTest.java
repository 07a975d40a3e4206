/*
 * Tests ContactsActivity with a provider registered under the contacts authority that holds two
 * contacts, Zoe and Bob, where Bob's number is random. Both tests start the screen, tap Bob
 * through pickBob and check the SMS intent it opens. They then check the server side: either the
 * given coupon has left the user's coupons, or a recommend record carries the friend's number. The
 * first test exchanges points for a coupon before starting the screen, so there is one to give.
 */
package com.nd.hairdressing.customer.page.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.client.CardClient;
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendRecord;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    /**
     * The shop manager used to exchange and read coupons on the server.
     */
    private final IShopManager mShop = ManagerFactory.getShopInstance();
    /**
     * A random 137 number, so recommend records left by other runs can't match this one.
     */
    private String mFriend;
    /**
     * A field rather than a local, because the wait lambda in pickBob assigns it.
     */
    private Intent mSms;

    /** The phone's contacts: the platform provider has none here, so rows are kept as inserted. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Rows in insertion order; insert only appends.
         */
        private final List<ContentValues> mRows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider loaded.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mRows.add(values);
            // The returned uri ends with the row's 1-based position, for example "/2" after the
            // second insert.
            return Uri.withAppendedPath(uri, String.valueOf(mRows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Sorts a copy by the column named in sortOrder, so the screen's sort order must be a
            // plain column name; "bob" sorts before "zoe".
            List<ContentValues> rows = new ArrayList<ContentValues>(mRows);
            rows.sort(Comparator.comparing((ContentValues v) -> v.getAsString(sortOrder)));
            // Only the requested columns are filled; a column a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining provider operations are unused by the screen and report nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void addContact(String name, String sortKey, String phone) {
        ContentValues row = new ContentValues();
        row.put(Phone.DISPLAY_NAME, name);
        row.put(Phone.SORT_KEY_PRIMARY, sortKey);
        // The contact id is derived from the number, so each number gets its own id.
        row.put(Phone.CONTACT_ID, phone.hashCode());
        row.put(Phone.NUMBER, phone);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, row);
    }

    @Before
    public void setUp() throws Exception {
        // Registered before any screen starts, so the screen's queries reach this provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneContacts());
        mFriend = String.format("137%08d", new Random().nextInt(100000000));
        // Zoe is inserted first, but the sort key puts Bob first.
        addContact("Zoe", "zoe", "13700000000");
        addContact("Bob", "bob", mFriend);
        // A 388 yuan visit at salon 101: 388 points, 100 of which buy a coupon (goods 1).
        CardData.newCustomer(new long[][] {{101, 3}});
    }

    @After
    public void tearDown() {
        CardData.finishAll();
    }

    /** Taps the first contact row (Bob, by sort key) and returns the SMS the screen then opens. */
    private Intent pickBob(ContactsActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.lv_contacts);
        // Both contacts must be listed, with Bob's row at position 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(null, 0, 0);
        // The SMS opens only after the server call finishes, so the started activity is polled.
        TestServer.waitFor(() -> (mSms = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SENDTO, mSms.getAction());
        // The SMS must be addressed to Bob's random number.
        assertEquals("smsto:" + mFriend, mSms.getDataString());
        return mSms;
    }

    /** Giving a coupon to a contact moves it to the friend on the server and opens the SMS. */
    @Test
    public void givesCouponToContact() throws Exception {
        // Exchanges points for a coupon so the user holds one to give.
        mShop.getExchangeResult(1, 1, 1, 101);
        Intent intent = new Intent().putExtra(ContactsActivity.PARAM_FROM_GIVE_CARD, true)
                .putExtra(ContactsActivity.PARAM_COUPON, mShop.getMyCoupons(1).getPcouponitems().get(0).getCoupon());
        Intent sms = pickBob(CardData.start(ContactsActivity.class, intent));
        assertTrue(sms.getStringExtra("sms_body").contains("精剪体验券"));
        // Once given, the coupon must be gone from the user's list on the server.
        assertTrue(mShop.getMyCoupons(1).getPcouponitems().isEmpty());
    }

    /** Recommending the salon to a contact records it on the server and opens the SMS. */
    @Test
    public void recommendsSalonToContact() throws Exception {
        Intent intent = new Intent().putExtra(ContactsActivity.PARAM_SALON_ID, 101L)
                .putExtra(ContactsActivity.PARAM_SALON_NAME, "青丝美发·五一广场店");
        Intent sms = pickBob(CardData.start(ContactsActivity.class, intent));
        assertTrue(sms.getStringExtra("sms_body").contains("青丝美发·五一广场店"));
        boolean recorded = false;
        // Scans every recommend record of the user for salon 101 for one carrying the friend's
        // mobile.
        for (JSCardRecommendRecord r : CardClient.getRecommendRecordList(OAuthInfo.getInstance().getUserId(), 101)) {
            recorded |= mFriend.equals(r.getFriendMobile());
        }
        assertTrue(recorded);
    }
}
