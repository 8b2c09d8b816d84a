package app.coroutine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 joins elements into a comma-separated string. Any other kind merges an element into an
 * accumulated context.
 */
public final class ContextFolder implements Function2 {
    public final int kind;

    public ContextFolder(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object acc, Object element) {
        switch (this.kind) {
            case 0:
                String accText = (String) acc;
                CoroutineContextElement item = (CoroutineContextElement) element;
                Intrinsics.checkNotNullParameter(accText, "acc");
                Intrinsics.checkNotNullParameter(item, "element");
                // The first element gets no separator. For example, folding A then B from "" gives
                // "A", then "A, B".
                if (accText.length() == 0) {
                    return item.toString();
                }
                return accText + ", " + item;
            default:
                CoroutineContext accContext = (CoroutineContext) acc;
                CoroutineContextElement coroutineContextElement = (CoroutineContextElement) element;
                CoroutineContext elementContext = coroutineContextElement;
                Intrinsics.checkNotNullParameter(accContext, "acc");
                Intrinsics.checkNotNullParameter(elementContext, "element");
                // Removing the element's key first lets a later element replace an earlier one
                // with the same key.
                CoroutineContext remaining = accContext.minusKey(coroutineContextElement.getKey());
                EmptyContext emptyContext = EmptyContext.INSTANCE;
                CoroutineContext combinedContext = elementContext;
                // If nothing else remains, the element alone is the result.
                if (remaining != emptyContext) {
                    // An interceptor present in the remaining context is placed last.
                    InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                    ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) remaining.get(interceptorKey);
                    if (continuationInterceptor == null) {
                        combinedContext = new CombinedContext(remaining, coroutineContextElement);
                    } else {
                        CoroutineContext withoutInterceptor = remaining.minusKey(interceptorKey);
                        // Only the interceptor remained, so the result is the element followed by
                        // the interceptor.
                        if (withoutInterceptor == emptyContext) {
                            combinedContext = new CombinedContext(combinedContext, continuationInterceptor);
                        } else {
                            combinedContext = new CombinedContext(new CombinedContext(withoutInterceptor, coroutineContextElement), continuationInterceptor);
                        }
                    }
                }
                return combinedContext;
        }
    }
}
