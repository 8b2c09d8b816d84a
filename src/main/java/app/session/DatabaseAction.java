/*
 * Runs a database step for a job uploader through the GuardedWork interface. Kind 0 checks, inside
 * one transaction, whether any event row exists for the request's context and returns that as a
 * Boolean. Every other kind passes a StoreQuery built with code 2 and the request to the store's
 * inTransaction and returns its result.
 */
package app.session;

import app.events.EventDatabase;
import app.requests.JobRequest;
import app.sync.GuardedWork;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseAction implements GuardedWork {
    public final int kind;
    public final JobUploader owner;
    public final JobRequest request;

    public DatabaseAction(JobUploader uploader, JobRequest jobRequest, int kind) {
        this.kind = kind;
        this.owner = uploader;
        this.request = jobRequest;
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            default: {
                EventDatabase store = (EventDatabase)this.owner.store;
                StoreQuery query = new StoreQuery(store, 2, this.request);
                return store.inTransaction(query);
            }
            case 0: {
                JobRequest jobRequest = this.request;
                EventDatabase store = (EventDatabase)this.owner.store;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                Boolean hasEvents;
                try {
                    // A null id means the request has no context row, so the answer is false and
                    // the events table is never queried.
                    Long contextId = EventDatabase.getContextId(database, jobRequest);
                    if (contextId == null) {
                        hasEvents = Boolean.FALSE;
                    } else {
                        // The query only tests existence: LIMIT 1 stops at the first match, and
                        // moveToNext is true only if a row came back.
                        Cursor cursor = store.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
                        try {
                            hasEvents = cursor.moveToNext();
                        }
                        finally {
                            cursor.close();
                        }
                    }
                    // Marked successful even when nothing was found, so endTransaction commits; an
                    // exception skips this line and the transaction rolls back.
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                return hasEvents;
            }
        }
    }
}
