/*
 * An unchecked exception, so callers of runGuarded need not declare it. It keeps the underlying
 * cause.
 */
package app.sync;

/** Thrown by Guard.runGuarded when the guarded store can't be opened. */
public final class GuardException extends RuntimeException {
    public GuardException(String message, Throwable cause) {
        super(message, cause);
    }
}
