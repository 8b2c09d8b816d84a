package app.coroutine;

/**
 * Singleton key. ContextFolder looks up and moves the interceptor by INSTANCE.
 */
public final class InterceptorKey implements CoroutineContextKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();
}
