package app.coroutine;

import kotlin.jvm.functions.Function2;

/**
 * Elements looked up by key. fold passes each element to the operation.
 */
public interface CoroutineContext {
    CoroutineContext plus(CoroutineContext coroutineContext);

    CoroutineContext minusKey(CoroutineContextKey key);

    Object fold(Object initial, Function2 operation);

    CoroutineContextElement get(CoroutineContextKey key);
}
