/*
 * Builds a context as a left-nested chain with the newest element outermost. get walks the chain,
 * fold visits it oldest first, minusKey rebuilds only the part that changes, and plus goes through
 * StorageUtils.plusContext.
 */
package app.coroutine;

import app.browser.storage.StorageUtils;

import kotlin.jvm.functions.Function2;

/**
 * A context of two or more elements: the left context and one element added after it. Lookups
 * check the newest element first.
 */
public final class CombinedContext implements CoroutineContext {
    public final CoroutineContext left;
    public final CoroutineContextElement element;

    public CombinedContext(CoroutineContext left, CoroutineContextElement element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return StorageUtils.plusContext(this, coroutineContext);
    }

    @Override
    public CoroutineContextElement get(CoroutineContextKey key) {
        CombinedContext cur = this;
        // The loop walks the chain without recursion. The first match wins, so a newer element
        // shadows an older one with the same key.
        while (true) {
            CoroutineContextElement found = cur.element.get(key);
            if (found != null) {
                return found;
            }
            if (!(cur.left instanceof CombinedContext)) {
                // The innermost left is not a CombinedContext, so it answers the lookup itself.
                return cur.left.get(key);
            }
            cur = (CombinedContext) cur.left;
        }
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        // The left side is folded first, so operation sees the elements from oldest to newest.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContextKey key) {
        if (this.element.get(key) != null) {
            // Dropping this element leaves just left; only the outermost match is removed.
            return this.left;
        }
        CoroutineContext newLeft = this.left.minusKey(key);
        // An unchanged left means the key was absent, so the same object is returned and nothing
        // is allocated.
        if (newLeft == this.left) {
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            // With nothing left, the lone element is itself the context.
            return this.element;
        }
        return new CombinedContext(newLeft, this.element);
    }

    @Override
    public String toString() {
        return "[" + this.fold("", new ContextFolder(0)) + "]";
    }
}
