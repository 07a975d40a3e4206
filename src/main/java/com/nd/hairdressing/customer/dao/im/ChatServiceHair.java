/*
 * Android service that can be both started and bound, registers with the push service and
 * subscribes the session token under the "hair_c" business. It turns push callbacks into stored
 * chat messages or into notification handling. Incoming, failed and sent payloads all pass
 * detectHeader (token match) and isText (content type), then updateText takes the header timestamp
 * and onTextMessage parses the body. Chat Messages cancel their pending send timer and are stored
 * through the handler, while other bodies are dispatched by their kind through
 * NotifyProcessFactory. sendMessage keeps a 40-second timer per message id in the static
 * sSendingTasks map, and lastSubscribe remembers the latest subscription so shutdown can undo it.
 */
package com.nd.hairdressing.customer.dao.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.hairdressing.customer.Constants;

import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.parsers.json.mochat.BodyParser;
import im.momo.mochat.interfaces.sync.MoChatSession;
import im.momo.mochat.interfaces.sync.MoChatSessionFactory;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Body;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochat.utils.AbstractChatService;
import im.momo.mochat.utils.MessageMaker;
import im.momo.service.pushable.helpers.IPushServiceCallback;
import im.momo.service.pushable.helpers.PushServiceBinder;
import im.momo.service.pushable.proxy.parsers.json.SMSPSubscribeParser;
import im.momo.service.pushable.proxy.types.SMSPBusiness;
import im.momo.service.pushable.proxy.types.SMSPSubscribe;
import im.momo.service.pushable.utils.android.DeviceUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServiceHair extends AbstractChatService implements IPushServiceCallback {
    private static final String TAG = ChatServiceHair.class.getName();
    /**
     * 消息发送最大间隔
     */
    private static final long TIME_OUT_TO_SEND = 40 * 1000;
    /**
     * Action that stop() puts on its intent; onStart reacts to it by unsubscribing, dropping the
     * push callback and stopping the service.
     */
    public final static String ACTION_SHUTDOWN = "im.momo.mochat.chatservice.shutdown";
    private static final String APP_KEY = Constants.CLIENT_KEY;
    /**
     * Static and volatile, so every instance sees the same value; each getSubscribe call
     * overwrites it and autoUnSubscribe clears it, so at most one subscription is remembered at a
     * time.
     */
    private static volatile JSONArray lastSubscribe = null;
    /**
     * Message id to timeout timer; sendMessage adds an entry, and the entry is removed either by
     * onTextMessage when a callback for that id arrives or by the timer itself when it fires.
     */
    private static volatile ConcurrentHashMap<String, Timer> sSendingTasks = new ConcurrentHashMap<String, Timer>();

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, so onCreate and prepare run
     * before the connection is delivered.
     */
    public static void bind(Context context, ServiceConnection serviceConnection) {
        Intent intent = new Intent();
        intent.setClass(context, ChatServiceHair.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private final IBinder mBinder = new ChatServiceBinder();

    /**
     * Shared session whose token gates subscribing and is compared against the token in every
     * incoming header.
     */
    MoChatSession session = MoChatSessionFactory.getSingleton();

    /**
     * Guards callback registration in prepare; mReceiver resets it so the callback is registered
     * again after the push service restarts.
     */
    private boolean isPrepared = false;

    /**
     * Created with no looper argument while the service is constructed, so it posts to the main
     * thread; storing and toasts from timer or push threads are routed through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Users of the conversation currently open; null means none, which makes every incoming
     * message stay UNREAD.
     */
    private Group<User> mReceivers;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChatServiceHair.class);
        context.startService(intent);
    }

    /**
     * Does not stop the service directly but delivers ACTION_SHUTDOWN through startService, so the
     * service can unsubscribe before stopSelf.
     */
    public static void stop(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, ChatServiceHair.class);
        intent.setAction(ACTION_SHUTDOWN);
        context.startService(intent);
    }

    /**
     * Fires when the push service announces it has started; clearing isPrepared forces prepare to
     * register the callback again and resubscribe.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "on main service start");
            isPrepared = false;
            prepare();

        }
    };

    /**
     * Unlike prepare, this registers the callback with no connectivity check and without touching
     * isPrepared, then resubscribes if a token exists.
     */
    BroadcastReceiver mNoCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "mNoCallbackReceiver");
            PushServiceBinder.prepare(ChatServiceHair.this, APP_KEY).registerCallback(ChatServiceHair.this);
            if (!TextUtils.isEmpty(session.getToken())) {
                JSONArray Subscribe = getSubscribe();
                Log.i(TAG, "onStart: Subscribe: " + Subscribe.length());
                PushServiceBinder.instance().subscribe(Subscribe);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        // prepare runs before the receivers are registered, so the first subscription does not
        // depend on either broadcast.
        prepare();
        registerReceiver(mReceiver, new IntentFilter("im.momo.pushable.service.ACTION_SERVICE_START"));
        registerReceiver(mNoCallbackReceiver, new IntentFilter("com.nd.hairdressing.MSG_NO_CALLBACK"));
    }

    /**
     * 准备服务相关
     */
    void prepare() {
        // Loaded first so the token read below reflects the stored session.
        MoChatSessionFactory.getSingleton().load(this);
        // When offline nothing is registered or subscribed; a later onStart or push-service start
        // broadcast retries.
        if (DeviceUtil.isConnected(this)) {
            if (!isPrepared) {
                PushServiceBinder.prepare(this, APP_KEY)
                        .registerCallback(this);
                isPrepared = true;
            }
            // Without a token there is nothing to subscribe; getSubscribe also records the result
            // in lastSubscribe for later unsubscribing.
            if (!TextUtils.isEmpty(session.getToken())) {
                JSONArray Subscribe = getSubscribe();
                Log.i(TAG, "onStart: Subscribe: " + Subscribe.length());
                PushServiceBinder.instance().subscribe(Subscribe);
            } else {
                Log.i(TAG, "onStart: Subscribe: session empty.");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes before the callback and receivers are removed, while the push binder is
        // still in use.
        autoUnSubscribe();
        PushServiceBinder.instance().unregisterCallback(this);

        unregisterReceiver(mReceiver);
        unregisterReceiver(mNoCallbackReceiver);
    }

    @Override
    public void onMessage(String header, byte[] body) {
        Log.i(TAG, "onMessage:" + header);
        Log.i(TAG, "onMessage:" + session.getLoginUser().getId());
        // Incoming messages start as UNREAD; storeMessage may still store them as NORMAL when the
        // sender's chat is open.
        if (detectHeader(header)) {
            if (isText(header))
                updateText(header, body, MessageWithState.State.UNREAD);
        }
    }

    @Override
    public void onMessageSendFailure(String header, byte[] body) {
        Log.i(TAG, "onMessageSendFailure();" + header);

        // A failure callback for a sent message marks it FAIL; going through onTextMessage also
        // cancels its timeout timer.
        if (detectHeader(header)) {
            if (isText(header))
                updateText(header, body, MessageWithState.State.FAIL);
        }
    }

    @Override
    public void onMessageSendSuccess(String header, byte[] body) {
        Log.i(TAG, "onMessageSendSuccess();" + header);

        // A success callback marks the sent message NORMAL and, like failure, removes its timeout
        // timer before it can store FAIL.
        if (detectHeader(header)) {
            if (isText(header))
                updateText(header, body, MessageWithState.State.NORMAL);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "onStart: Intent: " + intent);

        super.onStart(intent, startId);
        // prepare runs before the action check, so even a shutdown intent may subscribe first;
        // autoUnSubscribe then removes whatever was last recorded.
        prepare();
        // A null intent just prepares and keeps the service running.
        if (intent != null) {
            if (ACTION_SHUTDOWN.equals(intent.getAction())) {
                autoUnSubscribe();
                PushServiceBinder.instance().unregisterCallback(this);
                stopSelf();
            }
        }
    }

    /**
     * 生成订阅信息，并记为最后一次订阅
     */
    @Override
    protected JSONArray getSubscribe() {
        // Builds one inclusive subscription for this app key and the session token, with a single
        // business named "hair_c".
        SMSPSubscribe subscribe = new SMSPSubscribe();
        subscribe.setAppkey(APP_KEY);
        subscribe.setToken(session.getToken());
        subscribe.setInclusive(true);

        im.momo.service.pushable.proxy.types.Group<SMSPBusiness> smspGroup = new im.momo.service.pushable.proxy.types.Group<SMSPBusiness>();
        SMSPBusiness smspBusiness = new SMSPBusiness();
        smspBusiness.setName("hair_c");
        smspGroup.add(smspBusiness);
        subscribe.setBusinessGroup(smspGroup);

        JSONObject obj = new JSONObject();
        try {
            // If conversion throws, the empty object made above is kept, so the returned array
            // still holds exactly one element.
            obj = new SMSPSubscribeParser().toJSONObject(subscribe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray data = new JSONArray();
        data.put(obj);
        Log.i(TAG, "getSubscribe(): " + data.length());
        // Any caller, including mNoCallbackReceiver, replaces the previous record here, so only
        // the latest subscription is undone later.
        lastSubscribe = data;
        return data;
    }

    /**
     * 取消订阅
     */
    void autoUnSubscribe() {
        // The null check and the reset below make repeated calls, such as a shutdown intent
        // followed by onDestroy, unsubscribe only once.
        if (lastSubscribe != null) {
            Log.i(TAG, "autoUnSubscribe();");
            PushServiceBinder.instance().unsubscribe(lastSubscribe);
            lastSubscribe = null;
        }
    }

    /**
     * 检测消息头中的token是否与当前会话一致
     */
    @Override
    protected boolean detectHeader(String json) {
        // A header that fails to parse leaves the token empty and is rejected. For example,
        // {"token":"abc"} passes only while the session token is "abc"; a missing token or any
        // other value returns false.
        String token = "";
        try {
            token = new JSONObject(json).optString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(token)) {
            Log.w(TAG, "no token found!!");
            return false;
        } else {
            if (!token.equals(session.getToken())) {
                Log.w(TAG, "token not equal!!");
                return false;
            }
        }
        return true;
    }

    /**
     * 解析消息
     *
     * @param json
     * @param body
     * @param state 消息状态
     */
    void updateText(String json, byte[] body, MessageWithState.State state) {
        // Drops the message if the header is not valid JSON or its timestamp is not a number.
        try {
            JSONObject head = new JSONObject(json);
            String text = new String(body);
            Log.i(TAG, "onText: " + text);
            // Stays 0 when the header has no timestamp; the value is then written onto the parsed
            // message.
            long timestamp = 0;
            if (head.has("timestamp")) {
                timestamp = head.getLong("timestamp");
            }
            // The body bytes are decoded with the platform default charset.
            onTextMessage(new String(body), timestamp, state);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息结果处理
     *
     * @param message 消息内容
     * @param state   消息状态
     */
    private void onTextMessage(String message, long timestamp, final MessageWithState.State state) {
        Log.i(TAG, "onTextMessage:" + message);
        try {
            // BodyParser decides from the JSON whether this is a chat Message or some other body
            // type.
            Body body = new BodyParser().parse(new JSONObject(message));
            if (body instanceof Message) {
                final Message msg = (Message) body;
                // Removed for every Message, incoming ones included; if no send is pending for
                // this id, there is simply nothing to cancel.
                Timer pending = sSendingTasks.remove(msg.getId());
                if (pending != null) {
                    pending.cancel();
                }
                // The timestamp from the push header replaces the one the parsed message carried.
                msg.setTimestamp(timestamp);
                // Storing is posted so storeMessage, and its read of mReceivers, runs on the
                // handler's main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        storeMessage(msg, state);
                    }
                });

            } else {
                // Non-message pushes carry a "kind" that picks the processor and a "data" value
                // handed over as a string. For example, kind "shake_notice" goes to
                // NotifyShakeNotice; unknown kinds get null and are ignored.
                if (body instanceof Body.Unknown) {
                    Body.Unknown bodyUnknown = (Body.Unknown) body;
                    Log.i(TAG, "msg: " + bodyUnknown.getJson().toString());
                    INotifyProcessor processor = NotifyProcessFactory.getProcessor(bodyUnknown.getJson().optString("kind"));
                    if (null != processor) {
                        processor.process(this, bodyUnknown.getJson().optString("data"));
                    }
                } else
                    Log.i(TAG, "not msg: " + body.getClass().getName());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parser fail: " + e.getMessage());
        }
    }

    /**
     * 内部使用
     *
     * @param msg
     * @param state
     */
    void storeMessage(Message msg, MessageWithState.State state) {
        Log.i(TAG, "text message storeing");

        // A message is stored NORMAL instead of UNREAD only if it is unread and its sender id as a
        // string equals MessageMaker.getUsersId(mReceivers). For example, sender 42 and receivers
        // id "42" give NORMAL; FAIL and NORMAL states are stored as given.
        boolean unread = state == MessageWithState.State.UNREAD;
        boolean hasReceivers = mReceivers != null;
        boolean chatting = false;
        if (hasReceivers && unread) {
            chatting = String.valueOf(msg.getSender().getId()).equals(MessageMaker.getUsersId(mReceivers));
        }
        Log.i(TAG, "isUnread: " + unread + " hasReceivers: " + hasReceivers + " chatting: " + chatting);
        if (chatting) {//正在与当前人聊天
            MessageMaker.store(this, new MessageWithState(msg).setState(MessageWithState.State.NORMAL));
        } else {

            MessageMaker.store(this, new MessageWithState(msg).setState(state));
        }
        Log.i(TAG, "text message stored");

    }

    @Override
    public void sendMessage(final Message msg, JSONArray receiversId) {
        // This subheader goes out with the message; isText accepts a header whose contentType is
        // "text/plain" or absent.
        JSONObject subHead = new JSONObject();
        try {
            subHead.put("contentType", "text/plain");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String body = new BodyParser().toJSONObject(msg).toString();
            Log.i(TAG, "sendMessage: " + body);
            Log.i(TAG, "sendMessage: " + msg.getId());
            // Each send gets its own Timer, put in the map before sending so a fast callback can
            // already find and cancel it.
            final Timer timer = new Timer();
            sSendingTasks.put(msg.getId(), timer);
            // Connectivity is judged only by whether an active network name exists.
            boolean connected = DeviceUtil.getActiveNetWorkName(this) != null;
            // Scheduled before the connectivity check, so it also runs when offline and no
            // callback can arrive.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.w(TAG, "sendMessage(); timeout!." + msg.getId());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageMaker.store(ChatServiceHair.this,
                                    new MessageWithState(msg).setState(MessageWithState.State.FAIL));
                        }
                    });

                    // The timer removes its own entry and cancels itself, which ends its
                    // background thread.
                    sSendingTasks.remove(msg.getId());
                    timer.cancel();
                }
            }, TIME_OUT_TO_SEND);
            if (connected) {
                // Receivers are wrapped as {"id":[...]} and the body is sent as the bytes of the
                // message JSON.
                PushServiceBinder.instance().sendMessage(
                        APP_KEY, session.getToken(),
                        subHead.toString(),
                        new JSONObject().put("id", receiversId)
                                .toString(),
                        body.getBytes());

            } else {
                // Offline sends are stored as FAIL right away and a "no network" toast is shown,
                // both on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageMaker.store(ChatServiceHair.this,
                                new MessageWithState(msg).setState(MessageWithState.State.FAIL));
                        Toast.makeText(ChatServiceHair.this, "未找到网络！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是文字消息
     */
    boolean isText(String json) {
        // A header without contentType counts as text, one with any other contentType does not,
        // and a header that fails to parse returns false.
        try {
            JSONObject head = new JSONObject(json);
            if (head.has("contentType")) {
                return head.optString("contentType").equals("text/plain");
            } else
                return true;
        } catch (JSONException e) {

        }
        return false;
    }

    /**
     * 设置当前聊天对象
     *
     * @param receivers
     */
    @Override
    public void setReceivers(Group<User> receivers) {
        // storeMessage compares incoming senders against this reference; passing null means no
        // conversation is open.
        mReceivers = receivers;
        if (receivers != null) {
            Log.i(TAG, "setReceivers();" + MessageMaker.getUsersId(receivers));
        } else {
            Log.i(TAG, "setReceivers(); empty.");
        }

    }


}
