package app.coroutine;

import functions.FoldOperation;

/**
 * Elements looked up by key. fold passes each element to the operation.
 */
public interface CoroutineContext {
    CoroutineContext plus(CoroutineContext coroutineContext);

    CoroutineContext minusKey(CoroutineContextKey key);

    Object fold(Object initial, FoldOperation operation);

    CoroutineContextElement get(CoroutineContextKey key);
}
