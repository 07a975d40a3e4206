package im.momo.mochat.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import im.momo.mochat.data.ChatHistoryProvider;
import im.momo.mochat.data.parsers.cursor.mochat.MessageWithStateParser;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;

public final class MessageMaker {

    private static final String TAG = MessageMaker.class.getName();

    private MessageMaker() {}

    /**
     * Writes the message with its state into the app's chat history provider. A message with an
     * id already stored replaces it.
     */
    public static void store(final Context context, final MessageWithState msg) {
        final Uri uri = ChatHistoryProvider.getContentUri();
        if (uri == null) {
            Log.w(TAG, "store(): no chat history provider.");
            return;
        }
        try {
            context.getContentResolver().insert(uri, new MessageWithStateParser().toContentValues(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The users' ids joined by ",", in their order; one user gives just its id.
     */
    public static String getUsersId(final Group<User> users) {
        StringBuilder ids = new StringBuilder();
        for (User user : users) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(user.getId());
        }
        return ids.toString();
    }

}
