/*
 * The single method run under a Guard. Each caller casts its untyped result.
 */
package app.sync;

/** Work run by Guard.runGuarded; its result is returned from there. */
public interface GuardedWork {
    Object execute();
}
