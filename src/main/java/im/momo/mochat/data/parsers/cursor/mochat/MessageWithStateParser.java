/*
 * Extends the cursor MessageParser's row mapping with an integer state column: parse builds the
 * message from the same row and then reads the state, and toContentValues reuses the message's
 * values and adds the state's raw number.
 */
package im.momo.mochat.data.parsers.cursor.mochat;

import android.content.ContentValues;
import android.database.Cursor;

import im.momo.mochat.data.parsers.cursor.AbstractParser;
import im.momo.mochat.data.types.MessageWithState;

import org.json.JSONException;

public class MessageWithStateParser extends AbstractParser<MessageWithState>{
    
    @Override
    public MessageWithState parse(Cursor cursor) throws JSONException{
        // An unknown stored number, such as 7, falls back to NORMAL through findState.
        return new MessageWithState(
            new MessageParser().parse(cursor)
        )
        .setState(
            MessageWithState.State.findState(
                cursor.getInt(cursor.getColumnIndexOrThrow("state"))
            )
        );
    }
    
    @Override
    public ContentValues toContentValues(final MessageWithState msg_with_state) throws JSONException{
        ContentValues cv = new MessageParser().toContentValues(msg_with_state.getMessage());
        cv.put("state", msg_with_state.getState().getRaw());
        return cv;
    }
    
}
