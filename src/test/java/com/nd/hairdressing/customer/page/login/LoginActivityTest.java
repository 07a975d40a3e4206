/*
 * Covers asking for an SMS login code, step by step. A malformed number gets a toast and no
 * dialog. A valid number opens a confirm dialog whose left button cancels. A third number is
 * confirmed with the right button, and the test checks that the code screen is started with that
 * number and that the server recorded a code for it.
 */
package com.nd.hairdressing.customer.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {


	/** An invalid number is refused; a valid one, confirmed after another was cancelled, has the server send a code and opens the code screen. */
	@Test
	public void confirmedNumberRequestsCodeAndOpensCodeScreen() throws Exception {
		// Starts the test server before the activity is built, so the code request has a server to
		// reach.
		TestServer.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.et_phone);
		phone.setText("1234");
		login.findViewById(R.id.btn_get_code).performClick();
		// Four digits fail the number check, so only a toast appears and no confirm dialog is
		// opened.
		assertEquals("请输入正确的手机号", TestServer.toastText());
		assertNull(ShadowDialog.getLatestDialog());
		phone.setText("18650123456");
		login.findViewById(R.id.btn_get_code).performClick();
		// The left button cancels the confirm dialog; nothing may be sent for this number, and the
		// test goes on with a different one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();

		phone.setText("13800138123");
		// The field formats its text as you type, grouping eleven digits 3-4-4, so "13800138123"
		// reads back as "138 0013 8123".
		assertEquals("138 0013 8123", phone.getText().toString());
		login.findViewById(R.id.btn_get_code).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog title shows the bare digits, without the spaces the field added.
		assertEquals("13800138123", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
		confirm.findViewById(R.id.btn_right).performClick();

		// The code request is asynchronous, so the test waits until some activity has been queued
		// before taking it.
		TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(FillCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800138123", next.getStringExtra(LoginActivity.LOGIN_MOBILE));
		// The test server keeps the last code it issued for each number; it must have one for the
		// confirmed number.
		assertNotNull(TestServer.start().lastSmsCode("13800138123"));
	}
}
