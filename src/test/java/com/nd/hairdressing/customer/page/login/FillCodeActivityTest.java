/*
 * Tests FillCodeActivity, the SMS-code step of login, against the stub server. open clears saved
 * config, marks the user logged out, starts the server and asks it to send a code to the mobile.
 * It then builds the screen with that mobile in the intent, and each test uses its own mobile. The
 * tests read the sent code through StubServer.lastSmsCode and advance the main looper by hand to
 * run the resend countdown.
 */
package com.nd.hairdressing.customer.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FillCodeActivityTest {

	private static FillCodeActivity open(String mobile) throws Exception {
		ConfigHelper.getInstance().clearkeys();
		OAuthInfo.getInstance().setLogined(false);
		TestServer.start();
		ManagerFactory.getUserInstance().getCode(mobile);
		Intent intent = new Intent().putExtra(LoginActivity.LOGIN_MOBILE, mobile);
		return Robolectric.buildActivity(FillCodeActivity.class, intent).setup().get();
	}

	/**
	 * A wrong code gets the 验证码错误 toast; the code the server sent logs in, saves OAuthInfo and opens the
	 * location screen. Used again, that code is gone (403, 2003010) and the resend dialog shows.
	 */
	@Test
	public void sentCodeLogsInAfterWrongCodeIsRefused() throws Exception {
		StubServer server = TestServer.start();
		FillCodeActivity fill = open("13900139001");
		String code = server.lastSmsCode("13900139001");
		EditText input = (EditText) fill.findViewById(R.id.code_input);
		// Any code other than the sent one is wrong, and 111111 is used only when the sent code is
		// 000000.
		input.setText(code.equals("000000") ? "111111" : "000000");
		fill.findViewById(R.id.next_button).performClick();
		// The expected toast text ends with a space.
		TestServer.waitFor(() -> "验证码错误 ".equals(TestServer.toastText()));
		// The latest dialog is no longer showing after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		input.setText(code);
		fill.findViewById(R.id.next_button).performClick();
		TestServer.waitFor(fill::isFinishing);
		assertEquals(LocationActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
		assertTrue(OAuthInfo.getInstance().isLogined());
		assertNotNull(ManagerFactory.getUserInstance().getUserDetail());

		// A second screen with the same intent, so the same mobile tries the code that was already
		// used.
		FillCodeActivity again = Robolectric.buildActivity(FillCodeActivity.class, fill.getIntent()).setup().get();
		((EditText) again.findViewById(R.id.code_input)).setText(code);
		again.findViewById(R.id.next_button).performClick();
		// Waits for a dialog with a title view to appear.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
		assertEquals("验证码过期", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
	}

	/**
	 * After 60 s the hint offers a resend, which has the server send a new code; a tap during the
	 * new countdown asks for none.
	 */
	@Test
	public void resendIsOfferedAfterSixtySeconds() throws Exception {
		StubServer server = TestServer.start();
		FillCodeActivity fill = open("13900139002");
		String first = server.lastSmsCode("13900139002");
		TextView hint = (TextView) fill.findViewById(R.id.receive_hint);
		// At 59 s into the countdown the hint does not yet offer a resend. After 2 s more, 61 s in
		// all, it does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertNotEquals(fill.getString(R.string.code_resend), hint.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(fill.getString(R.string.code_resend), hint.getText().toString());

		hint.performClick();
		// The server's last code for the number changes once the resend request reaches it.
		TestServer.waitFor(() -> !first.equals(server.lastSmsCode("13900139002")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		String counting = hint.getText().toString();
		hint.performClick();
		// Only the hint text is compared: a tap during the new countdown leaves it as it was.
		assertEquals(counting, hint.getText().toString());
	}
}
