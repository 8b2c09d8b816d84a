/*
 * An element doubles as a one-entry context, so it can stand anywhere a CoroutineContext is
 * expected.
 */
package app.coroutine;

/** A context entry, itself a context holding only this element. */
public interface CoroutineContextElement extends CoroutineContext {
    CoroutineContextKey getKey();
}
