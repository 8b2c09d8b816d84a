/*
 * Puts the reading of the current time, in milliseconds, behind one method.
 */
package app.time;

/** A time source in milliseconds. */
public interface Clock {
    long getTime();
}
