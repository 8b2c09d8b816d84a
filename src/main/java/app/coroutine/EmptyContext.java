package app.coroutine;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Context with no elements. ContextFolder compares against INSTANCE by identity, so callers must
 * use the singleton.
 */
public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        // Empty is the identity for plus: the argument is returned unchanged.
        return coroutineContext;
    }

    @Override
    public final CoroutineContextElement get(CoroutineContextKey coroutineContextKey) {
        Intrinsics.checkNotNullParameter(coroutineContextKey, "key");
        return null;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // No elements, so the operation is never called and initial comes back as is.
        return initial;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContextKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Removing any key from empty leaves it empty.
        return this;
    }

    public final int hashCode() {
        return 0;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
