/*
 * Declares the store the push proxy works through: callbacks registered per appkey, subscriptions
 * found and removed by appkey and token, outgoing message frames numbered with up-pack numbers,
 * and incoming messages and send results passed on.
 */
package im.momo.service.pushable.proxy.helpers;

import im.momo.service.pushable.IMomoCallback;
import im.momo.service.pushable.proxy.types.SMSPFrame;
import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;
import im.momo.service.pushable.proxy.types.SMSPSubscribeACK;

import org.json.JSONArray;

/**
 * Keeps the callbacks per appkey, the subscriptions the server acknowledged and the messages
 * waiting for their submit ack.
 */
public interface Callbackin {
	void addCallback(String appkey, IMomoCallback callback);

	void removeCallback(String appkey, IMomoCallback callback);

	void addSubscribe(SMSPSubscribeACK subscribe);

	void addSubscribeAuthInfo(JSONArray oneUserAuthInfo);

	JSONArray getSubscribedList();

	SMSPSubscribeACK findSubscribeByAppkeyAndToken(String appkey, String token);

	String removeSubscribeByAppkeyAndToken(String appkey, String token);

	SMSPFrame createMessageFrame(String appkey, String token, String headerJsonStr,
			String receiversString, byte[] messageBytes);

	int generateUpPackNumber();

	void onMessage(String header, byte[] body);

	/**
	 * Takes the server's answer to a submitted message, whose result is 200 on success.
	 */
	void onMessageSendResponse(SMSPHeader header, SMSPMessageSubmitACK ack);
}
