/*
 * Holds a fixed pair of retry bounds in milliseconds. The constructor stores both values exactly
 * as given.
 */
package app.session;

/** Retry delay bounds for one kind of job, in milliseconds. */
public final class DelayBounds {
    public final long baseDelay;
    public final long maxDelay;

    public DelayBounds(long baseDelay, long maxDelay) {
        this.baseDelay = baseDelay;
        this.maxDelay = maxDelay;
    }
}
