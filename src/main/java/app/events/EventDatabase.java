/*
 * Keeps queued events in two tables of one SQLite file, events pointing at transport_contexts
 * through context_id. getContextId finds a context row. inTransaction and runGuarded wrap work in
 * a transaction that commits only if the work returns normally. cleanUp deletes events past the
 * age limit.
 */
package app.events;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.requests.JobRequest;
import app.sync.Guard;
import app.sync.GuardException;
import app.sync.GuardedWork;

import kotlin.jvm.functions.Function1;

/**
 * Events waiting for upload, grouped by context (one backend and priority), in "rapid_events.db".
 * It is also the guard the uploader runs its steps under: one transaction per guarded step.
 */
public final class EventDatabase extends SQLiteOpenHelper implements EventStore, Guard {
    /** Events older than this are dropped by cleanUp: seven days. */
    public static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    public EventDatabase(Context context) {
        // The application context is passed on, so the helper never holds the caller's activity.
        super(context.getApplicationContext(), "rapid_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair allows at most one context row per backend and priority, which
        // getContextId relies on when it reads only the first row.
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY AUTOINCREMENT,backend_name TEXT NOT NULL,priority INTEGER NOT NULL,UNIQUE(backend_name, priority))");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT,context_id INTEGER NOT NULL,payload BLOB,timestamp_ms INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** The row id of the request's context, or null when it has none. */
    public static Long getContextId(SQLiteDatabase db, JobRequest request) {
        // The priority is bound as text; SQLite's integer column affinity compares it as the
        // number it holds.
        Cursor cursor = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
            new String[]{request.backendName, String.valueOf(request.priority)});
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Runs the query in one transaction and returns its result. */
    public Object inTransaction(Function1 query) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // If query throws, setTransactionSuccessful is skipped and endTransaction rolls
            // everything back.
            Object result = query.invoke(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Object runGuarded(GuardedWork work) {
        SQLiteDatabase db;
        try {
            db = getDatabase();
        } catch (SQLiteException e) {
            // Only a failure to open the database becomes a GuardException; exceptions from work
            // pass through unchanged after the rollback.
            throw new GuardException("Could not open the event store.", e);
        }
        db.beginTransaction();
        try {
            Object result = work.execute();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int cleanUp() {
        long oldest = System.currentTimeMillis() - MAX_AGE_MS;
        // Only events strictly older than the cutoff go. With now at 1,000,000,000 ms the cutoff
        // is 395,200,000, and an event stamped exactly then is kept.
        return getDatabase().delete("events", "timestamp_ms < ?", new String[]{String.valueOf(oldest)});
    }
}
