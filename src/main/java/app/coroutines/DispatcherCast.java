package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

/**
 * CoroutineDispatcher.Key's cast: the element itself when it is a CoroutineDispatcher, else null.
 */
final class DispatcherCast implements Function1<CoroutineContext.Element, CoroutineDispatcher> {
    static final DispatcherCast INSTANCE = new DispatcherCast();

    @Override
    public CoroutineDispatcher invoke(CoroutineContext.Element element) {
        return element instanceof CoroutineDispatcher ? (CoroutineDispatcher) element : null;
    }
}
