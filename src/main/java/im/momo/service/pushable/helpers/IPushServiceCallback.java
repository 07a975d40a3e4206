package im.momo.service.pushable.helpers;

import im.momo.service.pushable.IMomoCallback;

/**
 * A client's callback, handed through PushServiceBinder to the push proxy.
 */
public interface IPushServiceCallback extends IMomoCallback {
}
