/*
 * Robolectric tests of UserSettingActivity for a new user cover the cache row's size and clearing,
 * the verification status, the rows that start other activities, and logout. open() builds the
 * activity only after a test has prepared its state, such as seeding the disk cache, so that
 * onCreate sees that state. text() reads a TextView from whichever activity open() last built.
 */
package com.nd.hairdressing.customer.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
    private UserSettingActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // A fresh user for each test, so the verification status starts unverified and logout has
        // a session to end.
        UserData.newUser();
    }

    private UserSettingActivity open() {
        mActivity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        return mActivity;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /** The row shows the image cache's size; confirming the clear empties it and shows the rest in bytes. */
    @Test
    public void showsAndClearsCache() throws Exception {
        // 2048 bytes are saved before open(), so the first size the row reads includes them.
        ImageLoader.getInstance().getDiskCache().save("http://photo/a.jpg", new ByteArrayInputStream(new byte[2048]), null);
        open();
        // The size loads asynchronously; 2048 bytes show as 2, a point, two decimals and K, and
        // the regex accepts any two decimals rather than one exact rounding.
        TestServer.waitFor(() -> text(R.id.tv_cache).matches("2\\.\\d\\dK"));

        mActivity.findViewById(R.id.ll_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // After clearing, whatever remains is shown as a whole number of bytes.
        TestServer.waitFor(() -> text(R.id.tv_cache).matches("\\d+B"));
        assertEquals("清除成功", TestServer.toastText());
        // The entry is gone from the disk cache itself, not only from the label.
        assertNull(ImageLoader.getInstance().getDiskCache().get("http://photo/a.jpg"));
    }

    /** The verification row shows the record's state and opens the form; the others open their screens. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        open();
        // A new user's record shows 未认证 once the status has loaded.
        TestServer.waitFor(() -> text(R.id.tv_authentication_status).equals("未认证"));
        mActivity.findViewById(R.id.ll_hairstylist_authentication).performClick();
        Intent verify = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HairStylistAuthenticationActivity.class.getName(), verify.getComponent().getClassName());
        // The verification form receives the loaded record under PARAMS_VERIFICATION_DATA.
        assertTrue(verify.hasExtra(UserSettingActivity.PARAMS_VERIFICATION_DATA));

        // getNextStartedActivity consumes each recorded start, so each check sees only the start
        // that the click just before it made.
        mActivity.findViewById(R.id.ll_new_message).performClick();
        assertEquals(MessageSettingActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        mActivity.findViewById(R.id.ll_about_us).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Confirming logout ends the session and goes back to LoginActivity. */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        open();
        mActivity.findViewById(R.id.btn_logout).performClick();
        // Logout happens only after the dialog is confirmed with btn_right.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
        assertFalse(OAuthInfo.getInstance().isLogined());
    }
}
