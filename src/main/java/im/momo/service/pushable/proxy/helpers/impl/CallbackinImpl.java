/*
 * Keeps each app's callbacks, the subscription acknowledgements and the subscribed users, and uses
 * them to route pushed messages and send results back to the right callbacks. Lookups run from a
 * subscription ID to its acknowledgement, then to that appkey's callback list, through
 * getMeCallbacks. createMessageFrame stamps each outgoing header with a new up sequence number and
 * stores a pending task under it. onMessageSendResponse finds that task by the response's up
 * sequence, reports success or failure to the callbacks and then deletes the task. If every
 * callback fails on an incoming message, the user is unsubscribed and the listener is told the
 * client is dead.
 */
package im.momo.service.pushable.proxy.helpers.impl;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import im.momo.service.pushable.IMomoCallback;
import im.momo.service.pushable.proxy.helpers.Callbackin;
import im.momo.service.pushable.proxy.helpers.CallbackinListener;
import im.momo.service.pushable.proxy.helpers.types.UserOfApp;
import im.momo.service.pushable.proxy.parsers.json.SMSPHeaderParser;
import im.momo.service.pushable.proxy.types.SMSPFrame;
import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;
import im.momo.service.pushable.proxy.types.SMSPSubscribeACK;
import im.momo.service.pushable.utils.ByteConvert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackinImpl implements Callbackin {
	
	private static final String TAG = "Callbackin";
	
	/**
	 * Keyed by appkey. The lists are plain ArrayLists shared by every subscription with that
	 * appkey.
	 */
	private ConcurrentHashMap<String, ArrayList<IMomoCallback>> callbacks = 
		new ConcurrentHashMap<String, ArrayList<IMomoCallback>>();
	/**
	 * Keyed by subscription ID. Each acknowledgement carries the appkey and token that the ID
	 * stands for.
	 */
	private ConcurrentHashMap<String, SMSPSubscribeACK> subscribes = 
		new ConcurrentHashMap<String, SMSPSubscribeACK>();
	
	/**
	 * Maps an appkey and token pair to the raw auth JSON that getSubscribedList returns. Removals
	 * build a fresh UserOfApp, so they match only when its equality is based on appkey and token.
	 */
	private ConcurrentHashMap<UserOfApp, JSONObject> subscribedList = 
		new ConcurrentHashMap<UserOfApp, JSONObject>();
	
	/**
	 * Last up sequence number handed out. It starts at 0, so the first frame gets 1.
	 */
	private int upPackNumber = 0;
	
	/**
	 * Pending sends keyed by up sequence number. onMessageSendResponse removes each entry once its
	 * response arrives.
	 */
	private ConcurrentHashMap<Integer, TaskOnSending> sendingTasks = 
		new ConcurrentHashMap<Integer, TaskOnSending>();
	

	private CallbackinListener callbackinListener = null;
	public CallbackinImpl(CallbackinListener listener) {
		this.callbackinListener = listener;
	}
	
	/**
	 * Calls onFound with the appkey's callbacks and the acknowledgement's token when both lookups
	 * succeed, and onNotFound otherwise. A null subID triggers neither hook.
	 */
	private void getMeCallbacks(String subID, CallbackWorker w) {
		
		if(subID != null) {
			if(this.subscribes.containsKey(subID)) {
				SMSPSubscribeACK ack = this.subscribes.get(subID);
				Log.i(TAG, "ack appkey got");
				if(this.callbacks.containsKey(ack.getAppkey())) {
					ArrayList<IMomoCallback> futureCallbacks = this.callbacks.get(ack.getAppkey());
					Log.i(TAG, "found callbacks count: " + futureCallbacks.size());
					w.onFound(futureCallbacks, ack.getToken());
					return;
				}
			}
			w.onNotFound();
		}
	}
	
	private void removeSubscribed(String appkey, String token) {
		UserOfApp uoa = new UserOfApp();
		uoa.setAppkey(appkey).setToken(token);
		this.subscribedList.remove(uoa);			
	}
	
	@Override
	public void addCallback(String appkey, IMomoCallback callback) {
		
		Log.i(TAG, "adding callback: appkey" + appkey + ", " + callback.hashCode());
		
		ArrayList<IMomoCallback> futureCallbacks = new ArrayList<IMomoCallback>();
		// putIfAbsent makes concurrent adds for one appkey end up sharing a single list, whichever
		// call inserts it first.
		ArrayList<IMomoCallback> shouldBeFutureCallback = 
			this.callbacks.putIfAbsent(appkey, futureCallbacks);
		
		if(shouldBeFutureCallback != null) {
			futureCallbacks = shouldBeFutureCallback;
		}
		
		// The same callback object is kept only once per appkey.
		if( ! futureCallbacks.contains(callback)) {
			Log.i(TAG, "adding callback");
			futureCallbacks.add(callback);
		}
		Log.i(TAG, "added callback: "+ futureCallbacks.size() + "callbacks count: " + this.callbacks.size());
	}

	@Override
	public void addSubscribe(SMSPSubscribeACK subscribe) {
		Log.i(TAG, "adding subscribe: " + (subscribe != null ? subscribe.getSubscribeID() : null));
		if(subscribe != null && subscribe.getSubscribeID() != null) {
			// The first acknowledgement stored for an ID wins, and later ones with the same ID are
			// ignored.
			this.subscribes.putIfAbsent(subscribe.getSubscribeID(), subscribe);	
		} else if(subscribe != null) {
			// no subID: drop the user from the subscribed list
			this.removeSubscribed(subscribe.getAppkey(), subscribe.getToken());
		}		
	}

	@Override
	public void addSubscribeAuthInfo(JSONArray oneUserAuthInfo) {
		// Entries missing appkey or token are logged and skipped. A repeated appkey and token pair
		// replaces the earlier JSON.
		for(int i = 0; i < oneUserAuthInfo.length(); i++) {
			try {
				JSONObject jobj = oneUserAuthInfo.getJSONObject(i);
				UserOfApp u = new UserOfApp();
				u.setAppkey(jobj.getString("appkey")).setToken(jobj.getString("token"));
				this.subscribedList.put(u, jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public SMSPFrame createMessageFrame(String appkey, String token,
			String headerJsonStr, String receiversString, byte[] messageBytes) {
		
		SMSPFrame frame = new SMSPFrame();
		
		try {
			JSONObject headerJson = new JSONObject(headerJsonStr);
			SMSPHeader header = new SMSPHeaderParser().parse(headerJson);
			// The new sequence number is what onMessageSendResponse later uses to find this send.
			header.setUpSeq(this.generateUpPackNumber());
			
			// use subID instead of appkey and token
			SMSPSubscribeACK ack = this.findSubscribeByAppkeyAndToken(appkey, token);
						
			// Without a matching acknowledgement, the header keeps whatever subID it was parsed
			// with.
			if(ack != null) {
				header.setSubID(ack.getSubscribeID());
			} else {
				Log.w(TAG, "createMessageFrame(): no ack found.");
			}
			
			String headerStr = new SMSPHeaderParser().toJSONObject(header).toString();
			
			frame.setHeader(headerStr.getBytes());
			frame.setHeaderLength((short)frame.getHeader().length);
			
			// getBytes uses the platform default charset, so the length prefix counts bytes, not
			// characters.
			byte[] receiverBytes = receiversString.getBytes();
			// Example: receivers "a,b" (3 bytes) and a 10-byte message give a 19-byte body. Bytes
			// 0–1 hold 3, bytes 2–4 hold the receivers, bytes 5–8 hold 10 and bytes 9–18 hold the
			// message.
			byte[] body = new byte[receiverBytes.length + 2 + 4 + messageBytes.length];
			// body: receivers length (2 bytes), receivers, message length (4 bytes), message
			System.arraycopy(
					ByteConvert.shortToBytes((short) receiverBytes.length), 0, 
					body, 0, 
					2);
			System.arraycopy(
					receiverBytes, 0,
					body, 2,
					receiverBytes.length);
			int pos = 2 + receiverBytes.length;
			System.arraycopy(
					ByteConvert.intToBytes(messageBytes.length), 0,
					body, pos,
					4);
			pos += 4;
			System.arraycopy(
					messageBytes, 0,
					body, pos,
					messageBytes.length);
			pos += messageBytes.length;
			frame.setBody(body);
			frame.setBodyLength(body.length);
			
			// sent
			// seq: this.upPackNumber
			// sending task -> appkey, token, header json str, message
			
			TaskOnSending task = new TaskOnSending();
			task.setAppkey(appkey).setToken(token)
				.setReceivers(receiversString).setHeader(headerStr)
				.setMessage(messageBytes);
			
			Log.i(TAG, "sending added: " + this.upPackNumber);
			// The task is keyed by the number just written into the header, so the response's up
			// sequence can find it.
			this.sendingTasks.put(this.upPackNumber, task);
			
		} catch (JSONException e) {
			// On a JSON error the frame goes back with only the fields set so far, and no pending
			// task is recorded.
			e.printStackTrace();
		}
		
		return frame;
	}

	@Override
	public SMSPSubscribeACK findSubscribeByAppkeyAndToken(String appkey,
			String token) {
		// Linear scan over all acknowledgements, which returns the first one matching both appkey
		// and token.
		if(appkey ==null || token == null) {
			return null;
		}
		for(Iterator<Entry<String, SMSPSubscribeACK>> i = this.subscribes.entrySet().iterator();
				i.hasNext();) {
			SMSPSubscribeACK ack = i.next().getValue();
			if(appkey.equals(ack.getAppkey()) && token.equals(ack.getToken()) ) {
				return ack;
			} 
		}
		return null;
	}

	@Override
	/**
	 * Generate up Pack sequence number.
	 */
	public int generateUpPackNumber() {
		// Pre-increment, so the counter and the returned value are always the same.
		return ++this.upPackNumber;
	}
	
	/**
	 * Both hooks do nothing by default, so callers override only the outcome they care about.
	 */
	abstract class CallbackWorker {
		protected void onFound(ArrayList<IMomoCallback> callbacks, 
				String token){}
		protected void onNotFound(){}
	}

	@Override
	public void onMessage(final String header, final byte[] body) {
		Log.i(TAG, "onMessage: " + header);
		SMSPHeader headerObj;
		try {
			headerObj = new SMSPHeaderParser()
				.parse(new JSONObject(header));
			final SMSPHeader h = headerObj;
			Log.i(TAG, "onMessage subID is: " + h.getSubID());
			// Messages with a null or empty subID are logged and dropped.
			if(h.getSubID() != null && !"".equals(h.getSubID())) {
				this.getMeCallbacks(h.getSubID(), new CallbackWorker(){
				@Override
				protected void onFound(ArrayList<IMomoCallback> callbacks,
						String token) {
					int failCount = 0;
					for(IMomoCallback c : callbacks) {
						try {
							// Each callback gets its own copy of the header with the
							// subscription's token added.
							JSONObject jobj = new JSONObject(new String(header));
							jobj.put("token", token);
							c.onMessage(jobj.toString(),
								body);
						} catch(Exception e) {
							failCount ++;
							Log.e(TAG, "callback exception: " + e.getMessage());
							e.printStackTrace();
						}
					}
					// Automatic unsubscribe fires only when at least one callback exists and all
					// of them threw. Steps: remove the user from the subscribed list, drop the
					// appkey's callbacks, drop the subID, then notify the listener.
					if(failCount == callbacks.size() && failCount > 0) {
						// 需要*自动*退订这里的所有appkey及其token对应用户
						// 1. 找到这些人，准备解绑
						Log.w(TAG, "all callbacks fail, unsubscribe automatically");
						SMSPSubscribeACK ack = CallbackinImpl.this.subscribes.get(h.getSubID());
						try {
							UserOfApp uoa = new UserOfApp();
							uoa.setAppkey(ack.getAppkey()); uoa.setToken(ack.getToken());
							subscribedList.remove(uoa);
						} catch (Exception e) {
							Log.w(TAG, "fail to remove from auto subscribe list");
						}
						// 2. 找到这些人的订阅id，清掉对应的callback
						try {
							// Removes the whole callback list for the appkey, including callbacks
							// used by other subscriptions with the same appkey.
							CallbackinImpl.this.callbacks.remove(ack.getAppkey());
						} catch (Exception e) {
							Log.w(TAG, "fail to remove callbacks of service.");
						}
						// 3. 清掉这些人的订阅id在subscribes中的map
						try {
							subscribes.remove(h.getSubID());
						} catch (Exception e) {
							Log.w(TAG, "fail to remove subscribe success info(subIDs)");
						}
						if(CallbackinImpl.this.callbackinListener != null) {
							CallbackinImpl.this.callbackinListener.whenClientIsDead(h.getSubID());
						}
					}
				}
			});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageSendResponse(final SMSPHeader header, final SMSPMessageSubmitACK ack) {
		try {
			Log.i(TAG, "onMessageSendResponse();" + new SMSPHeaderParser().toJSONObject(header).toString());			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "sending received upseq: " + header.getUpSeq());
		// An unknown sequence number is only logged. The removal at the end still runs.
		if( ! this.sendingTasks.containsKey(header.getUpSeq())) {
			Log.i(TAG, "no subID found: " + header.getSubID() + " up seq: " + header.getUpSeq());
		} else {
			TaskOnSending sendingTask = this.sendingTasks.get(header.getUpSeq());
			String subID = header.getSubID();
			
			// When the response lacks a subID, the one written into the header that was sent is
			// used instead.
			if("".equals(subID) || subID == null || subID.trim().equals("")) {
				Log.i(TAG, "no subID found, find with headerSent");
				try {
					subID =
						new SMSPHeaderParser().parse(new JSONObject(sendingTask.getHeader())).getSubID();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.i(TAG, "onMessageSendResponse subID is: " + subID);
			this.getMeCallbacks(subID, new CallbackWorker(){
				@Override
				protected void onFound(ArrayList<IMomoCallback> callbacks,
						String token) {
					// The task is still present here because getMeCallbacks runs the worker before
					// the removal below.
					TaskOnSending sendingTask = sendingTasks.get(header.getUpSeq());
					Log.i(TAG, "callbacks.size() is: " + callbacks.size());
					for(IMomoCallback c: callbacks) {
						try {
							String headerSendingJsonStr = sendingTask.getHeader();
							if(!TextUtils.isEmpty(headerSendingJsonStr)) {
									JSONObject jsonSendingTask;
									try {
										jsonSendingTask = new JSONObject(sendingTask.getHeader());
										// The response timestamp replaces the sent one only when
										// it is positive.
										if(header.getTimestamp() > 0) { // use the resp timestamp to replace what's in sending header
											jsonSendingTask.put("timestamp", header.getTimestamp());
										}
										jsonSendingTask.put("token", token);
										headerSendingJsonStr = jsonSendingTask.toString();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							// Only result 200 counts as success. Any other value reports a failure
							// with the same header and message.
							if(ack.getResult() == 200) {
								c.onMessageSendSuccess(headerSendingJsonStr, 
									sendingTask.getMessage());
							} else {
								c.onMessageSendFailure(headerSendingJsonStr, 
									sendingTask.getMessage());
							}
						} catch (RemoteException e) {
							Log.e(TAG, "callback ack remote exception: " + e.getMessage());
							e.printStackTrace();
						}
					}
				}
				
			});
		}
		// Removed in every case, so a repeated response for the same sequence finds no task.
		this.sendingTasks.remove(header.getUpSeq());
	}

	@Override
	public void removeCallback(String appkey, IMomoCallback callback) {
		if(this.callbacks.containsKey(appkey)) {
			ArrayList<IMomoCallback> futureCallbacks =
				this.callbacks.get(appkey);
			// An emptied list stays in the map under its appkey.
			futureCallbacks.remove(callback);
		}
	}
	
	@Override
	public String removeSubscribeByAppkeyAndToken(String appkey, String token) {
		Log.i(TAG, "removing subscribe: " + appkey + " token: " + token);
		// The subscribed-list entry is dropped before the null check, so it happens even when no
		// subID can be returned.
		this.removeSubscribed(appkey, token);
		if(appkey == null || token == null) {
			return null;
		}
		for(Iterator<Entry<String, SMSPSubscribeACK>> i = this.subscribes.entrySet().iterator();
				i.hasNext();) {
			SMSPSubscribeACK ack = i.next().getValue();
			Log.i(TAG, "subID querying: " + ack.getSubscribeID() );
			if(appkey.equals(ack.getAppkey())  && token.equals(ack.getToken()) ) {
				String subID = ack.getSubscribeID();
				Log.i(TAG, "Got subID : " + subID);
				// Removing through the entry-set iterator removes the mapping itself. Only the
				// first match is removed and returned.
				i.remove();
				return subID;
			}
		}
		return null;
	}

	@Override
	public JSONArray getSubscribedList() {
		// Builds a new array of the stored JSON objects in the map's iteration order.
		Iterator<Entry<UserOfApp, JSONObject>> i = this.subscribedList.entrySet().iterator();
		JSONArray jlist = new JSONArray();
		Entry<UserOfApp, JSONObject> e;
		while(i.hasNext()) {
			try {
				e = i.next();
				jlist.put( e.getValue());
			} catch (Exception e2) {
				Log.e("not json object", "it's not" + e2.getMessage());
			}
		}
		return jlist;
	}
	
	/**
	 * helper class
	 */
	class TaskOnSending {
		private String appkey;
		private String token;
		private String receivers;
		/**
		 * The exact header JSON that was sent, including its up sequence and subID, returned to
		 * callbacks with the send result.
		 */
		private String header;
		/**
		 * The message bytes are kept so that success and failure callbacks receive the original
		 * payload.
		 */
		private byte[] message;
		
		public String getAppkey() {
			return appkey;
		}
		
		public String getHeader() {
			return header;
		}
		
		public byte[] getMessage() {
			return message;
		}
		
		public String getReceivers() {
			return receivers;
		}
		
		public String getToken() {
			return token;
		}
		
		public TaskOnSending setAppkey(String appkey) {
			this.appkey = appkey;
			return this;
		}
		
		public TaskOnSending setHeader(String header) {
			this.header = header;
			return this;
		}
		
		public TaskOnSending setMessage(byte[] message) {
			this.message = message;
			return this;
		}
		public TaskOnSending setReceivers(String receivers) {
			this.receivers = receivers;
			return this;
		}

		public TaskOnSending setToken(String token) {
			this.token = token;
			return this;
		}
	}

}
