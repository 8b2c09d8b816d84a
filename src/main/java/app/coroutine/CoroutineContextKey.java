package app.coroutine;

/** Key of a context element; get and minusKey look elements up by it. */
public interface CoroutineContextKey {
}
