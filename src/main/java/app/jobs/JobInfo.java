package app.jobs;

/** The kind of job SchedulerConfig holds delay bounds for. */
public final class JobInfo {
}
