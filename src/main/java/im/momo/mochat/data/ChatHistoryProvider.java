/*
 * A content provider over one SQLite table of chat messages, served at a single path under an
 * authority the subclass supplies. onCreate publishes that authority in a static field, so
 * getContentUri works anywhere in the process once the provider exists. Every query, insert,
 * update and delete first checks the URI. Each then works on the table through a helper that opens
 * the database on first use. Writes notify the resolver, so cursors returned by query, which watch
 * the same URI, reload.
 */
package im.momo.mochat.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stores chat messages in the rows that MessageWithStateParser reads and writes. The app's
 * subclass names the authority by its package.
 */
public abstract class ChatHistoryProvider extends ContentProvider {

    public static final String TABLE_MESSAGE = "message";

    private static final String DATABASE_NAME = "mochat_history.db";
    private static final int DATABASE_VERSION = 1;
    private static final int MATCH_MESSAGES = 1;

    /**
     * volatile makes the value written in onCreate visible to getContentUri calls on other
     * threads.
     */
    private static volatile String sAuthority;

    /**
     * Only the bare message path is added, so any other path, including one with an id after
     * message, fails check.
     */
    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper mHelper;

    protected abstract String getAuthorityPackage();

    /**
     * The messages of the provider the app has created, or null before it exists.
     */
    public static Uri getContentUri() {
        return sAuthority == null ? null : Uri.parse("content://" + sAuthority + "/" + TABLE_MESSAGE);
    }

    @Override
    public boolean onCreate() {
        sAuthority = getAuthorityPackage();
        mMatcher.addURI(sAuthority, TABLE_MESSAGE, MATCH_MESSAGES);
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    private void check(Uri uri) {
        if (mMatcher.match(uri) != MATCH_MESSAGES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        check(uri);
        return "vnd.android.cursor.dir/vnd.momo.message";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_MESSAGE, projection, selection, selectionArgs,
                null, null, TextUtils.isEmpty(sortOrder) ? "timestamp ASC" : sortOrder);
        // Registering this URI lets the notifyChange calls in insert, update and delete reach the
        // cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * A message stored again under the same id replaces the earlier row, so a later state wins.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        // CONFLICT_REPLACE deletes the row with the same _id and inserts the new one. Columns
        // missing from values therefore take their defaults again, for example state becomes 0.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE_MESSAGE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is built from the _id in values, not from the row id SQLite assigns.
        return Uri.withAppendedPath(uri, values.getAsString("_id"));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        // update and delete notify observers even when the count is zero.
        int count = mHelper.getWritableDatabase().update(TABLE_MESSAGE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        // A null selection deletes every row of the table.
        int count = mHelper.getWritableDatabase().delete(TABLE_MESSAGE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is TEXT, so message ids are strings, and a row's state is 0 unless values sets
            // it.
            db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (_id TEXT PRIMARY KEY, content TEXT, timestamp INTEGER, "
                    + "sender TEXT, receiver TEXT, session TEXT, state INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards all stored messages instead of migrating them.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
            onCreate(db);
        }
    }

}
