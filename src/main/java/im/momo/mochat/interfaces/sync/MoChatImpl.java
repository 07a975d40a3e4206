/*
 * Implements the MoChat message calls on top of MoChatBaseImpl, turning JSON from the data field
 * into Message objects and back through the message parsers.
 */
package im.momo.mochat.interfaces.sync;

import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.parsers.json.mochat.MessageParser;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;

import org.json.JSONException;

/**
 * Mo Chat RESTful API Interface Implements
 */
@SuppressWarnings("unchecked")
class MoChatImpl extends MoChatBaseImpl implements MoChat {

    public MoChatImpl(final APIConfigure apiConfigure) {
        super(apiConfigure);
    }

    /**
     * Pages through the message path via pageUrl and parses the data array into a Group; a parse
     * failure is rethrown as RemoteAPIException.
     */
    @Override
    public Group<Message> getMessages(long since, long until, int limit) throws RemoteAPIException {
        try {
            return new GroupParser<Message>(new MessageParser())
                    .parse(this.getArray(this.pageUrl(APIURLs.URL_USER_MESSAGE, since, until, limit)));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteAPIException(e);
        }
    }

    /**
     * Serializes the message, posts it to the same path, and parses the data object the server
     * sends back as the resulting Message.
     */
    @Override
    public Message postMessage(Message message) throws RemoteAPIException {
        try {
            return new MessageParser()
                    .parse(this.post(APIURLs.URL_USER_MESSAGE, new MessageParser().toJSONObject(message)));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteAPIException(e);
        }
    }

}
