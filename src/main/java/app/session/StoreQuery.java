/*
 * Reads the stored event payloads for one request from the SQLite database passed to invoke. It
 * first looks up the request's context id through EventDatabase.getContextId, then selects the
 * payload blobs for that id. The result is always a fresh ArrayList of byte arrays, built anew on
 * each call.
 */
package app.session;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.events.EventDatabase;
import app.requests.JobRequest;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/** Kind 2: the payloads of the request's stored events, oldest first (empty without a context). */
public final class StoreQuery implements Function1 {
    public final EventDatabase store;
    public final int kind;
    public final JobRequest request;

    public StoreQuery(EventDatabase store, int kind, JobRequest request) {
        this.store = store;
        this.kind = kind;
        this.request = request;
    }

    @Override
    public Object invoke(Object db) {
        SQLiteDatabase database = (SQLiteDatabase) db;
        ArrayList<byte[]> payloads = new ArrayList<>();
        Long contextId = EventDatabase.getContextId(database, this.request);
        // Without a context id there is nothing to filter on, so the empty list comes back without
        // querying events.
        if (contextId == null) {
            return payloads;
        }
        // The context id is bound as a string selection argument rather than written into the SQL
        // text.
        Cursor cursor = database.rawQuery("SELECT payload FROM events WHERE context_id = ? ORDER BY _id", new String[]{contextId.toString()});
        try {
            while (cursor.moveToNext()) {
                payloads.add(cursor.getBlob(0));
            }
        } finally {
            // The cursor is closed even when reading a blob throws.
            cursor.close();
        }
        return payloads;
    }
}
