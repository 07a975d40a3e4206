/*
 * Drives three kinds of notice through DialogActivity and checks where each leads. The shake and
 * schedule notices are fed as JSON payloads to their IM handlers, and the consume notice is
 * started directly from a parsed settlement. After each notice, confirm pops the dialog intent
 * from the application's started-activity queue, builds the dialog, checks its texts, presses sure
 * and returns the intent the dialog started. Each notice is confirmed before the next is sent, so
 * the popped intent always belongs to the latest notice.
 */
package com.nd.hairdressing.customer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.im.NotifyShakeNotice;
import com.nd.hairdressing.customer.dao.im.NotifyUserShedule;
import com.nd.hairdressing.customer.dao.net.model.JSCard;
import com.nd.hairdressing.customer.dao.net.model.JSShakeNotice;
import com.nd.hairdressing.customer.dao.net.model.JSTransactionSettle;
import com.nd.hairdressing.customer.page.card.CardMainActivity;
import com.nd.hairdressing.customer.page.order.ShakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

	/** Opens the dialog the app started for a notice, checks its texts and returns what "sure" opens. */
	private static Intent confirm(String title, String content) {
		// getNextStartedActivity removes the oldest intent started on the application, so each
		// call consumes the one dialog intent the preceding notice produced.
		Application app = RuntimeEnvironment.getApplication();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), shown.getComponent().getClassName());
		// Building from the captured intent gives the dialog the extras the notice put in, and
		// setup runs it through create, start and resume.
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup().get();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(content, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// Pressing sure must both finish the dialog and start the target screen.
		dialog.findViewById(R.id.btn_sure).performClick();
		assertTrue(dialog.isFinishing());
		// The target is read from the dialog's own shadow, because the dialog starts it, not the
		// application.
		return shadowOf(dialog).getNextStartedActivity();
	}

	/** Foreground notices of the three types show their text and open the shake, schedule tab or card screen. */
	@Test
	public void noticeOfEachTypeOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// The payload's vcode must reach ShakeActivity unchanged in the "push" extra as a
		// JSShakeNotice.
		new NotifyShakeNotice().process(app, "{\"id\":7,\"vcode\":\"0420\",\"salon_id\":3,\"alert\":\"摇一摇有惊喜\"}");
		Intent shake = confirm("摇一摇", "摇一摇有惊喜");
		assertEquals(ShakeActivity.class.getName(), shake.getComponent().getClassName());
		assertEquals("0420", ((JSShakeNotice) shake.getSerializableExtra("push")).getVcode());

		// Only the alert is given, and it becomes the dialog content, here "15:00 剪发".
		new NotifyUserShedule().process(app, "{\"alert\":\"15:00 剪发\"}");
		Intent schedule = confirm("日程提醒", "15:00 剪发");
		assertEquals(MainActivity.class.getName(), schedule.getComponent().getClassName());
		assertEquals(MainActivity.TAB_MY, schedule.getIntExtra(MainActivity.PARAM_TAB, -1));

		// The consume notice does not go through an IM handler: the settlement is parsed from JSON
		// and handed to DialogActivity.startActivity with an empty JSCard.
		JSTransactionSettle settle = JsonUtil.parser("{\"brand_id\":1,\"salon_id\":3,\"passbook_id\":9,\"alert\":\"消费 80 元\"}",
				JSTransactionSettle.class);
		DialogActivity.startActivity(app, "消费通知", settle.getAlert(), settle, new JSCard(), DialogActivity.TYPE_CONSUME);
		Intent card = confirm("消费通知", "消费 80 元");
		assertEquals(CardMainActivity.class.getName(), card.getComponent().getClassName());
		// passbook_id 9 must come out as card_package_id 9; the default 0 makes a missing extra
		// fail.
		assertEquals(9L, card.getLongExtra("card_package_id", 0));
	}
}
