/*
 * Before each test, logs a fresh random account into the stub server, starts MainActivity with the
 * chat and push services through TestServer.startPush, and registers the test on EventBus. After
 * each test it unregisters and destroys the services. The tests drive the server through its
 * /_control calls, then wait with the main looper pumped for the app to react. The reactions
 * checked are a live subscription, started activities and services, and rows in the chat history
 * provider.
 */
package com.nd.hairdressing.customer.dao.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;

import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSShakeNotice;
import com.nd.hairdressing.customer.page.DialogActivity;
import com.nd.hairdressing.customer.service.ConsumerRemindedService;

import de.greenrobot.event.EventBus;

import im.momo.mochat.data.ChatHistoryProvider;
import im.momo.mochat.data.parsers.cursor.mochat.MessageWithStateParser;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The chat service as MainActivity starts it after log-in, against the replacement push server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceHairTest {
	/**
	 * The logged-in user's id; every control call targets it.
	 */
	private long mUid;
	private List<ServiceController<? extends Service>> mServices;
	/**
	 * startPush returns the chat service first.
	 */
	private ChatServiceHair mChat;
	/**
	 * getNextStartedService removes each intent once it has been read, and started may be called
	 * several times, so every drained start is kept here.
	 */
	private final List<Intent> mStarted = new ArrayList<Intent>();
	/**
	 * Set by onEvent, which runs on the thread that posts the event, and read by the waitFor loop
	 * on the test thread, hence volatile.
	 */
	private volatile boolean mInviteChanged;

	@Before
	public void logInAndOpenMain() throws Exception {
		// The eight-digit zero-padded suffix after 137 gives an 11-digit number, such as
		// 13700004217, so separate runs rarely share an account.
		mUid = TestServer.login(String.format("137%08d", new Random().nextInt(100000000))).getuId();
		mServices = TestServer.startPush();
		mChat = (ChatServiceHair) mServices.get(0).get();
		// EventBus finds onEvent methods by their name, so this instance receives InviteChange
		// events from here on.
		EventBus.getDefault().register(this);
	}

	@After
	public void close() {
		// The default EventBus is shared across tests, so unregistering stops this finished test
		// from receiving later tests' events.
		EventBus.getDefault().unregister(this);
		for (ServiceController<?> service : mServices) {
			service.destroy();
		}
	}

	public void onEvent(EventType.InviteChange change) {
		mInviteChanged = true;
	}

	/**
	 * Returns the first recorded start of that service class, or null if none has happened.
	 */
	private Intent started(Class<?> type) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			mStarted.add(intent);
		}
		for (Intent i : mStarted) {
			if (i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		return null;
	}

	private JSONObject notice(String kind, JSONObject data) throws Exception {
		// Returns the server's JSON answer; the subscription test reads its delivered field.
		return TestServer.control("/_control/push", new JSONObject().put("user_id", mUid).put("kind", kind).put("data", data));
	}

	/**
	 * Looks the message up by _id through the chat history provider and parses it, or returns null
	 * if it is not stored yet. The finally block closes the cursor even if parsing throws.
	 */
	private static MessageWithState stored(String id) throws Exception {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				ChatHistoryProvider.getContentUri(), null, "_id = ?", new String[] { id }, null);
		try {
			return cursor.moveToFirst() ? new MessageWithStateParser().parse(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** Connects, INIT, SUBSCRIBE with the log-in token: the server then has a live subscription of the user. */
	@Test
	public void loginSubscribesTheUser() throws Exception {
		// The service connects and subscribes asynchronously, so the check is retried, pushing
		// another customer_coming notice on each attempt until one is delivered.
		TestServer.waitFor(() -> notice("customer_coming", new JSONObject()).getInt("delivered") == 1);
	}

	/** Each notice kind reaches the target NotifyProcessFactory names for it (app in the foreground). */
	@Test
	public void noticesReachTheirTargets() throws Exception {
		// Per the wait below, the shake and schedule notices open DialogActivity, the invitation
		// posts InviteChange, and the settlement starts ConsumerRemindedService.
		notice("shake_notice", new JSONObject().put("alert", "shake now").put("vcode", "v1"));
		notice("user_shedule", new JSONObject().put("alert", "haircut at 3"));
		notice("transaction_settle", new JSONObject().put("alert", "paid").put("id", 5));
		notice("invitation_activity", new JSONObject().put("alert", "come"));
		List<Intent> dialogs = new ArrayList<Intent>();
		TestServer.waitFor(() -> {
			Intent i;
			// Drains every started activity on each pass and keeps only DialogActivity starts, so
			// other starts don't hold up the count.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent().getClassName().equals(DialogActivity.class.getName())) {
					dialogs.add(i);
				}
			}
			return dialogs.size() == 2 && mInviteChanged && started(ConsumerRemindedService.class) != null;
		});
		// The two dialogs can arrive in either order; the shake dialog is the one that carries a
		// serializable data extra.
		Intent shake = dialogs.get(0).getSerializableExtra("data") != null ? dialogs.get(0) : dialogs.get(1);
		Intent schedule = shake == dialogs.get(0) ? dialogs.get(1) : dialogs.get(0);
		assertEquals("shake now", ((JSShakeNotice) shake.getSerializableExtra("data")).getAlert());
		assertEquals("haircut at 3", schedule.getStringExtra("content"));
		assertNotNull(started(ConsumerRemindedService.class).getSerializableExtra("push"));
	}

	/** A brand's chat message pushed to the user is stored unread and read back from ChatAppProviderHair. */
	@Test
	public void pushedMessageIsStoredUnread() throws Exception {
		// The control answer carries the pushed message, and its id under message.msg.id is the
		// key of the stored row.
		String id = TestServer.control("/_control/chat", new JSONObject().put("user_id", mUid).put("from", 9001).put("text", "hello"))
				.getJSONObject("message").getJSONObject("msg").getString("id");
		TestServer.waitFor(() -> stored(id) != null);
		MessageWithState row = stored(id);
		assertEquals(MessageWithState.State.UNREAD, row.getState());
		assertEquals("hello", ((MessageContent.Text) row.getMessage().getContent()).getText());
		assertEquals(9001, row.getMessage().getSender().getId());
		// The from value 9001 becomes both the sender and the session's organization.
		assertEquals(9001, row.getMessage().getSession().getOrganization().getId());
	}

	/** sendMessage goes out as SUBMIT; the server's SUBMIT_ACK marks the stored message sent. */
	@Test
	public void sentMessageIsStoredOnSubmitAck() throws Exception {
		// a message received first: the app has then taken in its subscription (SUBSCRIBE_ACK)
		String received = TestServer.control("/_control/chat", new JSONObject().put("user_id", mUid).put("from", 9001).put("text", "ready"))
				.getJSONObject("message").getJSONObject("msg").getString("id");
		TestServer.waitFor(() -> stored(received) != null);
		Group<User> to = new Group<User>();
		to.add(new User().setId(9001));
		// The id is built from the user id so the stored row can be found afterwards by
		// msg.getId().
		Message msg = new Message().setId("m-" + mUid).text("hi").setSender(new User().setId(mUid)).setReceivers(to);
		mChat.sendMessage(msg, new JSONArray().put(9001));
		TestServer.waitFor(() -> stored(msg.getId()) != null);
		MessageWithState row = stored(msg.getId());
		// The wait only checks that the row exists; the state must then be NORMAL, not UNREAD as
		// for a received message.
		assertEquals(MessageWithState.State.NORMAL, row.getState());
		assertEquals("hi", ((MessageContent.Text) row.getMessage().getContent()).getText());
	}
}
