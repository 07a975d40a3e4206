package im.momo.service.pushable;

import android.os.RemoteException;

/**
 * What the push proxy calls for an appkey: a delivered message, and the result of a sent one.
 * Headers are JSON text carrying the subscriber's token.
 */
public interface IMomoCallback {
	void onMessage(String header, byte[] body) throws RemoteException;

	void onMessageSendSuccess(String header, byte[] body) throws RemoteException;

	void onMessageSendFailure(String header, byte[] body) throws RemoteException;
}
