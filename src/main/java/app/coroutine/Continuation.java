package app.coroutine;

/**
 * Holds a context and receives a result through resumeWith as a plain Object.
 */
public interface Continuation {
    public abstract CoroutineContext getContext();

    public abstract void resumeWith(Object result);
}
