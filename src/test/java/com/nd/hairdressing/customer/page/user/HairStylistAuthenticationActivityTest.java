/*
 * Tests stylist authentication as reached from the settings screen. The settings screen must show
 * the unverified status first, and its row opens the form with the user's current city filled in.
 * A submit with the title field empty must show a toast, open no dialog and store no verification.
 * With all fields filled, confirming the dialog must move the settings status to pending, disable
 * the form and store the entered data.
 */
package com.nd.hairdressing.customer.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSVerification;
import com.nd.hairdressing.customer.manager.ManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HairStylistAuthenticationActivityTest {
    /**
     * Set only once the form is built; type() reads it, so it must be assigned before any call to
     * type().
     */
    private HairStylistAuthenticationActivity mActivity;

    private void type(int id, String text) {
        ((TextView) mActivity.findViewById(id)).setText(text);
    }

    /** Opened from settings: a form with a field left empty is refused; a full one is sent and pending. */
    @Test
    public void refusesMissingFieldsThenApplies() throws Exception {
        UserData.newUser();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        TextView status = (TextView) settings.findViewById(R.id.tv_authentication_status);
        // The status label is filled from the server after setup, so the test waits for it before
        // clicking the row.
        TestServer.waitFor(() -> "未认证".equals(status.getText().toString()));
        settings.findViewById(R.id.ll_hairstylist_authentication).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The form is built from the same intent the settings row started, so any extras it
        // carries reach the form.
        mActivity = Robolectric.buildActivity(HairStylistAuthenticationActivity.class, open).setup().get();
        // The city comes from the current city that UserData.newUser sets.
        assertEquals("福州", ((TextView) mActivity.findViewById(R.id.tv_city)).getText().toString());

        type(R.id.et_name, "陈飞");
        type(R.id.et_mobile, "13612345678");
        type(R.id.et_salon_name, "青丝美发");
        type(R.id.et_salon_address, "五一中路88号");
        mActivity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写职称", TestServer.toastText());
        // getLatestDialog returning null proves that no confirmation dialog was opened for the
        // incomplete form.
        assertNull(ShadowDialog.getLatestDialog());
        // An id of 0 shows that nothing was stored for this user on the server.
        assertEquals(0, ManagerFactory.getUserInstance().getVerification().getId());

        type(R.id.et_title, "首席");
        mActivity.findViewById(R.id.btn_commit).performClick();
        // Submitting a complete form opens a confirmation dialog, and its right button sends the
        // application.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The settings screen built earlier is still alive and updates its own status label, so
        // the wait watches that screen, not the form.
        TestServer.waitFor(() -> "待审核".equals(status.getText().toString()));
        assertEquals("申请认证中...", ((TextView) mActivity.findViewById(R.id.btn_commit)).getText().toString());
        assertFalse(mActivity.findViewById(R.id.et_name).isEnabled());
        JSVerification saved = ManagerFactory.getUserInstance().getVerification();
        assertEquals("陈飞", saved.getRealName());
        assertEquals("首席", saved.getTitle());
        assertEquals("福州", saved.getAddress());
        assertEquals(JSVerification.UNDER_CHECK, saved.getStatus());
    }
}
