/*
 * Converts a Message to and from one database row: parse reads the _id, timestamp, content,
 * sender, receiver and session columns of the cursor's current row, and toContentValues writes the
 * same column names. Nested fields are stored as JSON text, so both directions hand the work to
 * the JSON parsers (MessageContentParser, UserParser, a GroupParser of UserParser,
 * MessageSessionParser), turning column strings into JSONObject or JSONArray values and back. Both
 * methods use the same column names, so a row written by toContentValues can be read back by
 * parse.
 */
package im.momo.mochat.data.parsers.cursor.mochat;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import im.momo.mochat.data.parsers.cursor.AbstractParser;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.parsers.json.mochat.MessageContentParser;
import im.momo.mochat.interfaces.parsers.json.mochat.MessageSessionParser;
import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends AbstractParser<Message>{
    
    @Override
    public Message parse(final Cursor cursor) throws JSONException{
        
        // Each getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no such
        // column, and a content, sender or receiver string that is not valid JSON makes the
        // JSONObject or JSONArray constructor throw JSONException.
        Message msg = new Message()
        .setId(
            cursor.getString(cursor.getColumnIndexOrThrow("_id"))
        )
        .setTimestamp(
            cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
        )
        .setContent(
            new MessageContentParser().parse(
                new JSONObject(
                    cursor.getString(cursor.getColumnIndexOrThrow("content"))
                )
            )
        )
        .setSender(
            new UserParser().parse(
                new JSONObject(
                    cursor.getString(cursor.getColumnIndexOrThrow("sender"))
                )
            )
        )
        .setReceivers(
            new GroupParser<User>(
                new UserParser()
            )
            .parse(
                new JSONArray(
                    cursor.getString(cursor.getColumnIndexOrThrow("receiver"))
                )
            )
        );
        
        // The session is optional: a null or empty column leaves the message without a session,
        // which matches toContentValues writing no session value when getSession() is null.
        String session = cursor.getString(cursor.getColumnIndexOrThrow("session"));
        
        if ( !TextUtils.isEmpty(session) ){
            msg.setSession(
                new MessageSessionParser().parse(
                    new JSONObject(session)
                )
            );
        }
        
        return msg;
        
    }
    
    @Override
    public ContentValues toContentValues(final Message msg) throws JSONException{
        ContentValues cv = new ContentValues();
        cv.put("_id", msg.getId());
        cv.put("content", new MessageContentParser().toJSONObject(msg.getContent()).toString());
        cv.put("timestamp", msg.getTimestamp());
        cv.put("sender", new UserParser().toJSONObject(msg.getSender()).toString());
        cv.put("receiver", new GroupParser<User>(new UserParser()).toJSONArray(msg.getReceivers()).toString());
        // Without a session the key is absent from the ContentValues, so an insert leaves the
        // column at its default and an update leaves it unchanged.
        if ( msg.getSession() != null ){
            cv.put("session", new MessageSessionParser().toJSONObject(msg.getSession()).toString());
        }
        
        return cv;
    }
    
}
