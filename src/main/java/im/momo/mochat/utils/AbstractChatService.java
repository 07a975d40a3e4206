package im.momo.mochat.utils;

import android.app.Service;
import android.os.Binder;

import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONArray;

/**
 * A chat service on the push client: it says what to subscribe, which pushes are its own, and
 * sends messages for the screens bound to it through ChatServiceBinder.
 */
public abstract class AbstractChatService extends Service {

    protected abstract JSONArray getSubscribe();

    protected abstract boolean detectHeader(String json);

    public abstract void sendMessage(Message msg, JSONArray receiversId);

    public abstract void setReceivers(Group<User> receivers);

    public class ChatServiceBinder extends Binder {
        public AbstractChatService getService() {
            return AbstractChatService.this;
        }
    }

}
