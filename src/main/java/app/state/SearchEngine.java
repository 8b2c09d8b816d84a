/*
 * Defines the callback a stored configuration value receives when it becomes active.
 */
package app.state;

/** A value ConfigSlot holds; activate is called once it is stored while the slot is ready. */
public interface SearchEngine {
    void activate();
}
