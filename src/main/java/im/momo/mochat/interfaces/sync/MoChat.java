/*
 * Two remote calls: one fetches a group of at most limit messages between since and until, and the
 * other posts a message and returns a Message.
 */
package im.momo.mochat.interfaces.sync;

import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;

/**
 * Mo Chat RESTful API Interface
 */
public interface MoChat {

    Group<Message> getMessages(long since, long until, int limit) throws RemoteAPIException;

    Message postMessage(Message message) throws RemoteAPIException;

}
