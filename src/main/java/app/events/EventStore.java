package app.events;

/** Stored events waiting for upload. */
public interface EventStore {
    /** Removes events too old to send and returns how many were removed. */
    int cleanUp();
}
