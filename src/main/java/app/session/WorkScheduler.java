/*
 * Declares the single hook for asking that an upload attempt run, given the request, an attempt
 * number and a force flag.
 */
package app.session;

import app.requests.JobRequest;

/** Schedules an upload attempt for a request. */
public interface WorkScheduler {
    void schedule(JobRequest request, int attempt, boolean force);
}
