package im.momo.mochat.data.parsers.cursor;

import android.content.ContentValues;
import android.database.Cursor;

import im.momo.mochat.interfaces.types.BaseType;

import org.json.JSONException;

/**
 * Maps a type to and from a row of the chat history provider.
 */
public abstract class AbstractParser<T extends BaseType> {

    public abstract T parse(Cursor cursor) throws JSONException;

    public abstract ContentValues toContentValues(T element) throws JSONException;

}
