package app.session;

import app.requests.JobRequest;
import app.sync.GuardedWork;

/**
 * Guarded work that schedules the same request with attempt + 1 and false as the third argument;
 * returns null as it has no result.
 */
public final class RetryAction implements GuardedWork {
     public final JobUploader owner;
     public final JobRequest job;
     public final int attempt;

    public RetryAction(JobUploader uploader, JobRequest jobRequest, int attempt) {
        this.owner = uploader;
        this.job = jobRequest;
        this.attempt = attempt;
    }

    @Override
    public Object execute() {
        JobUploader uploader = this.owner;
        JobRequest jobRequest = this.job;
        int nextAttempt = this.attempt + 1;
        uploader.scheduler.schedule(jobRequest, nextAttempt, false);
        return null;
    }
}
