/*
 * Keeps one TCP connection to a push server and moves binary frames over it. Each frame is a
 * 2-byte command, a 2-byte header length, an optional JSON header, a 4-byte body length and then
 * the body. A reader thread runs readStream, which cuts frames out of socket reads with onIOBuffer
 * and sends them to processMsg. Outgoing frames go through sendFrameWithLooperThreadOrNot to the
 * sending thread (or the caller) and are serialized into bufferSend. Connection loss sets
 * mConnState, queues a chat submit once for retry and goes through reconnectWithHandler. After
 * reconnect, openSocket runs the handshake again and flushes that queue.
 */
package im.momo.service.pushable.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import im.momo.service.pushable.IMomoCallback;
import im.momo.service.pushable.proxy.helpers.Callbackin;
import im.momo.service.pushable.proxy.helpers.CallbackinListener;
import im.momo.service.pushable.proxy.helpers.impl.CallbackinImpl;
import im.momo.service.pushable.proxy.helpers.impl.UpgraderImpl;
import im.momo.service.pushable.proxy.parsers.json.SMSPHeaderParser;
import im.momo.service.pushable.proxy.parsers.json.SMSPMessageSubmitACKParser;
import im.momo.service.pushable.proxy.parsers.json.SMSPSubscribeACKParser;
import im.momo.service.pushable.proxy.parsers.json.SMSPUpgradeParser;
import im.momo.service.pushable.proxy.types.SMSPCmdType;
import im.momo.service.pushable.proxy.types.SMSPFrame;
import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessage;
import im.momo.service.pushable.proxy.types.SMSPSubscribeACK;
import im.momo.service.pushable.proxy.types.SMSPUpgrade;
import im.momo.service.pushable.utils.ByteConvert;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

import javax.net.SocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushProxy {
  private static final String TAG = "PushProxy";

  private static final int STATE_CONNECTED = 0;
  private static final int STATE_DISCONNECTED = 1;

  /**
   * Throttle window for reconnect: while still marked connected, a new reconnect is only allowed
   * once this much time has passed since lastConnectTime.
   */
  private static final long timeBetweenReconnect = 60000; // ms
  /**
   * Heartbeat period in seconds, used when the auth JSON has no "heartbeat" key.
   */
  private static final int DEFAULT_HEARTBEAT = 60;

  /**
   * Byte widths of the numeric fields on the wire: command and header length use SHORT, body
   * length uses INT.
   */
  public static class SizeMap {
    public static final int SHORT = 2;
    public static final int INT = 4;
    public static final int LONG = 8;
  }
  
  /**
   * Abstraction over the transport used by readStream and sendFrame. read fills buffer starting at
   * bufferedSize and returns a count, with 0 or less meaning failure.
   */
  interface BufferReadWorker {
    int read();
    boolean isConnected();
    void reconnect();
    void write(int len, boolean resend, SMSPMessage msg);
  }

  // Callback manager
  private Callbackin callbackin = new CallbackinImpl(
      new CallbackinListener() {
        @Override
        public void whenClientIsDead(String connectId) {
          // When the callback manager reports a client as dead, its connect id is unsubscribed on
          // the server with a headerless frame whose body is {"sub_ids":[connectId]}.
          JSONArray array = new JSONArray();
          array.put(connectId);
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("sub_ids", array);
            SMSPFrame frame = new SMSPFrame();
            frame.setBody(jsonObject.toString().getBytes());
            frame.setBodyLength(frame.getBody().length);
            sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_APP_UNSUBSCRIBE, frame);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });

  private static final int MAX_BUFFER_SIZE = 65536;
  private static final String PROTOCOL_HEAD = "smsp0001";

  private String connectAddress;
  private int connectPort;
  private JSONObject connectAuth;
  private Socket socket;
  private Date lastConnectTime;

  private SocketFactory socketFactory = SocketFactory.getDefault();
  /**
   * Receive area that frames are parsed from. Bytes of an incomplete frame are kept in buffered
   * between reads, and bufferedSize counts them.
   */
  private byte[] buffer = new byte[MAX_BUFFER_SIZE];
  private byte[] buffered = new byte[MAX_BUFFER_SIZE];
  private int bufferedSize = 0;
  /**
   * Scratch area where sendFrame builds one outgoing frame before it is written.
   */
  private byte[] bufferSend = new byte[MAX_BUFFER_SIZE];

  /**
   * Created on the constructing thread, so its Runnables (reconnect scheduling, heartbeat setup,
   * retry expiry) run on that thread's looper.
   */
  private Handler handler = new Handler();

  /**
   * Chat submits waiting for a reconnect. Always accessed under its own monitor, because the
   * sending thread, the handler thread and the reconnect thread all touch it.
   */
  private ArrayList<SMSPMessage> mMessageQueue = new ArrayList<SMSPMessage>();

  /**
   * Handshake for a fresh socket. Stops the old heartbeat, writes the ASCII protocol head, sends
   * CON_INIT with the auth JSON as body, and then subscribes again to everything the callback
   * manager remembers. The new heartbeat rate is set on the handler thread afterwards.
   */
  private void didOpenSocket() {
    Log.i(TAG, "didOpenSocket");
    heartbeatSender.shutdown();
    try {

      socket.getOutputStream().write(PROTOCOL_HEAD.getBytes());
      SMSPFrame frame = new SMSPFrame();
      frame.setBody(connectAuth.toString().getBytes());
      frame.setBodyLength((short) frame.getBody().length);
      sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_CON_INIT, frame);
      
      autoSubscribe();

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Example: an auth of {"heartbeat":30} gives a 30-second rate, and a missing key gives 60.
    final int rateInSeconds = connectAuth.optInt("heartbeat",
        DEFAULT_HEARTBEAT);
    Log.i(TAG, "heartbeat: " + rateInSeconds);
    handler.post(new Runnable() {
      @Override
      public void run() {
        heartbeatSender.setHeartbeat(rateInSeconds);
      }
    });
  }

  private void autoSubscribe() {
    JSONArray subscribeList = callbackin.getSubscribedList();
    Log.i(TAG, "autoSubscribe : " + subscribeList);
    subscribe(subscribeList);
  }

  private void messageCallback(String headStr, byte[] content) {
    callbackin.onMessage(headStr, content);
  }

  /**
   * Tries to parse one frame from buffer at readStart, with size unread bytes. It returns size
   * unchanged when the frame is still incomplete, the bytes left after the frame when one was
   * consumed, or 0 when nothing is left. readStream uses this return value to tell the three cases
   * apart.
   */
  private int onIOBuffer(int size, int readStart) {
    // At least 8 bytes are needed to look at a frame (command, header length and body length with
    // an empty header). Below that the full size is returned, which means incomplete.
    if (size >= SizeMap.SHORT * 4) {
      SMSPFrame spmsp = new SMSPFrame();
      short cmdType = ByteConvert.bytesToShort(buffer, readStart + 0);
      Log.i(TAG, "cmdType: " + cmdType);
      spmsp.setCmd(cmdType);

      short packHead = ByteConvert.bytesToShort(buffer, readStart + 2);
      Log.i(TAG, "packHead: " + packHead);
      spmsp.setHeaderLength(packHead);

      int headerSize = SizeMap.SHORT * 2;
      SMSPHeader rawHeader = new SMSPHeader();
      // The header is JSON. Parse failures are swallowed, so rawHeader then stays a default
      // SMSPHeader.
      if (packHead > 0) {
        if (size < SizeMap.SHORT * 2 + packHead) {
          return size;
        }
        byte[] h = new byte[packHead];
        headerSize = SizeMap.SHORT * 2;
        System.arraycopy(buffer, readStart + headerSize, h, 0, packHead);

        String header = new String(h);
        Log.i(TAG, "head: " + header);
        try {
          rawHeader = new SMSPHeaderParser().parse(new JSONObject(header));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        headerSize += packHead;
        spmsp.setHeader(h);
      }

      int contentSize = 0;
      // Example: with packHead 10, headerSize is 14, so 18 bytes are needed to read the body
      // length. After that, headerSize becomes 18 and the whole frame is 18 plus the body length.
      if (size >= headerSize + SizeMap.INT) {
        // A server heartbeat is answered at once with a heartbeat of our own. This happens as soon
        // as the length field is readable, before the body is known to be complete.
        if (cmdType == SMSPCmdType.SMSP_SYS_CON_HEARTBEAT.getType()) {
          Log.i(TAG, "timeout to send heartbeat, received server heartbeat");
          sendHeartBeat();
        }
        int length = ByteConvert.bytesToInt(buffer, headerSize + readStart);
        headerSize += SizeMap.INT;
        Log.i(TAG, "content length: " + length);
        spmsp.setBodyLength(length);
        
        int unpackLength = headerSize + length;
        // Incomplete body: size is returned unchanged, and readStream keeps these bytes for the
        // next read.
        if (size < unpackLength) {
          Log.i(TAG, "no enough content data..");
        } else {
          contentSize = length;
          // Only frames with a non-empty body reach processMsg. Zero-length frames are consumed
          // without being dispatched.
          if (contentSize > 0) {
            byte[] c = new byte[contentSize];
            System
                .arraycopy(buffer, headerSize + readStart, c, 0, contentSize);
            spmsp.setBody(c);
            
            String header = "";
            if (spmsp.getHeaderLength() > 0) {
              header = new String(spmsp.getHeader());
            }
            
            // The header is parsed again here. The result is null when the frame had no header or
            // the parse failed, and the SUBMIT_ACK branch relies on that null.
            SMSPHeader headerrawsmspheader = null;
            if (spmsp.getHeaderLength() > 0) {
              try {
                headerrawsmspheader = new SMSPHeaderParser().parse(new JSONObject(header));
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
            processMsg(cmdType, spmsp.getBodyLength() > 0 ? spmsp.getBody() : new byte[0], headerrawsmspheader, header, rawHeader);
          }
          size -= unpackLength;
          Log.i(TAG, "un pack done, left: " + size);
          if (size <= 0) {
            size = 0;
          }
        }
      }
    }
    return size;
  }

  /**
   * after unpack, process msg here: demux
   * 
   * @param deliver
   * @param contentSize
   */
  private void processMsg(short deliver, byte[] contentSize, SMSPHeader headerrawsmspheader, String header, SMSPHeader rawsmspheader) {
    // Dispatches on the command code. The byte array named contentSize is the frame body,
    // headerrawsmspheader may be null, and rawsmspheader is never null.
    Log.i(TAG, "content data enough, unpacking.");

    if (deliver == SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE_ACK.getType()) {
      String s = new String(contentSize);
      Log.i(TAG, "Subscribe Response: " + s);

      try {
        JSONObject jsonObject = new JSONObject(s);
        SMSPSubscribeACK pushResponse = new SMSPSubscribeACKParser()
            .parse(jsonObject);
        // Records the server's subscribe acknowledgement so that later sends and unsubscribes can
        // find the subscription.
        callbackin.addSubscribe(pushResponse);
      } catch (JSONException e) {
        e.printStackTrace();
      }

    } else if (deliver == SMSPCmdType.SMSP_SYS_APP_UNSUBSCRIBE_ACK.getType()) {
      Log.i(TAG, "Unsubscribe Response: " + new String(contentSize));
    } else if (deliver == SMSPCmdType.SMSP_C2C_MSG_DELIVER.getType()) {
      Log.i(TAG, "Deliver is Coming: " + new String(contentSize));

      // The raw header string and body are handed to the registered callbacks before any
      // acknowledgement goes out.
      messageCallback(header, contentSize);
      
      // Unless the server marked the delivery noack, a DELIVER_ACK is sent back. It has no body,
      // and its header echoes down_seq with noack set to true.
      if (!rawsmspheader.isNoack()) {
        SMSPHeader headRawSmspHeader = new SMSPHeader();
        headRawSmspHeader.setDownSeq(rawsmspheader.getDownSeq());
        headRawSmspHeader.setNoack(true);
        
        SMSPFrame frameBack = new SMSPFrame(); 
        
        try {
          frameBack.setHeader(new SMSPHeaderParser().toJSONObject(headRawSmspHeader).toString().getBytes());
          frameBack.setHeaderLength((short) frameBack.getHeader().length);
          sendFrame(SMSPCmdType.SMSP_C2C_MSG_DELIVER_ACK, frameBack);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      
    } else if(deliver == SMSPCmdType.SMSP_C2C_MSG_SUBMIT_ACK.getType()){
      String result = new String(contentSize);
      Log.i(TAG, "ack result: " + result);
      if (headerrawsmspheader != null) {
        try {
          // Reports the send result together with the header that was parsed from the ack, so the
          // callback manager can match it to the original submit.
          callbackin.onMessageSendResponse(headerrawsmspheader, new SMSPMessageSubmitACKParser().parse(new JSONObject(result)));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } else if (deliver == SMSPCmdType.SMSP_S2C_SYS_UPGRADE.getType()){
      try {
        SMSPUpgrade upgrade = new SMSPUpgradeParser().parse(new JSONObject(new String(contentSize)));
        UpgraderImpl upgraderImpl = new UpgraderImpl();
        upgraderImpl.doUpgrade(upgrade);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    
  }

  /**
   * Blocking read loop that runs on the reader thread. It returns only after a failed read, having
   * marked the connection down and asked the worker to reconnect.
   */
  private void readStream(BufferReadWorker worker) {
    while (true) {
      if (bufferedSize > 0) {
        Log.i(TAG, "buffer left last time: " + bufferedSize);
        // Moves the bytes of an incomplete frame back to the front of buffer before the next read
        // appends after them.
        System.arraycopy(buffered, 0, buffer, 0, bufferedSize);
      }
      int readCount = worker.read();
      Log.i(TAG, "this time read count: " + readCount);
      if (readCount <= 0) {
        Log.w(TAG, "receive data fail, reconnect: " + readCount);
        mConnState = STATE_DISCONNECTED;
        worker.reconnect();
        return;
      } else {
        // The count now covers the carried-over bytes plus the new ones, and the carry-over is
        // cleared until this pass decides what to keep.
        readCount += bufferedSize;
        bufferedSize = 0;
        if (readCount > 0) {
          // Fewer than 8 bytes cannot hold a frame prefix, so they are all carried over unparsed.
          if (readCount < SizeMap.SHORT * 4) {
            Log.i(TAG, "keep this data for next use: " + readCount);
            bufferedSize = readCount;
            System.arraycopy(buffer, 0, buffered, 0, bufferedSize);
            continue;
          }

          Log.i(TAG, "this loop msg size: " + readCount);

          int readStart = 0;
          while (true) {
            // Consumes frames one after another. Example: with readCount 30 and a 20-byte first
            // frame, remainSize is 10, so readStart moves to 20 and readCount becomes 10 for the
            // next try.
            int remainSize = onIOBuffer(readCount, readStart);
            if (remainSize > 0) {
              if (remainSize != readCount) {
                readStart += readCount - remainSize;
                readCount = remainSize;
              } else {
                // keep the incomplete frame for the next read
                bufferedSize = readCount;
                System.arraycopy(buffer, readStart, buffered, 0, bufferedSize);
                break;
              }
            } else {
              Log.i(TAG, "no data to process");
              break;
            }
          }
        } else if (readCount == 0) {
          Log.i(TAG, "no more data");
        } else {
          break;
        }
      }
    }
    Log.i(TAG, "receive data fail");
    mConnState = STATE_DISCONNECTED;
    worker.reconnect();
  }

  /**
   * Set to connected only at the end of a successful openSocket. Every failure path sets it back
   * to disconnected, which lets reconnect go ahead right away.
   */
  private int mConnState = STATE_DISCONNECTED;

  /**
   * Reopens the socket with the last address, port and auth. It acts when the state is
   * disconnected, or when more than timeBetweenReconnect has passed since the last connect. After
   * success, it sends the queued messages from a snapshot and removes each one as it is
   * dispatched.
   */
  private void reconnect() {
    Date conntime = new Date();
    Log.w(TAG, "reconnect:state=" + mConnState);

    if ((mConnState == STATE_DISCONNECTED)
        || ((lastConnectTime != null) && ((conntime.getTime() - lastConnectTime
            .getTime()) > timeBetweenReconnect))) {

      Log.w(TAG, "reconnect: timevalid");
      if (socket != null) {
        try {
          Log.i(TAG, "closing socket");
          socket.close();
        } catch (IOException e) {
          e.printStackTrace();
          Log.e(TAG, "closing socket fail: " + e.getMessage());
        }
      }
      // Discards any partial frame from the old connection so that it is not joined to bytes from
      // the new stream.
      bufferedSize = 0;
      if (openSocket(connectAddress, connectPort, connectAuth)) {
        ArrayList<SMSPMessage> list = new ArrayList<SMSPMessage>();
        synchronized (mMessageQueue) {
          list.addAll(mMessageQueue);
        }
        for (int i = 0; i < list.size(); i++) {
          SMSPMessage msg = list.get(i);
          sendFrameWithLooperThreadOrNot(msg);
          synchronized (mMessageQueue) {
            mMessageQueue.remove(msg);
          }
        }
      }
    }
  }

  /**
   * The handler thread only starts a worker thread. The blocking reconnect runs there, under the
   * PushProxy monitor, so concurrent reconnect requests run one after another.
   */
  private void reconnectWithHandler() {
    Log.w(TAG, "reconnectWithHandler();");
    handler.post(new Runnable() {
      @Override
      public void run() {
        new Thread(new Runnable() {
          @Override
          public void run() {

            synchronized (PushProxy.this) {
              reconnect();
            }

          }
        }).start();

      }
    });
  }

  /**
   * Only chat submits are retried, and each at most once because of the hasRetry flag. A queued
   * message that no reconnect has sent within 10 seconds is dropped by the delayed removal.
   */
  private void resendChatMessage(final SMSPMessage message) {
    if (message.getCmdType().getType() == SMSPCmdType.SMSP_C2C_MSG_SUBMIT
        .getType()) {
      if (!message.isHasRetry()) {
        message.setHasRetry(true);
        synchronized (mMessageQueue) {
          mMessageQueue.add(message);
        }
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            Log.w(TAG, "removeMessage");
            synchronized (mMessageQueue) {
              mMessageQueue.remove(message);
            }
          }
        }, 10000);
      }
    }

  }

  /**
   * Socket-backed worker that shares buffer, bufferedSize and bufferSend with the enclosing proxy.
   */
  private BufferReadWorker rawSocketWorker = new BufferReadWorker() {

    // Appends to buffer after any carried-over bytes. It returns -1 on an exception and at end of
    // stream, and readStream treats both as failure.
    private int readBuffer() {
      int dataSize = -1;
      try {
        dataSize = socket.getInputStream().read(buffer, bufferedSize,
            buffer.length - bufferedSize);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return dataSize;
    }

    @Override
    public int read() {
      return readBuffer();
    }

    @Override
    public boolean isConnected() {
      // The socket field is read once into a local, so the three checks all look at the same
      // socket object.
      Socket s = socket;
      return (s != null) && s.isConnected() && !s.isClosed();
    }

    @Override
    public void reconnect() {
      reconnectWithHandler();
    }

    // A write failure marks the connection down and queues a chat submit for retry. The
    // unqualified reconnect call resolves to this worker's own reconnect, so it goes through
    // reconnectWithHandler.
    @Override
    public void write(int len, boolean resend, SMSPMessage msg) {
      try {
        socket.getOutputStream().write(bufferSend, 0, len);
      } catch (final Exception e) {
        mConnState = STATE_DISCONNECTED;
        resendChatMessage(msg);
        reconnect();
        Log.e(TAG, "sendMsg fail: " + e.getMessage());
        e.printStackTrace();
      }
    }
  };

  /**
   * Sends a frame to the peer.
   * 
   * @param worker
   * @param message
   */
  private void sendFrame(BufferReadWorker worker, SMSPMessage message) {
    // Serializes the message into bufferSend in wire order and writes it. If the worker is not
    // connected, nothing is sent: the message may be queued for retry and a reconnect is scheduled
    // instead.
    SMSPCmdType cmdType = message.getCmdType();
    SMSPFrame frame = message.getFrame();
    Log.i(TAG, "sendFrame: " + cmdType.getType());
    if (!worker.isConnected()) {
      Log.w(TAG, "not connected, reconnect");
      mConnState = STATE_DISCONNECTED;
      resendChatMessage(message);
      worker.reconnect();
    } else {
      byte[] cmdBytes = ByteConvert.shortToBytes(cmdType.getType());
      System.arraycopy(cmdBytes, 0, bufferSend, 0, 2);
      // count starts past the 2-byte command and the 2-byte header length. Example: a 10-byte
      // header and a 5-byte body give 4 + 10 + 4 + 5 = 23 bytes written.
      int count = SizeMap.SHORT * 2;

      // head
      int headerLength = frame.getHeaderLength();
      byte[] headerLengthBytes = ByteConvert.shortToBytes((short) headerLength);
      System.arraycopy(headerLengthBytes, 0, bufferSend, 2, 2);
      if (headerLength > 0) {
        System.arraycopy(frame.getHeader(), 0, bufferSend, count, headerLength);
        count += headerLength;
      }

      int contentSize = frame.getBodyLength();

      Log.i(TAG, "total body len: " + contentSize);

      byte[] buf = ByteConvert.intToBytes(contentSize);

      System.arraycopy(buf, 0, bufferSend, count, SizeMap.INT);
      count += SizeMap.INT;

      // content
      if (contentSize > 0) {
        System.arraycopy(frame.getBody(), 0, bufferSend, count, contentSize);
        count += contentSize;
      }

      // send
      worker.write(count, cmdType.getType() == SMSPCmdType.SMSP_C2C_MSG_SUBMIT.getType(), message);

      // Tells the heartbeat sender that outgoing traffic just happened.
      heartbeatSender.signalActivity();
    }
  }

  /**
   * Until the sending thread has made its handler, frames are sent on the caller's thread. After
   * that they are posted to the sending thread, so socket writes happen there.
   */
  private void sendFrameWithLooperThreadOrNot(final SMSPMessage obj) {
    if (sendingThread == null || sendingThread.handler == null) {
      Log.i(TAG, "sending message with main thread: " + obj.getCmdType().getType());
      sendFrame(rawSocketWorker, obj);
    } else {
      Message message = sendingThread.handler.obtainMessage(SendingWhats.SEND_FRAME.ordinal());
      message.obj = obj;
      sendingThread.handler.sendMessage(message);
    }
  }
  
  /**
   * Reader thread. It runs readStream once before entering its looper, and every later message to
   * its handler, such as the one openSocket sends after a reconnect, runs readStream again.
   */
  class LooperThread extends Thread {
    public Handler handler;
    @Override
    public void run() {
      Looper.prepare();
      handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          readStream(rawSocketWorker);
        }
      };
      
      readStream(rawSocketWorker);

      Looper.loop();
    }
  }

  public enum SendingWhats {
    SEND_FRAME
  }
  /**
   * Sending thread. Its handler only exists once run has reached it, which is why senders check
   * for null first.
   */
  class SendingThread extends Thread {
    public Handler handler;
    
    @Override
    public void run() {
      super.run();
      Looper.prepare();
      handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == SendingWhats.SEND_FRAME.ordinal()) {
            SMSPMessage smspMessage = (SMSPMessage) msg.obj;
            Log.i(TAG, "sending message with thread: " + smspMessage.getCmdType().getType());
            sendFrame(rawSocketWorker, smspMessage);
          }
        }
      };
      Looper.loop();
    }
  }
  
  private LooperThread looperThread;
  private SendingThread sendingThread;
  
  private final HeartbeatSender heartbeatSender = new HeartbeatSender(this);

  /**
   * Starts the sending thread at once, so frames sent before its looper is ready fall back to the
   * caller's thread.
   */
  public PushProxy() {
    super();
    sendingThread = new SendingThread(); 
    sendingThread.start();
  }

  /**
   * subscribe push to server
   * 
   * @param appkeyTokens
   */
  private void subscribe(JSONArray appkeyTokens, boolean unSubscribe) {
    // Subscriptions are recorded as auth info before sending, so autoSubscribe can send them again
    // on the next connect. The array itself becomes the frame body, with no header.
    if (!unSubscribe) {
      callbackin.addSubscribeAuthInfo(appkeyTokens);
    }
    String string = appkeyTokens.toString();
    SMSPFrame frame = new SMSPFrame();
    if (string != null) {
      frame.setBody(string.getBytes());
      frame.setBodyLength(frame.getBody().length);
    }
    sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE, frame);
  }

  /**
   * open socket by address and port.
   * 
   * @param address
   * @param port
   */
  public boolean openSocket(String address, int port, JSONObject authjson) {
    // Stores the connect parameters for later reconnects and then connects synchronously. With a
    // null address nothing happens and false is returned, which is how shutdown stops reconnects.
    // Every exception leaves the state disconnected and returns false.
    boolean isGood = false;
    Log.i(TAG, "openSocket");
    if (address != null) {
      connectAddress = address;
      connectPort = port;
      connectAuth = authjson;

      closeSocket();
      try {
        socket = socketFactory.createSocket();
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(true);
        socket.setReceiveBufferSize(MAX_BUFFER_SIZE);
        socket.setSendBufferSize(MAX_BUFFER_SIZE);
        socket.connect(new InetSocketAddress(address, port));
        isGood = true;
      } catch (UnknownHostException e) {
        mConnState = STATE_DISCONNECTED;
        Log.e(TAG, "openSocket fail unkown host: " + e.getMessage());
        return isGood;
      } catch (IOException e) {
        mConnState = STATE_DISCONNECTED;
        Log.e(TAG, "openSocket fail io exception: " + e.getMessage());
        return isGood;
      } catch (Exception e) {
        mConnState = STATE_DISCONNECTED;
        Log.e(TAG, "openSocket fail unknown exception: " + e.getMessage());
        return isGood;
      } catch (Throwable e) {
        mConnState = STATE_DISCONNECTED;
        Log.e(TAG, "openSocket fail unknown exception: " + e.getMessage());
        return isGood;
      }
      
      // The reader thread is created once. After that it is woken with a message so that it starts
      // reading the new socket.
      if (looperThread == null) {
        looperThread = new LooperThread();
        looperThread.start();
      } else {
        if (looperThread.handler != null) {
          looperThread.handler.sendEmptyMessage(1);
        }
      }

      // The handshake runs before the state is marked connected, and lastConnectTime starts the
      // reconnect throttle window.
      didOpenSocket();
      mConnState = STATE_CONNECTED;
      lastConnectTime = new Date();
    }

    return isGood;
  }

  /**
   * Closing the socket unblocks a read in progress on the reader thread. The resulting failed read
   * leads it to schedule a reconnect.
   */
  public void closeSocket() {
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      socket = null;
    }
  }

  /**
   * Registers a callback for the given source.
   * 
   * @param callback
   */
  public void registerCallback(IMomoCallback callback, String callbackFrom) {
    // Callbacks are kept by the callback manager under their source key. Incoming deliveries and
    // send results are passed on to them.
    callbackin.addCallback(callbackFrom, callback);
  }

  public void unregisterCallback(IMomoCallback callback, String callbackFrom) {
    callbackin.removeCallback(callbackFrom, callback);
  }

  /**
   * put header, generate up_seq number if missing
   * 
   * @param cmdType
   * @param frame
   */
  public void sendFrame(SMSPCmdType cmdType, SMSPFrame frame) {
    // The existing header must be JSON. An up_seq from the callback manager is added only when it
    // is missing, and the header and its length are then rewritten before the frame is queued. A
    // header that is not valid JSON means nothing is sent.
    SMSPMessage msg = new SMSPMessage();
    msg.setCmdType(cmdType);
    msg.setFrame(frame);

    try {
      JSONObject header = new JSONObject(new String(frame.getHeader()));

      if (!header.has("up_seq")) {
        header.put("up_seq", callbackin.generateUpPackNumber());
      }

      byte[] newHeaderBytes = header.toString().getBytes();
      frame.setHeader(newHeaderBytes);
      frame.setHeaderLength((short) newHeaderBytes.length);

      sendFrameWithLooperThreadOrNot(msg);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * wrap frame
   * 
   * @param cmdType
   * @param frame
   */
  public void sendFrameWithoutHeader(SMSPCmdType cmdType, SMSPFrame frame) {
    // Sends the frame as given, with no header processing. The handshake, subscription, heartbeat
    // and unsubscribe frames use this path.
    SMSPMessage msg = new SMSPMessage();
    msg.setCmdType(cmdType);
    msg.setFrame(frame);

    sendFrameWithLooperThreadOrNot(msg);
  }

  /**
   * subscribe push Topic as JSON format, eg: "[{"appkey":"abcdefg",
   * "token":"1234567" }]"
   * 
   * @param jsonStr
   */
  public void subscribe(String jsonStr) {
    // Input that is not a valid JSON array is logged and ignored.
    try {
      subscribe(new JSONArray(jsonStr));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * subscribe push Topic
   * 
   * @param appkeyTokens
   */
  public void subscribe(JSONArray appkeyTokens) {
    // Public subscriptions are always recorded as auth info for resubscription.
    subscribe(appkeyTokens, false);
  }

  /**
   * Input that is not a valid JSON array is logged and ignored.
   */
  public void unsubcribe(String jsonStr) {
    try {
      unsubscribe(new JSONArray(jsonStr));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * unsubscribe push Topic
   * 
   * @param appkeyTokens
   */
  public void unsubscribe(JSONArray appkeyTokens) {
    // pack body
    if (appkeyTokens != null) {
      // Turns each appkey/token pair into the server's subscription id and removes it from the
      // callback manager. Pairs that are not found or are malformed are skipped, and the frame is
      // still sent when the resulting list is empty.
      SMSPFrame frame = new SMSPFrame();
      JSONObject jsonObject = new JSONObject();
      JSONArray deleteArray = new JSONArray();
      for (int i = 0; i < appkeyTokens.length(); i++) {
        try {
          JSONObject jSONObject = appkeyTokens.getJSONObject(i);
          String substr = callbackin.removeSubscribeByAppkeyAndToken(
              jSONObject.getString("appkey"), jSONObject.getString("token"));
          if (substr != null) {
            deleteArray.put(substr);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      Log.i(TAG, "unsubscribe original: " + appkeyTokens.toString());
      Log.i(TAG, "unsubscribe : " + deleteArray.toString());

      try {
        jsonObject.put("sub_ids", deleteArray);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      frame.setBody(jsonObject.toString().getBytes());
      frame.setBodyLength(frame.getBody().length);

      sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_APP_UNSUBSCRIBE, frame);
    }
  }

  /**
   * Heartbeat frame with no header and no body, so only the 8-byte frame prefix goes on the wire.
   */
  public void sendHeartBeat() {
    SMSPFrame frame = new SMSPFrame();
    sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_CON_HEARTBEAT, frame);
  }

  /**
   * Sends nothing if any argument other than receiptext is null. A missing subscription only
   * notifies the no-callback listener, and the frame is still built and submitted.
   */
  public void sendMessage(String appkey, String token, String receiptext, String targetuid, byte[] message) {
    if (appkey != null && token != null && targetuid != null && message != null) {

      if (callbackin.findSubscribeByAppkeyAndToken(appkey, token) == null) {
        Log.i(TAG, "notfindSubscribeByAppkeyAndToken");
        if (mOnNoCallbackListener != null) {
          mOnNoCallbackListener.onNoCallback();
        }
      } else {
        Log.i(TAG, "findSubscribeByAppkeyAndToken");
      }

      SMSPFrame frame = callbackin.createMessageFrame(appkey, token, receiptext, targetuid, message);
      sendFrame(SMSPCmdType.SMSP_C2C_MSG_SUBMIT, frame);
    }
  }
  
  /**
   * Clearing connectAddress makes any later reconnect attempt a no-op in openSocket until
   * openSocket is called again with an address.
   */
  public void shutdown() {
    connectAddress = null;
    heartbeatSender.shutdown();
    closeSocket();
    mConnState = STATE_DISCONNECTED;
  }

  /**
   * Checks only that a socket exists and was connected, not whether it has since been closed.
   */
  public boolean isConnected() {
    return socket != null && socket.isConnected();
  }

  /**
   * Network loss closes the socket and marks the state down, so the next reconnect is not
   * throttled.
   */
  public void onConnectionChanged(boolean networkOn) {
    if (networkOn) {
      reconnectWithHandler();
    } else {
      if (socket != null) {
        try {
          socket.close();
          socket = null;
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      mConnState = STATE_DISCONNECTED;
    }
  }

  /**
   * Notified by sendMessage when no subscription matches the appkey and token.
   */
  private OnNoCallbackListener mOnNoCallbackListener = null;

  public void setNoCallbakListener(OnNoCallbackListener onNoCallbackListener) {
    mOnNoCallbackListener = onNoCallbackListener;
  }

  public interface OnNoCallbackListener {
    void onNoCallback();
  }

}
