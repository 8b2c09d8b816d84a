/*
 * Carries the two values that identify an upload's event context. Both fields are final, so a
 * request never changes after construction.
 */
package app.requests;

/** What an upload attempt is for: a backend and a priority, which together name one event context. */
public final class JobRequest {
    public final String backendName;
    public final int priority;

    public JobRequest(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
