package app.coroutines;

import kotlin.coroutines.CoroutineContext;

/**
 * Dispatcher that runs every resume in the caller's thread: isDispatchNeeded is false for it.
 */
public final class Unconfined extends CoroutineDispatcher {
    public static final Unconfined INSTANCE = new Unconfined();

    private Unconfined() {
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        block.run();
    }
}
