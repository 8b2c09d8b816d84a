/*
 * Gives a single context element the minusKey behaviour: removing its own key leaves the shared
 * EmptyContext, and removing any other key returns the same element object.
 */
package support;

import app.coroutine.CoroutineContext;
import app.coroutine.CoroutineContextElement;
import app.coroutine.CoroutineContextKey;
import app.coroutine.EmptyContext;

import kotlin.jvm.internal.Intrinsics;

/** Helpers for single-element contexts. */
public final class ContextSupport {
    private ContextSupport() {
    }

    /** An element minus its own key is empty; minus any other key it is unchanged. */
    public static CoroutineContext minusKey(CoroutineContextElement element, CoroutineContextKey key) {
        // A null key throws here before any comparison. areEqual compares the keys with equals,
        // not identity.
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
    }
}
