package app.coroutine;

/** The element stored under InterceptorKey; ContextFolder keeps it last in a combined context. */
public interface ContinuationInterceptor extends CoroutineContextElement {
}
