package app.coroutine;

import app.browser.storage.StorageUtils;

import support.ContextSupport;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * An element that is also a one-entry context: get matches only its own key, and fold calls the
 * operation once.
 */
public abstract class AbstractContextElement implements CoroutineContextElement {

    public final CoroutineContextKey key;

    public AbstractContextElement(CoroutineContextKey coroutineContextKey) {
        this.key = coroutineContextKey;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        return StorageUtils.plusContext(this, coroutineContext);
    }

    @Override
    public CoroutineContextElement get(CoroutineContextKey coroutineContextKey) {
        Intrinsics.checkNotNullParameter(coroutineContextKey, "key");
        // Keys are compared with areEqual, so an equal key of another instance also matches.
        if (Intrinsics.areEqual(getKey(), coroutineContextKey)) {
            return this;
        }
        // Any other key is absent from a single element.
        return null;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContextKey key) {
        return ContextSupport.minusKey(this, key);
    }

    @Override
    public final CoroutineContextKey getKey() {
        return this.key;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // With one element, fold is a single combine(initial, this).
        return operation.invoke(initial, this);
    }
}
