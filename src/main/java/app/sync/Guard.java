/*
 * Declares how work runs under the store's lock, returning whatever the work returns.
 */
package app.sync;

/** Runs work while holding the store's lock; throws GuardException when the lock can't be had. */
public interface Guard {
    Object runGuarded(GuardedWork work);
}
