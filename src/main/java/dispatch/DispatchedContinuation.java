package dispatch;

import app.coroutines.CoroutineDispatcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * The continuation CoroutineDispatcher.interceptContinuation gives out: each resume goes through
 * the dispatcher unless isDispatchNeeded says no, then on to the wrapped continuation.
 */
public final class DispatchedContinuation<T> implements Continuation<T> {
    public final CoroutineDispatcher dispatcher;
    public final Continuation<? super T> continuation;
    public boolean released;

    public DispatchedContinuation(CoroutineDispatcher dispatcher, Continuation<? super T> continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return this.continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        CoroutineContext context = getContext();
        if (this.dispatcher.isDispatchNeeded(context)) {
            this.dispatcher.dispatch(context, () -> this.continuation.resumeWith(result));
        } else {
            this.continuation.resumeWith(result);
        }
    }

    /**
     * Called through releaseInterceptedContinuation once the coroutine no longer uses it.
     */
    public void release() {
        this.released = true;
    }
}
