/*
 * Guarded step that reschedules a job request with its attempt count raised by one (attempt 2
 * schedules attempt 3), passing false as the scheduler's third argument, and returns null.
 */
package app.session;

import app.requests.JobRequest;
import app.sync.GuardedWork;

public final class RetryAction implements GuardedWork {
     public final JobUploader owner;
     public final JobRequest request;
     public final int attempt;

    public RetryAction(JobUploader uploader, JobRequest jobRequest, int attempt) {
        this.owner = uploader;
        this.request = jobRequest;
        this.attempt = attempt;
    }

    @Override
    public Object execute() {
        JobUploader uploader = this.owner;
        JobRequest jobRequest = this.request;
        int nextAttempt = this.attempt + 1;
        uploader.scheduler.schedule(jobRequest, nextAttempt, false);
        return null;
    }
}
