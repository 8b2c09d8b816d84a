/*
 * Runs an upload attempt as two steps, each passed through the same Guard. First, a DatabaseAction
 * of kind 0 returns a Boolean that decides whether to go on. Then a DatabaseAction of kind 1
 * returns the Iterable that becomes the attempt's result.
 */
package app.session;

import android.content.Context;

import app.events.EventStore;
import app.requests.JobRequest;
import app.sync.Guard;

import java.util.ArrayList;

/**
 * Upload attempts for stored events (SessionSaveTask kind 0). The app has no upload backend, so an
 * attempt reads the request's pending events and returns them.
 */
public final class JobUploader {
    public final Context context;
    public final EventStore store;
    public final Guard guard;
    public final WorkScheduler scheduler;

    public JobUploader(Context context, EventStore store, Guard guard, WorkScheduler scheduler) {
        this.context = context;
        this.store = store;
        this.guard = guard;
        this.scheduler = scheduler;
    }

    public Iterable upload(JobRequest request, int attempt) {
        // The first step's result is unboxed as a Boolean, so it must be a non-null Boolean. False
        // ends the attempt with a new empty list. A GuardException from either call is not caught
        // here.
        if (!(Boolean) this.guard.runGuarded(new DatabaseAction(this, request, 0))) {
            return new ArrayList();
        }
        return (Iterable) this.guard.runGuarded(new DatabaseAction(this, request, 1));
    }
}
