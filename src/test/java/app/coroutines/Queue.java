package app.coroutines;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.CoroutineContext;

/** A dispatcher that keeps each dispatched block until the test runs it. */
public final class Queue extends CoroutineDispatcher {
    public final List<Runnable> tasks = new ArrayList<>();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        this.tasks.add(block);
    }
}
